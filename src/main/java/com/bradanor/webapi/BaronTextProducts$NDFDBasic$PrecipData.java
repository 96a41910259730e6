/*
 * Gson model pairing a precipitation probability value with an accumulation value.
 */
package com.bradanor.webapi;

public class BaronTextProducts$NDFDBasic$PrecipData {
	public BaronTextProducts$Val probability;
	public BaronTextProducts$AccumVal accumulation;
}
