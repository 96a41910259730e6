package com.bradanor.mobilemet;

/**
 * Converts to Celsius, m/s, kilometres and kPa. Unknown units pass through with their own label.
 */
public final class MetricFormatter implements UnitSettings
{
	public final String formatTemperature(float n, String s, final boolean b) {
		if (s.equals("F")) {
			n = (n - 32.0f) * 5.0f / 9.0f;
			s = "\u2103";
		}
		else if (s.equals("K")) {
			n = (float)(n - 273.15f);
			s = "\u2103";
		}
		else if (s.equals("C")) {
			s = "\u2103";
		}
		String s2;
		if (b) {
			s2 = "%1$.0f%2$s";
		}
		else {
			s2 = "%1$.0f";
		}
		if (b) {
			return String.format(s2, new Object[] { n, s });
		}
		return String.format(s2, new Object[] { n });
	}

	public final String formatSpeed(float n, String s) {
		if (s.equals("mph")) {
			n *= 0.4470400004;
			s = "m/s";
		}
		return String.format("%1$.0f %2$s", new Object[] { n, s });
	}

	public final String formatDistance(float n, String s) {
		if (s.equals("mi")) {
			n *= 1.609344;
			s = "km";
		}
		else if (s.equals("m")) {
			n *= 0.001;
			s = "km";
		}
		return String.format("%1$.0f %2$s", new Object[] { n, s });
	}

	/**
	 * Example: 29.92 in gives 101.32 kPa, and 1013 hPa gives 101.30 kPa.
	 */
	public final String formatPressure(float n, String s) {
		if (s.equals("in")) {
			n *= 3.3863886667;
			s = "kPa";
		}
		else if (s.equals("hPa")) {
			n *= 0.1;
			s = "kPa";
		}
		return String.format("%1$.2f %2$s", new Object[] { n, s });
	}
}
