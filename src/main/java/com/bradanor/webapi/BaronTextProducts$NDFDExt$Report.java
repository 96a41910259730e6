/*
 * Gson model with no fields, so decoding into it drops every JSON key.
 */
package com.bradanor.webapi;

public class BaronTextProducts$NDFDExt$Report {
}
