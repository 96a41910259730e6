/*
 * Fieldless type; an instance of it holds no values at all.
 */
package com.bradanor.webapi;

public class BaronTextProducts$CloudCoverVal {
}
