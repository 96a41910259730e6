/*
 * Precipitation chance; probability holds the value with its units.
 */
package com.bradanor.webapi;

public class BaronTextProducts$PrecipChanceVal {
	public BaronTextProducts$Val probability;
}
