/*
 * Converts metric or Kelvin readings to US units and formats them as rounded strings; a unit label
 * it does not recognise passes through unconverted and is shown as given.
 */
package com.bradanor.mobilemet;

public final class ImperialFormatter implements UnitSettings
{
	public final String formatTemperature(float value, final String units, final boolean includeUnits) {
		String symbol;
		if (units.equals("C")) {
			// Example: 20 C gives 20*9/5+32 = 68, shown as 68 with the Fahrenheit sign.
			value = value * 9.0f / 5.0f + 32.0f;
			symbol = "\u2109";
		}
		else if (units.equals("K")) {
			value = (value - 273.15f) * 9.0f / 5.0f + 32.0f;
			symbol = "\u2109";
		}
		else if (units.equals("F")) {
			symbol = "\u2109";
		}
		else {
			symbol = units;
		}
		String format;
		if (includeUnits) {
			format = "%1$.0f%2$s";
		}
		else {
			format = "%1$.0f";
		}
		if (includeUnits) {
			return String.format(format, value, symbol);
		}
		return String.format(format, value);
	}

	public final String formatSpeed(float value, String units) {
		if (units.equals("m/s")) {
			value *= 2.23693629;
			units = "mph";
		}
		return String.format("%1$.0f %2$s", value, units);
	}

	public final String formatDistance(float value, String units) {
		if (units.equals("m")) {
			value *= 6.21371192E-4;
			units = "mi";
		}
		return String.format("%1$.0f %2$s", value, units);
	}

	public final String formatPressure(float value, String units) {
		if (units.equals("hPa")) {
			// Example: 1013.25 hPa times the factor gives about 29.92, kept to two decimals and
			// labelled in.
			value *= 0.0295299830714;
			units = "in";
		}
		return String.format("%1$.2f %2$s", value, units);
	}
}
