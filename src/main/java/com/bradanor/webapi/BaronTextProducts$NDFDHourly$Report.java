/*
 * Gson model for one hourly period: valid_begin and valid_end go through the XmlDate adapter, and
 * the other fields mirror the half-day report.
 */
package com.bradanor.webapi;

public class BaronTextProducts$NDFDHourly$Report {
	public BaronTextProducts$XmlDate valid_begin;
	public BaronTextProducts$XmlDate valid_end;
	public boolean daylight;
	public BaronTextProducts$CloudCoverVal cloud_cover;
	public BaronTextProducts$Val temperature;
	public BaronTextProducts$Val relative_humidity;
	public BaronTextProducts$PrecipChanceVal precipitation;
	public BaronTextProducts$WindVal wind;
	public BaronTextProducts$WeatherCode weather_code;
}
