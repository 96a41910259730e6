/*
 * Exercises the value formatters on hand-built report objects, the conversions of the two shared
 * UnitSettings, and WeatherModel's request bookkeeping. The model test swaps in an executor whose
 * execute only records each Runnable, so no request ever runs. The test counts the recorded
 * requests and delivers answers itself through each request's location callbacks. It then idles
 * the main looper to let the coalesced change notifications through.
 */
package com.bradanor.mobilemet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bradanor.testing.AppTestRunner;
import com.bradanor.webapi.*;
import com.wboy.wboystormtracker12.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The rules the Current and Forecast tabs rest on: formatters, and WeatherModel's requests, cache and updates. */
@RunWith(AppTestRunner.class)
public class WeatherRulesTest {
	/**
	 * Builds a plain value with its units, used here for precipitation chances.
	 */
	private static BaronTextProducts$Val val(float value, String units) {
		BaronTextProducts$Val v = new BaronTextProducts$Val();
		v.value = value;
		v.units = units;
		return v;
	}

	private static BaronTextProducts$WindVal wind(float speed, int dir) {
		BaronTextProducts$WindVal w = new BaronTextProducts$WindVal();
		w.speed = speed;
		w.dir = dir;
		w.speed_units = "mph";
		return w;
	}

	@Test
	public void observationMissingFieldsAndWind() {
		BaronTextProducts$Metar$Report r = new BaronTextProducts$Metar$Report();
		r.temperature = new BaronTextProducts$TemperatureVal();
		r.temperature.units = "C";
		r.temperature.value = r.temperature.dew_point = r.temperature.heat_index = BaronTextProducts.MISSING_VALUE;
		// Only wind chill is present, and −5 ℃ converts to −5 × 9 / 5 + 32 = 23 ℉ in the
		// feels-like text.
		r.temperature.wind_chill = -5;
		r.wind = wind(0, 90);
		r.weather_code = new BaronTextProducts$WeatherCode();
		// A code that isn't a number falls back to code 0's icon.
		r.weather_code.value = "n/a";
		MetarFormatter f = new MetarFormatter(r, WeatherUtils.imperialFormatter, null);
		assertEquals("--", f.getTemperatureText());
		assertEquals("--", f.getDewPointText());
		assertEquals("23℉", f.getFeelsLikeText()); // wind chill when there is no heat index
		assertEquals("--", f.getHumidityText());
		assertEquals("--", f.getIssueTimeText());
		assertSame(WeatherBackgrounds.forCode(0), f.getWeatherIcon());
		// A speed of 0 reads as calm whatever the direction is.
		assertEquals("Calm", f.getWindText());
		r.wind = wind(5, 350);
		// 350° lies nearest north, so the text starts with N.
		assertEquals("N 5 mph", f.getWindText());
		r.wind = wind(5, 400);
		// A direction above 360° isn't wrapped around; the whole wind text becomes --.
		assertEquals("--", f.getWindText());
	}

	@Test
	public void dailyAndHourlyFormatters() {
		BaronTextProducts$NDFDBasic$Report d = new BaronTextProducts$NDFDBasic$Report();
		d.temperature = new BaronTextProducts$TemperatureLimits();
		d.temperature.units = "F";
		d.temperature.max = 72;
		d.temperature.min = BaronTextProducts.MISSING_VALUE;
		d.daytime = new BaronTextProducts$NDFDBasic$SubReport();
		d.daytime.precipitation = new BaronTextProducts$NDFDBasic$PrecipData();
		d.daytime.precipitation.probability = val(34, "%");
		d.daytime.wind = wind(10, 100);
		d.daytime.weather_code = new BaronTextProducts$WeatherCode();
		d.daytime.weather_code.value = "12";
		DailyForecastFormatter f = new DailyForecastFormatter(d, WeatherUtils.imperialFormatter);
		// With the minimum missing, only the maximum shows, with no degree sign.
		assertEquals("72", f.getTempRange());
		// Chances round to the nearest ten: 34 gives 30, and later max(34, 35) = 35 gives 40.
		assertEquals("30%", f.getPrecipChance());
		assertEquals("E 10 mph", f.getWindText());
		assertEquals(R.drawable.condition0012day, f.getDayIcon());
		d.temperature.min = 58;
		d.temperature.max = BaronTextProducts.MISSING_VALUE;
		d.nighttime = new BaronTextProducts$NDFDBasic$SubReport();
		d.nighttime.precipitation = new BaronTextProducts$NDFDBasic$PrecipData();
		d.nighttime.precipitation.probability = val(35, "%");
		// A missing maximum, unlike a missing minimum, keeps the range form with -- in its place.
		assertEquals("58° / --°", f.getTempRange());
		assertEquals("40%", f.getPrecipChance()); // the larger of day and night
		// A null report is accepted: the text falls back to -- and the icon to -1.
		assertEquals("--", new DailyForecastFormatter(null, WeatherUtils.imperialFormatter).getPrecipChance());
		assertEquals(-1, new DailyForecastFormatter(null, WeatherUtils.imperialFormatter).getDayIcon());

		BaronTextProducts$NDFDHourly$Report h = new BaronTextProducts$NDFDHourly$Report();
		h.weather_code = d.daytime.weather_code;
		// A report that carries only a weather code gets the night background and icon.
		HourlyForecastFormatter night = new HourlyForecastFormatter(h, WeatherUtils.metricFormatter);
		assertEquals(R.drawable.background0012night, night.backgroundRes);
		assertEquals(R.drawable.condition0012night, night.iconRes);
		HourlyForecastFormatter none = new HourlyForecastFormatter(null, WeatherUtils.metricFormatter);
		assertEquals(R.drawable.background_default, none.backgroundRes);
		assertEquals(-1, none.iconRes);
		assertEquals("--", none.getTemperatureText());
		// Without a report, the precipitation text is empty rather than --.
		assertEquals("", none.getPrecipText());
	}

