/*
 * Gson hook that writes a temperature object, omitting null units and any reading not above -1000;
 * it mirrors TemperatureDeserializer.
 */
package com.bradanor.webapi;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

final class TemperatureSerializer implements JsonSerializer {
	@Override
	public final JsonElement serialize(Object obj, Type type, JsonSerializationContext context) {
		BaronTextProducts$TemperatureVal temperature = (BaronTextProducts$TemperatureVal)obj;
		JsonObject json = new JsonObject();
		if(temperature.units != null) {
			json.addProperty("units", temperature.units);
		}

		// The -1000 cutoff catches MISSING_VALUE (-9999). A reading of -9999 is left out, so
		// deserializing again restores MISSING_VALUE, while 72 is written as "value": 72.0.
		if(temperature.value > -1000.0F) {
			json.addProperty("value", Float.valueOf(temperature.value));
		}

		if(temperature.dew_point > -1000.0F) {
			json.addProperty("dew_point", Float.valueOf(temperature.dew_point));
		}

		if(temperature.heat_index > -1000.0F) {
			json.addProperty("heat_index", Float.valueOf(temperature.heat_index));
		}

		if(temperature.wind_chill > -1000.0F) {
			json.addProperty("wind_chill", Float.valueOf(temperature.wind_chill));
		}

		return json;
	}

	TemperatureSerializer() {
	}
}
