/*
 * Converts imperial or Kelvin readings to metric units and formats them as rounded strings;
 * unrecognised unit labels pass through unchanged.
 */
package com.bradanor.mobilemet;

public final class MetricFormatter implements UnitSettings
{
	public final String formatTemperature(float value, String units, final boolean includeUnits) {
		if (units.equals("F")) {
			// Example: 68 F gives (68-32)*5/9 = 20, shown as 20 with the Celsius sign.
			value = (value - 32.0f) * 5.0f / 9.0f;
			units = "\u2103";
		}
		else if (units.equals("K")) {
			value = value - 273.15f;
			units = "\u2103";
		}
		else if (units.equals("C")) {
			units = "\u2103";
		}
		String format;
		if (includeUnits) {
			format = "%1$.0f%2$s";
		}
		else {
			format = "%1$.0f";
		}
		if (includeUnits) {
			return String.format(format, value, units);
		}
		return String.format(format, value);
	}

	public final String formatSpeed(float value, String units) {
		if (units.equals("mph")) {
			value *= 0.4470400004;
			units = "m/s";
		}
		return String.format("%1$.0f %2$s", value, units);
	}

	public final String formatDistance(float value, String units) {
		if (units.equals("mi")) {
			value *= 1.609344;
			units = "km";
		}
		else if (units.equals("m")) {
			// Metres become kilometres, so 16093 m shows as 16 km with no decimals.
			value *= 0.001;
			units = "km";
		}
		return String.format("%1$.0f %2$s", value, units);
	}

	public final String formatPressure(float value, String units) {
		if (units.equals("in")) {
			value *= 3.3863886667;
			units = "kPa";
		}
		else if (units.equals("hPa")) {
			// Hectopascals divide by ten: 1000 hPa gives 100.00 kPa.
			value *= 0.1;
			units = "kPa";
		}
		return String.format("%1$.2f %2$s", value, units);
	}
}
