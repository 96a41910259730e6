/*
 * One observation: issue time and daylight flag, plus temperature, humidity, wind, visibility,
 * pressure and weather-code values, each held in a public field.
 */
package com.bradanor.webapi;

public class BaronTextProducts$Metar$Report {
	public BaronTextProducts$XmlDate issuetime;
	public boolean daylight;
	public BaronTextProducts$TemperatureVal temperature;
	public BaronTextProducts$Val relative_humidity;
	public BaronTextProducts$WindVal wind;
	public BaronTextProducts$Val visibility;
	public BaronTextProducts$Val pressure;
	public BaronTextProducts$WeatherCode weather_code;
}
