/*
 * Gson hook that writes an XmlDate as its DATE_FORMAT text, the same form XmlDateDeserializer
 * parses back.
 */
package com.bradanor.webapi;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

final class XmlDateSerializer implements JsonSerializer {
	@Override
	public final JsonElement serialize(Object obj, Type type, JsonSerializationContext context) {
		BaronTextProducts$XmlDate date = (BaronTextProducts$XmlDate)obj;
		return new JsonPrimitive(date.toString());
	}

	XmlDateSerializer() {
	}
}
