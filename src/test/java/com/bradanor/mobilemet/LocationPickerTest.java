/*
 * Runs the LocationPicker activity under Robolectric and checks the point it hands back. picker()
 * builds the activity, optionally seeded with an E6 latitude and longitude, and lays its window
 * out at a fixed size so that taps land on known pixels. Each test then acts through a map tap,
 * the find button, OK, Cancel or back. pin() reads the chosen point from the overlay, and find()
 * blocks until a geocode ends. assertResult() checks that the activity is finishing, its result
 * code, and the E6 extras it returns.
 */
package com.bradanor.mobilemet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.bradanor.testing.AppTestRunner;
import com.bradanor.testing.TestHost;
import com.google.android.maps.GeoPoint;
import com.wboy.wboystormtracker12.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The location picker on a 480x800 screen, geocoding against the API stand-in (places.json). */
@RunWith(AppTestRunner.class)
public class LocationPickerTest {
	@Before
	public void setUp() throws Exception {
		// Called before every test so that geocode requests have a server to answer them.
		TestHost.server();
	}

	/**
	 * Only an exact pair of ints is sent as the "lat" and "lon" extras. With no arguments, or any
	 * other count, the picker starts with no point.
	 */
	private static LocationPicker picker(int... latLon) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationPicker.class);
		if (latLon.length == 2)
			intent.putExtra("lat", latLon[0]).putExtra("lon", latLon[1]);
		LocationPicker p = Robolectric.buildActivity(LocationPicker.class, intent).setup().get();
		View root = p.getWindow().getDecorView();
		// The decor view is measured and laid out at 480x800 here. This fixes the map's size,
		// which the tap offsets and the degree arithmetic in tapMovesPinAndOkReturnsIt depend on.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		return p;
	}

	private static GeoPoint pin(LocationPicker p) {
		// An empty overlay means nothing has been picked yet. It is returned as null so that tests
		// can assert that no point exists.
		return p.overlay.size() == 0 ? null : p.overlay.getItem(0).getPoint();
	}

	/**
	 * A null point skips the extras check, as a cancelled result needs. The extras are read with a
	 * default of 0, so a missing extra fails unless the expected value is 0.
	 */
	private static void assertResult(LocationPicker p, int code, GeoPoint point) {
		ShadowActivity shadow = shadowOf(p);
		assertTrue(p.isFinishing());
		assertEquals(code, shadow.getResultCode());
		if (point != null) {
			assertEquals(point.getLatitudeE6(), shadow.getResultIntent().getIntExtra("lat", 0));
			assertEquals(point.getLongitudeE6(), shadow.getResultIntent().getIntExtra("lon", 0));
		}
	}

	private static void find(LocationPicker p, String address) throws InterruptedException {
		((EditText) p.findViewById(R.id.addressField)).setText(address);
		p.findViewById(R.id.findButton).performClick();
		// Polls until the activity clears searchInProgress. The progress bar must be hidden by the
		// time the flag is clear.
		TestHost.waitFor("geocode of " + address, () -> !p.searchInProgress);
		assertEquals(View.GONE, p.findViewById(R.id.progressBar).getVisibility());
	}

	@Test
	public void tapMovesPinAndOkReturnsIt() {
		LocationPicker p = picker(34730400, -86586100);
		assertEquals(-86586100, pin(p).getLongitudeE6());
		View map = p.findViewById(R.id.map1);
		// The tap point is 100 px right of and 100 px below the map's centre. The down and up
		// events at one spot, 50 ms apart, make a tap rather than a drag.
		float x = map.getWidth() / 2f + 100, y = map.getHeight() / 2f + 100;
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// zoom 15: 100 px east is 100 * 360 / (256 * 2^15) degrees, 100 px south that times cos(lat)
		double d = 100 * 360.0 / (256 << 15);
		// 256 << 15 is 8388608, so d = 36000 / 8388608 ≈ 0.0042915°. cos(34.7304°) ≈ 0.8219, so
		// the pin should sit near 34.726873 N and -86.581808 E, within 2e-6°.
		assertEquals(34.7304 - d * Math.cos(Math.toRadians(34.7304)), pin(p).getLatitudeE6() / 1E6, 2e-6);
		assertEquals(-86.5861 + d, pin(p).getLongitudeE6() / 1E6, 2e-6);
		p.findViewById(R.id.okButton).performClick();
		// OK returns the moved pin, not the seeded one.
		assertResult(p, Activity.RESULT_OK, pin(p));
	}

	@Test
	public void findGeocodesAddressAndBackReturnsIt() throws Exception {
		LocationPicker p = picker();
		// An address the server cannot match leaves the picker with no pin at all.
		find(p, "nowhere at all");
		assertEquals(null, pin(p));
		find(p, "bannock");
		assertEquals(39.7392, pin(p).getLatitudeE6() / 1E6, 2e-6);
		assertEquals(-104.9903, pin(p).getLongitudeE6() / 1E6, 2e-6);
		// Back also returns RESULT_OK with the geocoded point, the same as OK does.
		p.onBackPressed();
		assertResult(p, Activity.RESULT_OK, pin(p));
	}

	@Test
	public void cancelOrNothingPickedReturnsCancelled() {
		LocationPicker p = picker(34730400, -86586100);
		// Cancel yields RESULT_CANCELED even when a point is set, and OK yields it too when
		// nothing was picked.
		p.findViewById(R.id.cancelButton).performClick();
		assertResult(p, Activity.RESULT_CANCELED, null);
		p = picker();
		p.findViewById(R.id.okButton).performClick();
		assertResult(p, Activity.RESULT_CANCELED, null);
	}

	@Test
	public void failedGeocodeMovesNothing() throws Exception {
		BaronWeatherApplication app = (BaronWeatherApplication) RuntimeEnvironment.getApplication();
		// The application is acquired so that its data store is open before the key is
		// overwritten.
		app.acquire();
		// a key the server does not know: every request is refused (401)
		app.getDataStore().savePair(app.getString(R.string.hostName), app.getString(R.string.baronKeystoreKey), "unknown", "x");
		LocationPicker p = picker(34730400, -86586100);
		find(p, "bannock");
		// Both refused geocodes, for two different addresses, leave the seeded pin where it was.
		assertEquals(34730400, pin(p).getLatitudeE6());
		find(p, "denver");
		assertEquals(34730400, pin(p).getLatitudeE6());
	}
}
