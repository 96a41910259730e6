/*
 * Robolectric tests that start the tab host with a simulated location fix and check what the
 * Current and Forecast tabs show once data arrives. Every test calls start first, because it sets
 * up permissions, location and the activity controller that the other helpers use. forecastTab
 * switches to the second tab. Values are awaited with TestHost.waitFor and then read from views as
 * text or as drawable resource ids. After each test, the application's executor is shut down.
 */
package com.bradanor.mobilemet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bradanor.testing.AppTestRunner;
import com.bradanor.testing.TestHost;
import com.wboy.wboystormtracker12.R;

import java.time.Duration;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The Current and Forecast tabs, started as the app starts them, against the API stand-in (places.json). */
@RunWith(AppTestRunner.class)
public class ForecastTabsTest {
	private final BaronWeatherApplication app = (BaronWeatherApplication) RuntimeEnvironment.getApplication();
	private ActivityController<MobileMetActivity> controller;
	private MobileMetActivity tabs;

	/** Starts the tab host with a location fix at lat, lon. */
	private Activity start(double lat, double lon) throws Exception {
		TestHost.server();
		// Both location permissions are granted before the activity starts, so the app can read
		// the simulated fixes.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// Each provider gets the same fix, stamped with the current time, so whichever provider
		// the app queries reports this position.
		for (String p : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			shadowOf(lm).setProviderEnabled(p, true);
			Location fix = new Location(p);
			fix.setLatitude(lat);
			fix.setLongitude(lon);
			fix.setTime(System.currentTimeMillis());
			shadowOf(lm).simulateLocation(fix);
		}
		// setup drives the activity through create, start and resume, as a normal launch does.
		controller = Robolectric.buildActivity(MobileMetActivity.class).setup();
		tabs = controller.get();
		// The Current tab's embedded activity, looked up by its tab tag.
		return tabs.getLocalActivityManager().getActivity("Current");
	}

	private Activity forecastTab() {
		tabs.getTabHost().setCurrentTab(1);
		// Idling the main looper lets the tab switch create and resume the Forecast activity
		// before it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		return tabs.getLocalActivityManager().getActivity("Forecast");
	}

