package com.bradanor.webapi;

import com.google.a.ab;
import com.google.a.af;

final class TemperatureSerializer implements af {
	@Override
	public final com.google.a.y a(Object obj) {
		BaronTextProducts$TemperatureVal temperature = (BaronTextProducts$TemperatureVal)obj;
		ab json = new ab();
		if(temperature.units != null) {
			json.a("units", temperature.units);
		}

		if(temperature.value > -1000.0F) {
			json.a("value", Float.valueOf(temperature.value));
		}

		if(temperature.dew_point > -1000.0F) {
			json.a("dew_point", Float.valueOf(temperature.dew_point));
		}

		if(temperature.heat_index > -1000.0F) {
			json.a("heat_index", Float.valueOf(temperature.heat_index));
		}

		if(temperature.wind_chill > -1000.0F) {
			json.a("wind_chill", Float.valueOf(temperature.wind_chill));
		}

		return json;
	}

	TemperatureSerializer() {
	}
}
