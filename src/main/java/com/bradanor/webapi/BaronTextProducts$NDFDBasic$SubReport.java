/*
 * Gson model for a half-day forecast; field names match JSON keys such as cloud_cover and
 * relative_humidity, so renaming them changes the mapping.
 */
package com.bradanor.webapi;

public class BaronTextProducts$NDFDBasic$SubReport {
	public BaronTextProducts$CloudCoverVal cloud_cover;
	public BaronTextProducts$Val temperature;
	public BaronTextProducts$Val relative_humidity;
	public BaronTextProducts$NDFDBasic$PrecipData precipitation;
	public BaronTextProducts$WindVal wind;
	public BaronTextProducts$WeatherCode weather_code;
}
