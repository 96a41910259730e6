/*
 * Gson model for one forecast entry: sun data, temperature limits, and separate daytime and
 * nighttime sub-reports.
 */
package com.bradanor.webapi;

public class BaronTextProducts$NDFDBasic$Report {
	public BaronTextProducts$SunInfo sun;
	public BaronTextProducts$TemperatureLimits temperature;
	public BaronTextProducts$NDFDBasic$SubReport daytime;
	public BaronTextProducts$NDFDBasic$SubReport nighttime;
}
