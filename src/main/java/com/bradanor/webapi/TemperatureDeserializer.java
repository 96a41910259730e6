package com.bradanor.webapi;

import com.google.a.ab;
import com.google.a.ac;

import java.lang.reflect.Type;

final class TemperatureDeserializer implements com.google.a.x {
	@Override
	public final Object a(com.google.a.y element, Type type) {
		return parseTemperature(element);
	}

	TemperatureDeserializer() {
	}

	private static BaronTextProducts$TemperatureVal parseTemperature(com.google.a.y element) {
		try {
			BaronTextProducts$TemperatureVal result = new BaronTextProducts$TemperatureVal();
			ab json = element.l();
			com.google.a.y field = json.a("units");
         if(field != null) {
				result.units = field.b();
         }

			field = json.a("value");
         if(field != null) {
				result.value = field.d();
			} else {
				result.value = BaronTextProducts.MISSING_VALUE;
			}

			field = json.a("dew_point");
         if(field != null) {
				result.dew_point = field.d();
			} else {
				result.dew_point = BaronTextProducts.MISSING_VALUE;
			}

			field = json.a("heat_index");
         if(field != null) {
				result.heat_index = field.d();
			} else {
				result.heat_index = BaronTextProducts.MISSING_VALUE;
			}

			field = json.a("wind_chill");
         if(field != null) {
				result.wind_chill = field.d();
			} else {
				result.wind_chill = BaronTextProducts.MISSING_VALUE;
			}

			return result;
		} catch (ClassCastException ex) {
			throw new ac("Cannot parse temperature", ex);
		}
	}
}