	@After
	public void stopRequests() {
		// shutdownNow interrupts running tasks and drops queued ones, so no request keeps running
		// after the test ends.
		if (app.getExecutor() != null)
			app.getExecutor().shutdownNow();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static int resId(android.graphics.drawable.Drawable d) {
		// Drawables are compared by the resource id Robolectric recorded when it created them.
		return shadowOf(d).getCreatedFromResId();
	}

	/** Day i from today, as the app names it (device zone). */
	private static String weekday(int i) {
		// Uses the device's default zone, as the app does when naming day slots; Locale.US gives
		// the full English day name.
		GregorianCalendar c = new GregorianCalendar();
		c.add(GregorianCalendar.DATE, i);
		return String.format(Locale.US, "%tA", c);
	}

	private static void idleFor(int seconds) {
		// Advances the main looper's clock and runs every task scheduled within that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void currentTabShowsObservationAndThreeDays() throws Exception {
		Activity cur = start(33.4484, -112.074); // Phoenix
		TestHost.waitFor("observation", () -> text(cur, R.id.temperature).equals("96℉"));
		assertEquals("Current location", text(cur, R.id.placeName));
		assertEquals("Feels like: 92℉", text(cur, R.id.feelsLike));
		assertEquals("Sunny", text(cur, R.id.conditionText));
		assertEquals("WSW 6 mph", text(cur, R.id.wind));
		assertEquals("41℉", text(cur, R.id.dewpt));
		assertEquals("15%", text(cur, R.id.humidity));
		assertEquals("10 mi", text(cur, R.id.visibility));
		assertEquals("29.84 in", text(cur, R.id.pressure));
		// Issued at the last hh:53, shown in the place's zone; day or night as the stand-in says for that local hour.
		Matcher m = Pattern.compile("(\\d+):53 ([AP])M MST").matcher(text(cur, R.id.currentTimeText));
		assertTrue(text(cur, R.id.currentTimeText), m.matches());
		// Converts 12-hour text to a 24-hour value: 12:53 AM gives 0, 1:53 PM gives 13, and 12:53
		// PM gives 12.
		int hour = Integer.parseInt(m.group(1)) % 12 + (m.group(2).equals("P") ? 12 : 0);
		WeatherArt art = WeatherBackgrounds.forCode(2);
		// Day means local hours 6 through 18.
		boolean day = hour >= 6 && hour < 19;
		assertEquals(day ? art.dayIcon : art.nightIcon, resId(((android.widget.ImageView) cur.findViewById(R.id.conditionImage)).getDrawable()));
		assertEquals(day ? art.dayBackground : art.nightBackground, resId(cur.findViewById(R.id.topLevel).getBackground()));
		String[] hilo = { "76° / 101°", "78° / 103°", "77° / 99°" };
		ViewGroup small = cur.findViewById(R.id.threeDaySmall), large = cur.findViewById(R.id.threeDayLarge);
		// Waits on the third day so that all three are bound. Small views show the weekday above
		// the low and high; large views show the low and high alone.
		TestHost.waitFor("three days", () -> text(small.getChildAt(2), R.id.dayText).endsWith(hilo[2]));
		for (int i = 0; i < 3; i++) {
			assertEquals(weekday(i) + "\n" + hilo[i], text(small.getChildAt(i), R.id.dayText));
			assertEquals(hilo[i], text(large.getChildAt(i), R.id.dayLohi));
		}
		assertEquals("10%", text(large.getChildAt(2), R.id.dayPrecip));
		assertEquals("SSW 10 mph", text(large.getChildAt(2), R.id.dayWind));
	}
	@Test
	public void sliderShowsTheChosenHour() throws Exception {
		start(34.7304, -86.5861);
		Activity fc = forecastTab();
		WeatherModel model = app.getWeatherManager();
		// Waits until slot 21 has a report and an hourly temperature is shown, so the slider has
		// data to move to.
		TestHost.waitFor("hourly", () -> model.getHourlyForecast(21) != null && model.getHourlyForecast(21).report != null
				&& text(fc, R.id.temperature).endsWith("℉"));
		// Kept so the test can prove that moving the slider changes the displayed hour.
		String firstHour = text(fc, R.id.currentForecastHourText);
		// Slot i is the hour start + 2 + i; the last tick reads start + 23, slot 21, where 92% of the slider lands.
		((SeekBar) fc.findViewById(R.id.forecastSeekBar)).setProgress(92);
		ForecastPoint slot = model.getHourlyForecast(21);
		TestHost.waitFor("hour 21", () -> text(fc, R.id.temperature).equals(String.format("%.0f℉", slot.report.temperature.value)));
		// The slot's time must equal its report's valid_begin.
		assertEquals(slot.time, slot.report.valid_begin);
		// The chosen hour reads the same as the last tick label, tickText6.
		assertEquals(text(fc, R.id.tickText6), text(fc, R.id.currentForecastHourText));
		assertNotEquals(firstHour, text(fc, R.id.currentForecastHourText));
		assertEquals(slot.report.weather_code.text, text(fc, R.id.conditionText));
		assertEquals(String.format("Precip chance: %.0f%%", slot.report.precipitation.probability.value), text(fc, R.id.precipChance));
		// The hour's condition icon, and the header fading to the hour's background, day or night as the report says.
		WeatherArt art = WeatherBackgrounds.forCode(Integer.parseInt(slot.report.weather_code.value));
		boolean day = slot.report.daylight;
		assertEquals(day ? art.dayIcon : art.nightIcon, resId(((android.widget.ImageView) fc.findViewById(R.id.conditionImage)).getDrawable()));
		TransitionDrawable header = (TransitionDrawable) fc.findViewById(R.id.topLevel).getBackground();
		// Layer 1 of the TransitionDrawable is the background being faded to.
		assertEquals(day ? art.dayBackground : art.nightBackground, resId(header.getDrawable(1)));
	}

	@Test
	public void tappingASmallDayOpensItsLargePage() throws Exception {
		start(34.7304, -86.5861);
		Activity fc = forecastTab();
		ViewGroup small = fc.findViewById(R.id.fcstDaysSmall), large = fc.findViewById(R.id.fcstDaysLarge);
		// Waits for the seventh small day, so the whole row is bound before the click.
		TestHost.waitFor("seven days", () -> text(small.getChildAt(6), R.id.dayText).endsWith("66° / 83°"));
		// Clicks the fourth day, at index 3.
		small.getChildAt(3).performClick();
		View pager = (View) large.getParent(), root = fc.getWindow().getDecorView();
		assertEquals(View.VISIBLE, pager.getVisibility());
		// Opening a page swaps the small-icon row out for the pager.
		assertEquals(View.GONE, fc.findViewById(R.id.fcstSmallIconsView).getVisibility());
		// Measuring and laying out at 320x470 gives the pages real positions for the scroll check
		// below.
		root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 320, 470);
		View page = large.getChildAt(3);
		// The pager has scrolled so that page 3's left edge sits at the pager's edge.
		assertEquals(page.getLeft(), pager.getScrollX());
		assertEquals(weekday(3), text(page, R.id.dayTextLarge));
		assertEquals("60° / 82°", text(page, R.id.dayLohi));
		assertEquals("0%", text(page, R.id.dayPrecip));
		assertEquals("WNW 6 mph", text(page, R.id.dayWind));
	}

