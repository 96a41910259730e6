package com.bradanor.mobilemet;

/**
 * Converts to Fahrenheit, mph, miles and inches. Unknown units pass through unchanged, keeping
 * their own label.
 */
public final class ImperialFormatter implements UnitSettings
{
	public final String formatTemperature(float n, final String s, final boolean b) {
		String s2;
		if (s.equals("C")) {
			n = n * 9.0f / 5.0f + 32.0f;
			s2 = "\u2109";
		}
		else if (s.equals("K")) {
			n = (n - 273.15f) * 9.0f / 5.0f + 32.0f;
			s2 = "\u2109";
		}
		else if (s.equals("F")) {
			s2 = "\u2109";
		}
		else {
			s2 = s;
		}
		String s3;
		if (b) {
			s3 = "%1$.0f%2$s";
		}
		else {
			s3 = "%1$.0f";
		}
		if (b) {
			return String.format(s3, new Object[] { n, s2 });
		}
		return String.format(s3, new Object[] { n });
	}

	public final String formatSpeed(float n, String s) {
		if (s.equals("m/s")) {
			n *= 2.23693629;
			s = "mph";
		}
		return String.format("%1$.0f %2$s", new Object[] { n, s });
	}

	public final String formatDistance(float n, String s) {
		if (s.equals("m")) {
			n *= 6.21371192E-4;
			s = "mi";
		}
		return String.format("%1$.0f %2$s", new Object[] { n, s });
	}

	/**
	 * Example: 1013 hPa gives 29.91 in. Pressure keeps two decimals; the other values are whole
	 * numbers.
	 */
	public final String formatPressure(float n, String s) {
		if (s.equals("hPa")) {
			n *= 0.0295299830714;
			s = "in";
		}
		return String.format("%1$.2f %2$s", new Object[] { n, s });
	}
}