	@Test
	public void unitConversions() {
		UnitSettings us = WeatherUtils.imperialFormatter, si = WeatherUtils.metricFormatter;
		// The boolean appends the unit symbol: 20 ℃ gives 68℉, and 273.15 K gives a bare 32.
		assertEquals("68℉", us.formatTemperature(20, "C", true));
		assertEquals("32", us.formatTemperature(273.15f, "K", false));
		// 10 m/s × 2.23694 = 22.37, shown rounded to whole mph.
		assertEquals("22 mph", us.formatSpeed(10, "m/s"));
		assertEquals("1 mi", us.formatDistance(1609.344f, "m"));
		// 1013 hPa is 29.91 inHg with two decimals; the metric side gives 101.30 kPa.
		assertEquals("29.91 in", us.formatPressure(1013, "hPa"));
		assertEquals("-10℃", si.formatTemperature(263.15f, "K", true));
		assertEquals("2 km", si.formatDistance(1500, "m"));
		assertEquals("101.30 kPa", si.formatPressure(1013, "hPa"));
		assertEquals("5 kt", si.formatSpeed(5, "kt"));
	}

	@Test
	public void modelRequestsEachSlotOnceAndNotifiesOncePerBurst() {
		List<Runnable> queued = new ArrayList<>();
		// execute only records the task, so no request runs and the order in queued is the order
		// the requests were made.
		ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1) {
			@Override
			public void execute(Runnable r) {
				queued.add(r);
			}
		};
		WeatherModel m = new WeatherModel(null, executor, null);
		int[] updates = { 0 };
		m.addListener(() -> updates[0]++);
		m.enableShortRange();
		assertTrue(queued.isEmpty()); // no place yet
		m.setActiveLocation(7, 34.73, -86.58);
		assertEquals(5, queued.size()); // observation, days 0-2, zone
		assertTrue(m.hasPendingCurrent());
		m.enableLongRange();
		assertEquals(33, queued.size()); // days 3-6 and 24 hours added, zone not asked again
		// Repeating both enables and the same location below asks for nothing new, because each
		// slot is requested once.
		m.enableShortRange();
		m.enableLongRange();
		m.setActiveLocation(7, 34.73, -86.58);
		assertEquals(33, queued.size());

		updates[0] = 0;
		for (int i = 1; i <= 3; i++) {
			// Tasks 1 to 3 are days 0 to 2. Each answer goes through the request's location
			// together with the payload it was made for.
			DailyForecastRequest day = (DailyForecastRequest) queued.get(i);
			day.location.onDailyReport((DailyForecast) day.payload, new BaronTextProducts$NDFDBasic$Report());
		}
		CurrentConditionsRequest obs = (CurrentConditionsRequest) queued.get(0);
		CurrentConditions first = (CurrentConditions) obs.payload;
		BaronTextProducts$Metar$Report r1 = new BaronTextProducts$Metar$Report(), r2 = new BaronTextProducts$Metar$Report();
		obs.location.onCurrentReport(first, r1);
		assertEquals(0, updates[0]);
		// Four answers give no update until the main looper runs a second of clock, and then
		// exactly one, because notifications are coalesced.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, updates[0]);
		assertFalse(m.hasPendingCurrent());
		assertNotNull(m.getDailyForecast(2).report);

		// A new five-minute window: the old observation stays shown until the new one arrives; a late old one never replaces it.
		first.time = obs.location.lastMetarTime = new Date(0);
		m.enableShortRange();
		CurrentConditionsRequest next = (CurrentConditionsRequest) queued.get(33);
		assertSame(r1, m.getCurrentConditions().report);
		assertTrue(m.hasPendingCurrent());
		next.location.onCurrentReport((CurrentConditions) next.payload, r2);
		obs.location.onCurrentReport(first, r1);
		assertSame(r2, m.getCurrentConditions().report);

		m.setActiveLocation(7, 34.8, -86.58); // moved: a fresh entry
		// The move adds 33 requests to the 34 already queued: every slot is asked again for the
		// new entry, the zone included.
		assertEquals(34 + 33, queued.size());
		// Location id -1 clears the active place, leaving no conditions and nothing pending.
		m.setActiveLocation(-1, 0, 0);
		assertNull(m.getCurrentConditions());
		assertFalse(m.hasPendingCurrent() || m.hasPendingHourly());

		// Map pins: one entry per listed id, dropped when no longer listed.
		LocationSpec pin = new PlaceholderPin();
		m.refreshLocations(Collections.singletonList(pin));
		// The first snapshot for a listed id queues two requests, and the repeat queues none.
		m.getSnapshot(9, 40, -105);
		m.getSnapshot(9, 40, -105);
		assertEquals(67 + 2, queued.size());
		m.refreshLocations(Collections.emptyList());
		// Once the pin is no longer listed its entry is gone, so a single call queues two requests
		// afresh.
		m.getSnapshot(9, 40, -105);
		assertEquals(71, queued.size());
	}

	/**
	 * A fixed pin whose id and coordinates match the getSnapshot calls above.
	 */
	private static final class PlaceholderPin implements LocationSpec {
		public int getLocationId() {
			return 9;
		}

		public double getLatitude() {
			return 40;
		}

		public double getLongitude() {
			return -105;
		}
	}
}