	@Test
	public void missingObservationShowsDashes() throws Exception {
		Activity cur = start(38.5, -98.0); // Kansas: no station within 100 km, the forecasts are Denver's
		// The three-day row being loaded shows that the requests have finished, so the dashes are
		// the final state.
		TestHost.waitFor("three days", () -> text(((ViewGroup) cur.findViewById(R.id.threeDaySmall)).getChildAt(0), R.id.dayText).endsWith("30° / 52°"));
		for (int id : new int[] { R.id.temperature, R.id.conditionText, R.id.currentTimeText, R.id.wind, R.id.dewpt, R.id.humidity, R.id.visibility, R.id.pressure })
			assertEquals("--", text(cur, id));
		assertEquals("", text(cur, R.id.feelsLike));
		// INVISIBLE rather than GONE, so the image keeps its place in the layout.
		assertEquals(View.INVISIBLE, cur.findViewById(R.id.conditionImage).getVisibility());
	}

	private RadioGroup unitsChoice() {
		// Opens the settings dialog from the options menu; the latest dialog is that one.
		shadowOf((Activity) tabs).clickMenuItem(R.id.setPreferences);
		return (RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.unitsSelection);
	}

	@Test
	public void metricUnitsReformatBothTabsAtOnceAndAreKept() throws Exception {
		Activity cur = start(34.7304, -86.5861);
		TestHost.waitFor("observation", () -> text(cur, R.id.temperature).equals("78℉"));
		RadioGroup units = unitsChoice();
		// English units are the starting choice.
		assertEquals(R.id.englishUnitsButton, units.getCheckedRadioButtonId());
		units.findViewById(R.id.metricUnitsButton).performClick();
		// Choosing a unit closes the dialog at once.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// There is no wait here, because the Current tab reformats on the click itself. Example:
		// 78℉ becomes (78-32)*5/9 = 25.6, shown as 26℃.
		assertEquals("26℃", text(cur, R.id.temperature));
		assertEquals("S 3 m/s", text(cur, R.id.wind));
		assertEquals("17℃", text(cur, R.id.dewpt));
		assertEquals("16 km", text(cur, R.id.visibility));
		assertEquals("101.66 kPa", text(cur, R.id.pressure));
		assertEquals("17° / 29°", text(((ViewGroup) cur.findViewById(R.id.threeDayLarge)).getChildAt(0), R.id.dayLohi));
		assertTrue(app.isMetric());
		Activity fc = forecastTab();
		TestHost.waitFor("metric hourly", () -> text(fc, R.id.temperature).endsWith("℃"));
		assertEquals("19° / 28°", text(((ViewGroup) fc.findViewById(R.id.fcstDaysLarge)).getChildAt(6), R.id.dayLohi));
		// Destroying the host and idling 10 s lets pending work settle before a fresh start, so
		// metric units must come back from saved settings.
		controller.pause().stop().destroy();
		idleFor(10);
		start(34.7304, -86.5861);
		Activity again = forecastTab();
		TestHost.waitFor("metric after a restart", () -> text(again, R.id.temperature).endsWith("℃"));
		assertEquals(R.id.metricUnitsButton, unitsChoice().getCheckedRadioButtonId());
	}

