/*
 * Maximum and minimum temperature with the units string they share.
 */
package com.bradanor.webapi;

public class BaronTextProducts$TemperatureLimits {
	public String units;
	public float max;
	public float min;
}
