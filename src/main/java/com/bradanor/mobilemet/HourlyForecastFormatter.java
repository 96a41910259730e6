/*
 * Formats one hourly report for the slider panel and picks its art once, at construction. The
 * constructor maps the weather code to a WeatherArt and chooses the day or night background and
 * icon from the daylight flag. The text getters return "--", or an empty string for precipitation,
 * when report fields are missing.
 */
package com.bradanor.mobilemet;

import android.util.Log;

import com.bradanor.webapi.BaronTextProducts$NDFDHourly$Report;
import com.bradanor.webapi.BaronTextProducts$Val;

final class HourlyForecastFormatter {
	private final BaronTextProducts$NDFDHourly$Report report;
	private UnitSettings units;
	int backgroundRes;
	int iconRes;

	HourlyForecastFormatter(final BaronTextProducts$NDFDHourly$Report report, final UnitSettings units) {
		this.report = report;
		this.units = units;
		
		WeatherArt art = lookupCondition();
		// A missing daylight flag counts as daytime.
		boolean day = isDaylight();
		backgroundRes = day ? art.dayBackground : art.nightBackground;
		iconRes = day ? art.dayIcon : art.nightIcon;
	}
	
	final String getConditionText() {
        String result = "--";
		
		try {
			result = report.weather_code.text;
		}
		catch (NullPointerException e) {}
		
		return result;
	}

	private WeatherArt lookupCondition() {
		WeatherArt result = null;
		
        try {
			int code = Integer.parseInt(report.weather_code.value);
        	result = WeatherBackgrounds.forCode(code);
        	if (result != null)
        		return result;
        }
        catch (NullPointerException e) {}
        catch (NumberFormatException e) {
        	// Only a non-numeric code is logged; a missing code reaches the same default without
        	// logging.
        	Log.e("BaronWx:ForecastSlider", e.toString());
        }
        
        // Code 0 is the fallback for missing, unparsable or unknown codes.
        result = WeatherBackgrounds.forCode(0);
	    return result;
	}
	
	private boolean isDaylight() {
		boolean result = true;
		
		try {
			result = report.daylight;
		}
		catch (NullPointerException e) {}
		return result;
	}
	
	final String getTemperatureText() {
		String result = "--";
		
		try {
			BaronTextProducts$Val val = report.temperature;
			result = units.formatTemperature(val.value, val.units, true);
		}
		catch (NullPointerException e) {}
		
		return result;
	}
	
	final String getPrecipText() {
        // Starts empty rather than "--", so no precipitation line text appears when the value is
        // absent.
        String result = "";
		
		try {
			BaronTextProducts$Val val = report.precipitation.probability;
			result = String.format("Precip chance: %1$.0f%2$s", WeatherUtils.roundToTens(val.value), val.units);
		}
		catch (NullPointerException e) {}
		
		return result;
	}
}
