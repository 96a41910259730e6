package com.bradanor.webapi;

import java.util.TimeZone;

public final class BaronTextProducts
{
	public static final Float MISSING_VALUE = -9999.0F;
	
	public static final DateFormatter DATE_FORMAT = new DateFormatter("yyyy-MM-DDTHH:mm:ssZ", TimeZone.getTimeZone("UTC"));
	
	public static void registerAdapters(com.google.a.t builder)
	{
		builder.a(BaronTextProducts$DateTimeRange.class, new DateTimeRangeSerializer());
		builder.a(BaronTextProducts$DateTimeRange.class, new DateTimeRangeDeserializer());
		
		builder.a(BaronTextProducts$XmlDate.class, new XmlDateSerializer());
		builder.a(BaronTextProducts$XmlDate.class, new XmlDateDeserializer());
		
		builder.a(BaronTextProducts$TemperatureVal.class, new TemperatureSerializer());		
		builder.a(BaronTextProducts$TemperatureVal.class, new TemperatureDeserializer());		
	}
}
