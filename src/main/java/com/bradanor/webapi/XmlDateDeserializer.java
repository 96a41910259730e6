/*
 * Gson hook that turns a JSON string into an XmlDate through DATE_FORMAT. A TimeParseException is
 * rethrown as JsonParseException carrying that exception's text, so Gson reports the failure.
 */
package com.bradanor.webapi;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

final class XmlDateDeserializer implements JsonDeserializer {
	@Override
	public final Object deserialize(JsonElement element, Type type, JsonDeserializationContext context) {
		return parseXmlDate(element);
	}

	XmlDateDeserializer() {
	}

	private static BaronTextProducts$XmlDate parseXmlDate(JsonElement element) {
		try {
			return new BaronTextProducts$XmlDate(element.getAsJsonPrimitive().getAsString());
		} catch (TimeParseException ex) {
			throw new JsonParseException(ex.toString());
		}
	}
}