	@Test
	public void eachTabRefreshesEveryMinuteOnlyWhileShown() throws Exception {
		Activity cur = start(34.7304, -86.5861);
		TextView temp = cur.findViewById(R.id.temperature);
		TestHost.waitFor("observation", () -> temp.getText().toString().equals("78℉"));
		// Overwriting the text makes a refresh visible, because the value then comes back.
		temp.setText("x");
		idleFor(60);
		// After 60 s, the shown Current tab has reloaded.
		assertEquals("78℉", temp.getText().toString());
		Activity fc = forecastTab();
		TextView hourly = fc.findViewById(R.id.temperature);
		// Waits until no hourly load is pending, so a late result cannot restore the text by
		// chance.
		TestHost.waitFor("hourly", () -> !app.getWeatherManager().hasPendingHourly() && hourly.getText().toString().endsWith("℉"));
		temp.setText("x");
		hourly.setText("x");
		idleFor(60);
		TestHost.waitFor("hourly refresh", () -> hourly.getText().toString().endsWith("℉"));
		// The hidden Current tab stayed untouched over the same minute.
		assertEquals("x", temp.getText().toString());
	}

	/** Opens the chooser from the tab's place name, as a user does, and picks the saved place it lists first. */
	private void choose(Activity tab, String name, double lat, double lon) {
		tab.findViewById(R.id.placeName).performClick();
		// Clicking the place name must start the chooser activity.
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(PlacesChooserActivity.class.getName(), open.getComponent().getClassName());
		// The host is paused, as it would be while the chooser covers it.
		controller.pause();
		// The place is saved before the chooser is built, so its list includes the place.
		app.getDataStore().addPlace(name, lat, lon, "US");
		ListView list = Robolectric.buildActivity(PlacesChooserActivity.class, open).setup().get().findViewById(R.id.cachedLocationsList);
		// performItemClick needs the row view, its position and its id.
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		// After the host resumes, the tab shows the new name at once, without a wait.
		controller.resume();
		assertEquals(name, text(tab, R.id.placeName));
	}

	@Test
	public void placeNameOpensChooserAndSpinnerShowsUntilTheChosenPlaceLoads() throws Exception {
		Activity cur = start(34.7304, -86.5861);
		View spinner = cur.findViewById(R.id.progressBar1);
		// The spinner hides once the first place has loaded.
		TestHost.waitFor("Huntsville", () -> spinner.getVisibility() == View.GONE);
		assertEquals("", text(cur, R.id.feelsLike)); // reads as the temperature
		choose(cur, "Seattle, WA", 47.6062, -122.3321);
		// Right after the choice, the spinner is back while the new place loads.
		assertEquals(View.VISIBLE, spinner.getVisibility());
		TestHost.waitFor("Seattle", () -> spinner.getVisibility() == View.GONE);
		assertEquals("54℉", text(cur, R.id.temperature));
		Activity fc = forecastTab();
		View spinner2 = fc.findViewById(R.id.progressBar1);
		TestHost.waitFor("Seattle hourly", () -> spinner2.getVisibility() == View.GONE);
		choose(fc, "Denver, CO", 39.7392, -104.9903);
		assertEquals(View.VISIBLE, spinner2.getVisibility());
		TestHost.waitFor("Denver hourly", () -> spinner2.getVisibility() == View.GONE);
		assertEquals("Denver, CO", app.getPlaceName());
		// Denver's first day matches the row seen for the Kansas fix, whose forecasts are also
		// Denver's.
		assertTrue(text(((ViewGroup) fc.findViewById(R.id.fcstDaysSmall)).getChildAt(0), R.id.dayText).endsWith("30° / 52°"));
	}
}
