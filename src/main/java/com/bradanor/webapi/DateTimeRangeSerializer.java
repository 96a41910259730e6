/*
 * Gson hook that writes a DateTimeRange as its toString text, start and end joined by "_", which
 * the matching deserializer parses back.
 */
package com.bradanor.webapi;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

final class DateTimeRangeSerializer implements JsonSerializer {
	@Override
	public final JsonElement serialize(Object obj, Type type, JsonSerializationContext context) {
		BaronTextProducts$DateTimeRange range = (BaronTextProducts$DateTimeRange)obj;
		return new JsonPrimitive(range.toString());
	}

	DateTimeRangeSerializer() {
	}
}
