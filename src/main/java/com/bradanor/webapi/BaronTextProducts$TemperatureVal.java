/*
 * Temperature reading with dew point, heat index and wind chill.
 */
package com.bradanor.webapi;

public class BaronTextProducts$TemperatureVal {
	public String units;
	public float value;
	public float dew_point;
	public float heat_index;
	public float wind_chill;
}
