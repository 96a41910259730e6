/*
 * Gson hook that reads a temperature object field by field. units is copied when present. Each of
 * value, dew_point, heat_index and wind_chill falls back to MISSING_VALUE when its key is absent.
 * A ClassCastException raised while reading is rethrown as JsonParseException.
 */
package com.bradanor.webapi;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

final class TemperatureDeserializer implements JsonDeserializer {
	@Override
	public final Object deserialize(JsonElement element, Type type, JsonDeserializationContext context) {
		return parseTemperature(element);
	}

	TemperatureDeserializer() {
	}

	private static BaronTextProducts$TemperatureVal parseTemperature(JsonElement element) {
		try {
			BaronTextProducts$TemperatureVal result = new BaronTextProducts$TemperatureVal();
			JsonObject json = element.getAsJsonObject();
			JsonElement field = json.get("units");
         if(field != null) {
				result.units = field.getAsString();
         }

			field = json.get("value");
         if(field != null) {
				result.value = field.getAsFloat();
			} else {
				// For example, {"units":"F","value":72} yields value 72 and -9999 for dew_point,
				// heat_index and wind_chill.
				result.value = BaronTextProducts.MISSING_VALUE;
			}

			field = json.get("dew_point");
         if(field != null) {
				result.dew_point = field.getAsFloat();
			} else {
				result.dew_point = BaronTextProducts.MISSING_VALUE;
			}

			field = json.get("heat_index");
         if(field != null) {
				result.heat_index = field.getAsFloat();
			} else {
				result.heat_index = BaronTextProducts.MISSING_VALUE;
			}

			field = json.get("wind_chill");
         if(field != null) {
				result.wind_chill = field.getAsFloat();
			} else {
				result.wind_chill = BaronTextProducts.MISSING_VALUE;
			}

			return result;
		} catch (ClassCastException ex) {
			// Wrapped so Gson surfaces a parse error instead of a raw cast failure.
			throw new JsonParseException("Cannot parse temperature", ex);
		}
	}
}
