/*
 * Shared date format and missing-value marker for the text-product models, plus registration of
 * their Gson adapters. MISSING_VALUE fills absent temperature readings, and the serializer drops
 * anything not above -1000, so a missing reading stays missing on a round trip.
 */
package com.bradanor.webapi;

import com.google.gson.GsonBuilder;

import java.util.TimeZone;

public final class BaronTextProducts
{
	public static final Float MISSING_VALUE = -9999.0F;
	
	public static final DateFormatter DATE_FORMAT = new DateFormatter("yyyy-MM-DDTHH:mm:ssZ", TimeZone.getTimeZone("UTC"));
	
	/**
	 * Must run before the builder creates a Gson.
	 */
	public static void registerAdapters(GsonBuilder builder)
	{
		builder.registerTypeAdapter(BaronTextProducts$DateTimeRange.class, new DateTimeRangeSerializer());
		builder.registerTypeAdapter(BaronTextProducts$DateTimeRange.class, new DateTimeRangeDeserializer());
		
		builder.registerTypeAdapter(BaronTextProducts$XmlDate.class, new XmlDateSerializer());
		builder.registerTypeAdapter(BaronTextProducts$XmlDate.class, new XmlDateDeserializer());
		
		builder.registerTypeAdapter(BaronTextProducts$TemperatureVal.class, new TemperatureSerializer());		
		builder.registerTypeAdapter(BaronTextProducts$TemperatureVal.class, new TemperatureDeserializer());		
	}
}
