/*
 * Turns one daily report into display strings and a day icon id for a forecast row. Each getter
 * reads nested report fields inside a try block, and a NullPointerException from a missing part
 * leaves a placeholder: "--" for text, -1 for the icon, null for the private precipitation
 * getters. getTempRange builds on the private high and low getters. getPrecipChance chooses
 * between the private day and night probabilities.
 */
package com.bradanor.mobilemet;

import com.bradanor.webapi.BaronTextProducts$NDFDBasic$Report;
import com.bradanor.webapi.BaronTextProducts$TemperatureLimits;
import com.bradanor.webapi.BaronTextProducts$Val;
import com.bradanor.webapi.BaronTextProducts$WindVal;

final class DailyForecastFormatter {
	private UnitSettings units;
	
    private final BaronTextProducts$NDFDBasic$Report report;

	public DailyForecastFormatter(final BaronTextProducts$NDFDBasic$Report report, final UnitSettings units) {
		this.report = report;
		this.units = units;
	}
	
	/**
	 * Returns the day icon for the daytime weather code. Returns -1 when any part is missing,
	 * the code is not numeric, or forCode gives null.
	 */
	public final int getDayIcon() {
		int result = -1;
		
		try {
			int code = Integer.parseInt(report.daytime.weather_code.value);
			WeatherArt art = WeatherBackgrounds.forCode(code);
			result = art.dayIcon;
		}
		catch (NullPointerException ex) {}
		catch (NumberFormatException e) {}
		
		return result;
	}
	
	private String getHighTemp() {
        String result = "--";
		
		try {
			BaronTextProducts$TemperatureLimits temperature = report.temperature;
			// A maximum below -1000 is treated as a no-value marker and shown as "--" instead of
			// being formatted.
			if (temperature.max < -1000.0f)
				result = "--";
			else
				result = units.formatTemperature(temperature.max, temperature.units, false);
		}
		catch (NullPointerException e) {}
		
		return result;
	}

	private String getLowTemp() {
        String result = "--";
		
		try {
			BaronTextProducts$TemperatureLimits temperature = report.temperature;
			// The same below -1000 no-value rule is applied to the minimum.
			if (temperature.min < -1000.0f)
				result = "--";
			else
				result = units.formatTemperature(temperature.min, temperature.units, false);
		}
		catch (NullPointerException e) {}
		
		return result;
	}
	
	public final String getTempRange() {
		String result;
		
		String high = getHighTemp();
		String low = getLowTemp();
		// With a low present the text is low, then high, each followed by a degree sign, so "41"
		// and "58" give "41° / 58°". With no low, only the high string is returned, and that may
		// itself be "--".
		if (!low.equals("--"))
			result = String.format("%1$s%3$s / %2$s%3$s", low, high, "°");
		else
			result = high;
		
		return result;
	}
	
	private BaronTextProducts$Val getDayPrecip() {
		BaronTextProducts$Val result = null;
		
		try {
			result = report.daytime.precipitation.probability;
		}
		catch (NullPointerException e) {}
		
		return result;
	}
	
	private BaronTextProducts$Val getNightPrecip() {
		BaronTextProducts$Val result = null;
		
		try {
			result = report.nighttime.precipitation.probability;
		}
		catch (NullPointerException e) {}
		
		return result;
	}
	
	public final String getPrecipChance() {
		String result = "--";
		
		try {
			BaronTextProducts$Val day = getDayPrecip();
			BaronTextProducts$Val night = getNightPrecip();
			
			BaronTextProducts$Val best;
			// Night is chosen when the day value is missing, or when day is not strictly greater
			// than night; day 30 with night 60 picks night, and equal values pick night too. If
			// both are null, best is null, the format throws, and the catch leaves "--".
			if (day == null || (night != null && !(day.value > night.value)))
				best = night;
			else
				best = day;
			
			// The value goes through roundToTens and is printed with no decimals, followed by the
			// value's own units string.
			result = String.format("%1$.0f%2$s", WeatherUtils.roundToTens(best.value), best.units);
		}
		catch (NullPointerException e) {}
		
		return result;
	}
	
	public final String getWindText() {
		String result = "--";
		
		try {
			BaronTextProducts$WindVal wind = report.daytime.wind;
			// Adding 45 before dividing by 90 rounds dir * 4 / 90 to the nearest step; dir 100
			// gives (400 + 45) / 90 = 4. An index past the end of COMPASS_POINTS is caught below
			// and leaves "--".
			int index = (wind.dir * 4 + 45) / 90;
			result = String.format("%1$s %2$s", WeatherUtils.COMPASS_POINTS[index], units.formatSpeed(wind.speed, wind.speed_units));
		}
		catch (NullPointerException e) {}
		catch (IndexOutOfBoundsException e) {}
		
		return result;
	}
}
