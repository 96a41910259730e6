/*
 * Turns one observation report into display strings, handing unit conversion to the supplied
 * UnitSettings and time rendering to WeatherUtils.formatTime with the shared calendar. Each getter
 * reads its fields directly and falls back to "--" when anything on the path is null, catching
 * NullPointerException instead of testing. Temperature values below -1000 act as a no-data marker.
 * getIssueTimeText overwrites the time held by the calendar passed in.
 */
package com.bradanor.mobilemet;

import com.bradanor.webapi.BaronTextProducts$Metar$Report;
import com.bradanor.webapi.BaronTextProducts$TemperatureVal;
import com.bradanor.webapi.BaronTextProducts$Val;
import com.bradanor.webapi.BaronTextProducts$WindVal;
import com.bradanor.webapi.BaronTextProducts$XmlDate;

import java.util.GregorianCalendar;

public final class MetarFormatter
{
	private final BaronTextProducts$Metar$Report report;
	private final GregorianCalendar calendar;
	private final UnitSettings formatter;

	public MetarFormatter(final BaronTextProducts$Metar$Report report, final UnitSettings formatter, final GregorianCalendar calendar) {
		this.report = report;
		this.formatter = formatter;
		this.calendar = calendar;
	}

	public final String getWeatherCode() {
		try {
			return this.report.weather_code.text;
		}
		catch (NullPointerException ex) {
			return "--";
		}
	}

	public final boolean isDaylight() {
		try {
			return this.report.daylight;
		}
		catch (NullPointerException ex) {
			// A missing report counts as daytime.
			return true;
		}
	}

	public final WeatherArt getWeatherIcon() {
		try {
			// A null report or code reaches the code-0 fallback silently; only a non-numeric code
			// is logged first.
			return WeatherBackgrounds.forCode(Integer.parseInt(this.report.weather_code.value));
		}
		catch (NullPointerException ex) {}
		catch (NumberFormatException ex) {
			WeatherUtils.logError(ex);
		}
		return WeatherBackgrounds.forCode(0);
	}

	public final String getTemperatureText() {
		try {
			final BaronTextProducts$TemperatureVal temperature = this.report.temperature;
			if (temperature.value < -1000.0f) {
				return "--";
			}
			return this.formatter.formatTemperature(temperature.value, temperature.units, true);
		}
		catch (NullPointerException ex) {
			return "--";
		}
	}

	public final String getFeelsLikeText() {
		try {
			final BaronTextProducts$TemperatureVal temperature = this.report.temperature;
			float feelsLike;
			// Heat index wins over wind chill, and the plain reading is the last choice; each must
			// exceed -1000 to count.
			if (temperature.heat_index > -1000.0f) {
				feelsLike = temperature.heat_index;
			}
			else if (temperature.wind_chill > -1000.0f) {
				feelsLike = temperature.wind_chill;
			}
			else {
				if (!(temperature.value > -1000.0f)) {
					return "--";
				}
				feelsLike = temperature.value;
			}
			return this.formatter.formatTemperature(feelsLike, temperature.units, true);
		}
		catch (NullPointerException ex) {
			return "--";
		}
	}

	public final String getWindText() {
		try {
			final BaronTextProducts$WindVal wind = this.report.wind;
			if (wind.speed == 0.0f) {
				return "Calm";
			}
			// Maps degrees to one of the compass points with index (45 + 4*dir)/90: 0 gives N, 90
			// gives 405/90 = 4 (E), and 350 gives 1445/90 = 16, the repeated N entry; a direction
			// far enough outside 0 to 360 indexes out of range and yields "--".
			return String.format("%1$s %2$s", WeatherUtils.COMPASS_POINTS[(45 + 4 * wind.dir) / 90], this.formatter.formatSpeed(wind.speed, wind.speed_units));
		}
		catch (NullPointerException ex) {}
		catch (IndexOutOfBoundsException ex) {}
		return "--";
	}

	public final String getDewPointText() {
		try {
			final BaronTextProducts$TemperatureVal temperature = this.report.temperature;
			if (temperature.dew_point < -1000.0f) {
				return "--";
			}
			return this.formatter.formatTemperature(temperature.dew_point, temperature.units, true);
		}
		catch (NullPointerException ex) {
			return "--";
		}
	}

	public final String getHumidityText() {
		try {
			final BaronTextProducts$Val relative_humidity = this.report.relative_humidity;
			// Humidity is shown with its own unit label and no conversion, e.g. 65 with % gives
			// 65%.
			return String.format("%1$.0f%2$s", relative_humidity.value, relative_humidity.units);
		}
		catch (NullPointerException ex) {
			return "--";
		}
	}

	public final String getVisibilityText() {
		try {
			final BaronTextProducts$Val visibility = this.report.visibility;
			return this.formatter.formatDistance(visibility.value, visibility.units);
		}
		catch (NullPointerException ex) {
			return "--";
		}
	}

	public final String getPressureText() {
		try {
			final BaronTextProducts$Val pressure = this.report.pressure;
			return this.formatter.formatPressure(pressure.value, pressure.units);
		}
		catch (NullPointerException ex) {
			return "--";
		}
	}

	public final String getIssueTimeText() {
		try {
			final BaronTextProducts$XmlDate issuetime = this.report.issuetime;
			this.calendar.setTime(issuetime);
			return WeatherUtils.formatTime(this.calendar, true, true);
		}
		catch (NullPointerException ex) {
			return "--";
		}
	}
}
