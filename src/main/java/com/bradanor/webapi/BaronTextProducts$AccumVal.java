/*
 * Empty type with no fields; its instances carry no data.
 */
package com.bradanor.webapi;

public class BaronTextProducts$AccumVal {
}
