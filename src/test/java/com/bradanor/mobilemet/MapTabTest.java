/*
 * Starts the whole MobileMetActivity tab host with location permission granted, GPS enabled and a
 * Huntsville fix, then reaches the TiledProductsActivity that the host keeps as "Map" on tab 2.
 * Graphics run natively, so assertions read real pixels. pixel() draws the map view into a clear
 * bitmap, centreAlpha() samples its middle, and pin() samples 10 px above a projected point.
 * until() redraws the full 480x800 screen before every poll, so that state driven by drawing, such
 * as tile loads and the progress bar, can advance between checks. The tests cover products, the
 * frame loop, place pins with their balloon, and layer options across a restart.
 */
package com.bradanor.mobilemet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bradanor.testing.AppTestRunner;
import com.bradanor.testing.TestHost;
import com.google.android.maps.GeoPoint;
import com.wboy.wboystormtracker12.R;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The Map tab of the started app against the API stand-in (Huntsville fix, products from products.xml). */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapTabTest {
	/**
	 * Pin colours as assertPins reads them. RED marks the active location (the device while it is
	 * active, otherwise the chosen place). BLUE marks other stored places. GREEN marks the device
	 * once a stored place is active.
	 */
	private static final int RED = Color.rgb(211, 47, 47), GREEN = Color.rgb(46, 125, 50), BLUE = Color.rgb(32, 96, 208);
	private BaronWeatherApplication app;
	/**
	 * Kept so that a test can pause, stop and destroy the tab host and then open it again.
	 */
	private ActivityController<MobileMetActivity> main;
	/**
	 * Reassigned by every open(), so it always refers to the current host's map.
	 */
	private TiledProductsActivity map;

	@Before
	public void setUp() throws Exception {
		TestHost.server();
		app = (BaronWeatherApplication) RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// The fix is given before open(), so the app already has a position when the map starts.
		fix(34.7304, -86.5861);
	}

	@Test
	public void chosenProductIsKeptAndItsVisibleTilesDrawnWithItsOpacity() throws Exception {
		open();
		Spinner products = (Spinner) map.findViewById(R.id.productSelector);
		assertEquals(2, products.getCount());
		assertEquals("Radar", products.getItemAtPosition(0).toString());
		until("Radar drawn", () -> centreAlpha() > 0);
		// the tile's own alpha 128 times the product's 0.6, then 0.5
		assertEquals(77, centreAlpha(), 2);
		products.setSelection(1);
		until("Temperature drawn", () -> "Temperature".equals(map.displayName) && centreAlpha() > 0 && centreAlpha() < 72);
		assertEquals(64, centreAlpha(), 2);
		// The chosen product index is written to the stored options at once.
		assertEquals(1, app.getDataStore().loadOptions().product);
		until("loaded", () -> map.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
		long time = map.lapseAnimator.currentTime;
		// Frame times fall on 5-minute boundaries, and the newest lies within 10 minutes of now.
		assertEquals(0, time % 300000);
		assertTrue(System.currentTimeMillis() - time < 600000);
		// Huntsville is the active location here, so the time label uses the America/Chicago zone.
		until("label in the place's zone", () -> text(R.id.tv1).equals(clock(time, "America/Chicago")));

		// the zoom-2 tiles stored at that time are those the 4096-px Mercator world shows around 39N 96W
		double cx = (-96.0 / 360 + 0.5) * 4096, lat = Math.toRadians(39.0);
		// Web Mercator y for 39° N: ln(tan(64.5°)) ≈ 0.7403, and 0.5 - 0.7403 / 2π ≈ 0.3822, which
		// times 4096 gives cy ≈ 1565. Likewise cx = (0.2333) * 4096 ≈ 956. Each zoom-2 tile
		// therefore covers 1024 of these pixels.
		double cy = (0.5 - Math.log(Math.tan(Math.PI / 4 + lat / 2)) / (2 * Math.PI)) * 4096;
		int w = map.mapView.getWidth() / 2, h = map.mapView.getHeight() / 2;
		Set<String> expected = new HashSet<>(), stored = new HashSet<>();
		// The visible window, half a map view on each side of the centre, is clamped to tile
		// indexes 0..3. Stored rows count from the south edge, so pixel row y is stored as 3 - y.
		for (int x = (int) Math.max(0, (cx - w) / 1024); x <= Math.min(3, (cx + w) / 1024); x++)
			for (int y = (int) Math.max(0, (cy - h) / 1024); y <= Math.min(3, (cy + h) / 1024); y++)
				expected.add(x + "/" + (3 - y));
		// The app's tile database is read directly, keyed by the frame time found above.
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("tiles.db").getPath(), null, 0);
				Cursor c = db.rawQuery("SELECT x, y FROM tiles WHERE product = 2 AND zoom = 2 AND time = ?", new String[] { String.valueOf(time) })) {
			while (c.moveToNext())
				stored.add(c.getInt(0) + "/" + c.getInt(1));
		}
		assertEquals(expected, stored);
		// zoomed in, the progress bar shows until the new tiles are in
		map.mapView.getController().setZoom(5);
		// Drawing after the zoom change is what makes the map ask for the new tiles, so the
		// progress bar is already visible when checked.
		draw();
		assertEquals(View.VISIBLE, map.findViewById(R.id.progressBar1).getVisibility());
		until("zoomed tiles", () -> map.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
	}

	@Test
	public void playStepsThroughTheFramesAndPauseReturnsToTheNewest() throws Exception {
		open();
		// Waits until the newest frame has both a time and visible tile pixels.
		until("tiles drawn", () -> map.displayTime != null && Color.alpha(pixel(240, 300)) > 0);
		long newest = map.displayTime.getTime();
		ImageView button = (ImageView) map.findViewById(R.id.lapseButton);
		// paused before the first older frame is in: stays on the newest
		button.performClick();
		button.performClick();
		// Thirty steps of about 50 ms each, roughly 1.5 s, must all stay on the newest frame.
		for (int i = 0; i < 30; i++) {
			step();
			assertEquals(newest, map.displayTime.getTime());
		}
		button.performClick();
		// While playing, the button shows the pause drawable.
		assertEquals(R.drawable.pause, shadowOf(button.getDrawable()).getCreatedFromResId());
		Set<Long> times = new HashSet<>();
		Set<String> labels = new HashSet<>();
		// Collects distinct frame times and labels on every poll until four frames have been
		// shown.
		until("frames shown", () -> {
			times.add(map.displayTime.getTime());
			labels.add(text(R.id.tv1));
			return times.size() >= 4;
		});
		for (long t : times)
			assertTrue(t <= newest && (newest - t) % 600000 == 0 && newest - t <= 2400000);
		assertTrue(labels.size() >= 4);
		button.performClick();
		assertEquals(R.drawable.play, shadowOf(button.getDrawable()).getCreatedFromResId());
		// After pausing, the display goes back to the newest frame and then holds there.
		until("newest frame again", () -> map.displayTime.getTime() == newest);
		for (int i = 0; i < 30; i++) {
			step();
			assertEquals(newest, map.displayTime.getTime());
		}
	}

	@Test
	public void placesArePinsWhoseBalloonShowsTheirWeatherAndMakesThemActive() throws Exception {
		// The places are written through a separate store before open(), then closed, and the map
		// then shows them as pins.
		PrefsStore places = new PrefsStore(app);
		int denver = places.addPlace("Denver", 39.7392, -104.9903, "US");
		places.addPlace("Phoenix", 33.4484, -112.074, "US");
		places.close();
		open();
		// Three pins: the two stored places and the device.
		until("pins", () -> map.pinOverlay.size() == 3);
		assertPins(BLUE, BLUE, RED);
		// the device's position follows its fixes
		fix(32.7767, -96.797);
		until("moved", () -> pin(32.7767, -96.797) == RED);

		// The tap is aimed 10 px above Denver's point, the same spot pin() samples, so it lands on
		// the pin's body.
		Point p = map.mapView.getProjection().toPixels(new GeoPoint(39739200, -104990300), null);
		tap(p.x, p.y - 10);
		ConditionsBalloon balloon = map.conditionsBalloon;
		assertEquals(View.VISIBLE, balloon.getVisibility());
		assertEquals("Denver", ((TextView) balloon.findViewById(R.id.caption)).getText().toString());
		// The balloon fills in Denver's conditions after the request returns, so the test waits
		// for the first line.
		until("Denver's weather", () -> "Temperature: 45℉".equals(((TextView) balloon.findViewById(R.id.textView1)).getText().toString()));
		assertEquals("Wind: NW 14 mph", ((TextView) balloon.findViewById(R.id.textView2)).getText().toString());
		assertEquals("Precip chance: 40%", ((TextView) balloon.findViewById(R.id.textView3)).getText().toString());
		assertEquals(View.VISIBLE, balloon.findViewById(R.id.weatherIcon).getVisibility());

		// Clicking the balloon makes Denver the active place and switches to tab 0.
		balloon.performClick();
		assertEquals(0, main.get().getTabHost().getCurrentTab());
		assertEquals(denver, app.getPlaceId());
		main.get().getTabHost().setCurrentTab(2);
		// Back on the map, the label now follows Denver's zone, and the pins swap to Denver RED
		// and device GREEN.
		until("label in Denver's zone", () -> map.displayTime != null && text(R.id.tv1).equals(clock(map.displayTime.getTime(), "America/Denver")));
		assertPins(RED, BLUE, GREEN);
	}

	@Test
	public void layerChoicesAreKeptAcrossARestartAndLegendsFollowThem() throws Exception {
		open();
		// The legend is sampled at the bottom centre, at the height legendY() gives. The wait
		// covers lapseAnimator being created first.
		until("legend drawn", () -> map.lapseAnimator != null && pixel(map.mapView.getWidth() / 2, legendY()) == Color.rgb(21, 101, 192));
		map.findViewById(R.id.mapLayers).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		CheckBox satellite = (CheckBox) dialog.findViewById(R.id.satelliteMapping), legends = (CheckBox) dialog.findViewById(R.id.legends);
		assertFalse(satellite.isChecked());
		assertTrue(legends.isChecked());
		satellite.performClick();
		legends.performClick();
		dialog.findViewById(R.id.ok).performClick();
		assertFalse(dialog.isShowing());
		// The map view's own satellite field is read by reflection, because nothing else exposes
		// it.
		assertTrue((Boolean) ReflectionHelpers.getField(map.mapView, "satellite"));
		draw();
		// With legends turned off, the same pixel no longer has the legend colour.
		assertNotEquals(Color.rgb(21, 101, 192), pixel(map.mapView.getWidth() / 2, legendY()));
		((Spinner) map.findViewById(R.id.productSelector)).setSelection(1);
		until("Temperature chosen", () -> "Temperature".equals(map.displayName));

		main.pause().stop().destroy();
		// Eleven seconds is past the 10-second delay after the last release. The application is
		// then no longer initialized, so the next open() loads everything from storage.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertFalse(app.initialized);
		open();
		assertTrue((Boolean) ReflectionHelpers.getField(map.mapView, "satellite"));
		assertFalse(map.legendsShown);
		assertEquals("Temperature", map.displayName);
		assertEquals(1, ((Spinner) map.findViewById(R.id.productSelector)).getSelectedItemPosition());
		// a new map is at zoom 1: no tiles until "+"
		assertEquals(0, centreAlpha());
		// Zoom buttons are found by their text: "+" here, and U+2212 (the minus sign) for zooming
		// out.
		zoomButton("+").performClick();
		until("Temperature drawn at zoom 2", () -> map.mapView.getZoomLevel() == 2 && centreAlpha() > 0);
		// The Temperature alpha matches the first test's value, so the stored product's opacity
		// also survives the restart.
		assertEquals(64, centreAlpha(), 2);
		zoomButton("\u2212").performClick();
		assertEquals(1, map.mapView.getZoomLevel());
		assertEquals(0, centreAlpha());
		map.findViewById(R.id.mapLayers).performClick();
		dialog = ShadowDialog.getLatestDialog();
		// The layers dialog reflects the restored choices, not the defaults.
		assertTrue(((CheckBox) dialog.findViewById(R.id.satelliteMapping)).isChecked());
		assertFalse(((CheckBox) dialog.findViewById(R.id.legends)).isChecked());
	}

	private void open() throws InterruptedException {
		// clear of the stand-in's next 5-minute frame, so the newest frame holds through a test
		while (System.currentTimeMillis() % 300000 > 270000)
			Thread.sleep(1000);
		main = Robolectric.buildActivity(MobileMetActivity.class).setup();
		main.get().getTabHost().setCurrentTab(2);
		// past the splash
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// "Map" is the tag the tab host uses for this activity.
		map = (TiledProductsActivity) main.get().getLocalActivityManager().getActivity("Map");
	}

	private LocationManager locations() {
		return (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
	}

	private void fix(double lat, double lon) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		// The time is set to now so that the fix counts as current.
		fix.setTime(System.currentTimeMillis());
		shadowOf(locations()).simulateLocation(fix);
	}

	private int centreAlpha() {
		// The bitmap starts clear, so an alpha of 0 means nothing was drawn at the centre.
		return Color.alpha(pixel(map.mapView.getWidth() / 2, map.mapView.getHeight() / 2));
	}

	private int legendY() {
		// 12 px above the legend icon's height from the bottom edge of the map.
		return map.mapView.getHeight() - (int) map.iconSize - 12;
	}

	private void assertPins(int denver, int phoenix, int device) {
		assertEquals(denver, pin(39.7392, -104.9903));
		assertEquals(phoenix, pin(33.4484, -112.074));
		// The device pin is looked up at the application's current location, so it follows the
		// latest fix.
		assertEquals(device, pin(app.getCurrentLocation().getLatitude(), app.getCurrentLocation().getLongitude()));
	}

	private int pin(double lat, double lon) {
		// The conversion to E6 truncates rather than rounds. The sample is taken 10 px above the
		// point.
		Point p = map.mapView.getProjection().toPixels(new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6)), null);
		return pixel(p.x, p.y - 10);
	}

	private void tap(int x, int y) {
		long t = SystemClock.uptimeMillis();
		map.mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		map.mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/**
	 * Returns the first view under the map view whose text matches. It throws if no view matches.
	 */
	private View zoomButton(String label) {
		ArrayList<View> found = new ArrayList<>();
		map.mapView.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}

	private String text(int id) {
		return ((TextView) map.findViewById(id)).getText().toString();
	}

	private static String clock(long time, String zone) {
		// Produces text like "3:05 PM CDT" in US English for the given zone. Time labels are
		// compared against this.
		SimpleDateFormat format = new SimpleDateFormat("h:mm a z", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone(zone));
		return format.format(time);
	}

	/** The map view's own pixel, drawn on a clear bitmap. */
	private int pixel(int x, int y) {
		// A new bitmap is made on every call, so each sample draws the whole map again.
		Bitmap bitmap = Bitmap.createBitmap(map.mapView.getWidth(), map.mapView.getHeight(), Bitmap.Config.ARGB_8888);
		map.mapView.draw(new Canvas(bitmap));
		return bitmap.getPixel(x, y);
	}

	/** Lays out and draws the screen as a display would. */
	private void draw() {
		View root = main.get().getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		root.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
	}

	private void step() throws InterruptedException {
		// One animation tick: let the app run for 50 ms, then draw.
		TestHost.settle(50);
		draw();
	}

	private void until(String what, BooleanSupplier done) throws InterruptedException {
		// The first draw happens before any poll, so a condition already met after one frame
		// passes at once.
		draw();
		TestHost.waitFor(what, () -> {
			draw();
			return done.getAsBoolean();
		});
	}
}
