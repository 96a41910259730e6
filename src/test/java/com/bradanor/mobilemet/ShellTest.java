/*
 * Tests the tab host MobileMetActivity and the application services behind it, using Robolectric's
 * paused main looper, which idle() advances. start() builds the host with an optional "tab" extra
 * and "tabSwitchCookie" extra. fix() feeds one position to both the GPS and network providers,
 * each fix 10 minutes after the last on a clock the test keeps, and then idles so the application
 * handles it. quit() destroys the host and idles 10 s so the delayed shutdown runs. Other helpers
 * read the Current tab's temperature, open the options menu through a PopupMenu, and read or
 * dismiss the message dialog.
 */
package com.bradanor.mobilemet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupMenu;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bradanor.testing.AppTestRunner;
import com.bradanor.testing.TestHost;
import com.wboy.wboystormtracker12.R;

import java.io.InputStream;
import java.time.Duration;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

/** The tab host, its menu and dialogs, and the application's services and location updates. */
@RunWith(AppTestRunner.class)
public class ShellTest {
	private BaronWeatherApplication app;
	private ShadowLocationManager locations;
	/**
	 * Starts at now. Each fix() adds 600000 ms, so every fix is strictly newer than the one before
	 * it.
	 */
	private long clock = System.currentTimeMillis();

	@Before
	public void setUp() throws Exception {
		TestHost.server();
		app = (BaronWeatherApplication) RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
	}

	private void fix(double lat, double lon) {
		clock += 600000;
		for (String p : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			Location l = new Location(p);
			l.setLatitude(lat);
			l.setLongitude(lon);
			l.setTime(clock);
			// The elapsed-realtime stamp is the same millisecond value in nanoseconds, so both
			// clocks move on together.
			l.setElapsedRealtimeNanos(clock * 1000000);
			locations.simulateLocation(l);
		}
		// Idling for 0 ms runs the posted work without moving time on.
		idle(0);
	}

	private static void idle(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * A tab of -1 or a cookie of 0 leaves that extra out.
	 */
	private ActivityController<MobileMetActivity> start(int tab, int cookie) {
		Intent i = new Intent(app, MobileMetActivity.class);
		if (tab != -1)
			i.putExtra("tab", tab);
		if (cookie != 0)
			i.putExtra("tabSwitchCookie", cookie);
		return Robolectric.buildActivity(MobileMetActivity.class, i).setup();
	}

	/** Closes the tab host and lets the application's services close, as when the process ends. */
	private void quit(ActivityController<MobileMetActivity> c) {
		c.pause().stop().destroy();
		// Ten seconds is exactly the delay after which the services close, as
		// servicesCloseTenSecondsAfterTheLastReleaseUnlessAClientReturns shows.
		idle(10000);
	}

	private static String temperature(MobileMetActivity a) {
		return ((TextView) a.getLocalActivityManager().getActivity("Current").findViewById(R.id.temperature)).getText().toString();
	}

	private static void waitForTemperature(MobileMetActivity a, String t) throws InterruptedException {
		TestHost.waitFor(t, () -> temperature(a).equals(t));
	}

	private static void select(MobileMetActivity a, int item) {
		Menu menu = new PopupMenu(a, null).getMenu();
		a.onCreateOptionsMenu(menu);
		// The menu must have exactly five items before one is chosen by id.
		assertEquals(5, menu.size());
		a.onOptionsItemSelected(menu.findItem(item));
	}

	private static Dialog shownDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Returns null when no dialog was shown or the latest one has been dismissed.
		return d != null && d.isShowing() ? d : null;
	}

	private static String dismissMessage() {
		Dialog d = shownDialog();
		// Throws when no dialog is showing, which fails the test.
		String text = ((TextView) d.findViewById(R.id.message)).getText().toString();
		d.findViewById(R.id.okButton).performClick();
		return text;
	}

	@Test
	public void splashShowsForTwoSecondsThenTheTabs() {
		long started = SystemClock.uptimeMillis();
		MobileMetActivity a = start(-1, 0).get();
		View splash = a.findViewById(R.id.splashScreenImage);
		// Idles until 1990 ms after the time taken before setup. Tabs must not yet be visible
		// then, but must be by about 2190 ms.
		idle((int) (started + 1990 - SystemClock.uptimeMillis()));
		assertEquals(View.VISIBLE, splash.getVisibility());
		assertEquals(View.INVISIBLE, a.getTabHost().getVisibility());
		idle(200);
		assertEquals(View.INVISIBLE, splash.getVisibility());
		assertEquals(View.VISIBLE, a.getTabHost().getVisibility());
	}

	@Test
	public void opensOnTheLastTabOrTheIntentsTabOncePerCookie() {
		ActivityController<MobileMetActivity> c = start(-1, 0);
		c.get().getTabHost().setCurrentTab(1);
		// Quitting on tab 1 stores it as the last tab.
		quit(c);
		assertEquals(1, start(-1, 0).get().getTabHost().getCurrentTab());
		// no cookie matches the stored default 0: ignored
		assertEquals(1, start(0, 0).get().getTabHost().getCurrentTab());
		// A new cookie applies its tab and skips the splash at once.
		MobileMetActivity a = start(0, 7).get();
		assertEquals(0, a.getTabHost().getCurrentTab());
		assertEquals(View.VISIBLE, a.getTabHost().getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.splashScreenImage).getVisibility());
		// the same cookie again is a switch already made
		assertEquals(1, start(0, 7).get().getTabHost().getCurrentTab());
		ActivityController<MobileMetActivity> running = start(-1, 0);
		// A running host also switches when it is given a new intent with a fresh cookie.
		running.newIntent(new Intent().putExtra("tab", 0).putExtra("tabSwitchCookie", 8));
		assertEquals(0, running.get().getTabHost().getCurrentTab());
	}

	@Test
	public void noNetworkShowsNoInternetOnEachResume() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means there is no connection. The message shows on create and
		// again after a pause and resume.
		shadowOf(cm).setActiveNetworkInfo(null);
		ActivityController<MobileMetActivity> c = start(-1, 0);
		assertEquals(app.getString(R.string.cannotConnectToInternet), dismissMessage());
		c.pause().resume();
		assertEquals(app.getString(R.string.cannotConnectToInternet), dismissMessage());
	}

	@Test
	public void positionOrPlaceOutsideTheUsShowsLimitedDataOnce() {
		fix(34.7304, -86.5861);
		ActivityController<MobileMetActivity> c = start(-1, 0);
		assertEquals(null, shownDialog());
		fix(61.2181, -149.9003);
		// The first fix outside the service area shows the message.
		assertEquals(app.getString(R.string.locNotSvcable), dismissMessage());
		fix(21.3069, -157.8583);
		// A further fix right after the message shows nothing.
		assertEquals(null, shownDialog());
		// A fix back in the US re-arms the message, so the next fix outside shows it again.
		fix(39.7392, -104.9903);
		fix(61.2181, -149.9003);
		assertEquals(app.getString(R.string.locNotSvcable), dismissMessage());
		// a chosen place is judged by its country code when the tab host resumes; a US one re-arms
		app.setPlace(app.getDataStore().addPlace("Boston", 42.36, -71.06, "US"), "Boston", 42.36, -71.06, "US", true);
		c.pause().resume();
		app.setPlace(app.getDataStore().addPlace("Toronto", 43.65, -79.38, "CA"), "Toronto", 43.65, -79.38, "CA", true);
		c.pause().resume();
		assertEquals(app.getString(R.string.locNotSvcable), dismissMessage());
		// The same non-US place on the next resume does not show the message again.
		c.pause().resume();
		assertEquals(null, shownDialog());
	}

	@Test
	public void fixWhileCurrentLocationIsActiveLoadsItsWeather() throws Exception {
		fix(34.7304, -86.5861);
		ActivityController<MobileMetActivity> c = start(-1, 0);
		// Each position's temperature comes from the server's answer for it.
		waitForTemperature(c.get(), "78℉");
		fix(39.7392, -104.9903);
		waitForTemperature(c.get(), "45℉");
		app.setPlace(app.getDataStore().addPlace("Boston", 42.3601, -71.0589, "US"), "Boston", 42.3601, -71.0589, "US", true);
		c.pause().resume();
		waitForTemperature(c.get(), "38℉");
		fix(47.6062, -122.3321);
		TestHost.settle(1000);
		// With a stored place active, a new fix does not reload the weather, even after a second.
		assertEquals("38℉", temperature(c.get()));
	}

	@Test
	public void fixesWithin5KmOfTheLastHandledOneAreIgnored() {
		// 49.3 N is the box's edge: 49.28 is inside, 49.31 (3.3 km on) and 49.33 (5.6 km on) outside
		fix(49.28, -100);
		// The first fix happened before start, so it is the last one handled.
		start(-1, 0);
		fix(49.31, -100);
		assertEquals(null, shownDialog());
		fix(49.33, -100);
		assertEquals(app.getString(R.string.locNotSvcable), dismissMessage());
	}

	@Test
	public void menuItemsDoTheirJobs() throws Exception {
		fix(34.7304, -86.5861);
		MobileMetActivity a = start(-1, 0).get();
		waitForTemperature(a, "78℉");
		select(a, R.id.changeLocation);
		// The change-location item starts the place chooser.
		assertEquals(PlacesChooserActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		select(a, R.id.setPreferences);
		assertTrue(shownDialog().findViewById(R.id.unitsSelection) instanceof RadioGroup);

		select(a, R.id.email_support);
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:" + app.getString(R.string.supportAddress), mail.getDataString());
		// The user id in the mail body is the first value of the stored key pair.
		String key = app.getDataStore().loadPair(app.getString(R.string.hostName), app.getString(R.string.baronKeystoreKey)).first;
		assertEquals("\n\n---\nSDK version: 35\nApp version: 1.0\nUser ID: " + key + "\n", mail.getStringExtra(Intent.EXTRA_TEXT));

		int[] items = { R.id.menu_terms, R.id.menu_privacy };
		int[] views = { R.id.termsConditions, R.id.privacyPolicy };
		String[] titles = { "Terms and Conditions", "Privacy Policy" };
		for (int i = 0; i < 2; i++) {
			select(a, items[i]);
			Intent started = shadowOf(app).getNextStartedActivity();
			Activity page = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
			String url = shadowOf((WebView) page.findViewById(views[i])).getLastLoadedUrl();
			assertTrue(url, url.startsWith("file:///android_asset/"));
			try (InputStream in = app.getAssets().open(url.substring(22))) {
				assertTrue(new String(in.readAllBytes(), "UTF-8").contains(titles[i]));
			}
		}
	}

	@Test
	public void servicesCloseTenSecondsAfterTheLastReleaseUnlessAClientReturns() {
		ActivityController<MobileMetActivity> c = start(-1, 0);
		ScheduledThreadPoolExecutor first = app.getExecutor();
		c.pause().stop().destroy();
		// Nine seconds is inside the delay. Starting again within it keeps the same executor, and
		// it stays open.
		idle(9000);
		c = start(-1, 0);
		idle(5000);
		assertSame(first, app.getExecutor());
		assertFalse(first.isShutdown());
		c.pause().stop().destroy();
		idle(9990);
		assertFalse(first.isShutdown());
		// The executor shuts down exactly 10000 ms after the last release.
		idle(10);
		assertTrue(first.isShutdown());
		start(-1, 0);
		// A start after shutdown creates a fresh executor.
		assertNotSame(first, app.getExecutor());
		assertFalse(app.getExecutor().isShutdown());
	}

	@Test
	public void accuracyAndHostChooseProviderAndInterval() {
		ActivityController<MobileMetActivity> c = start(-1, 0);
		assertEquals(300000, locations.getLocationRequests(LocationManager.NETWORK_PROVIDER).get(0).getIntervalMillis());
		// The accuracy is saved as HIGH by its ordinal. It takes effect on the next start.
		app.getDataStore().saveOptions(false, 0, -1, false, -1, true, Accuracy.HIGH.ordinal());
		quit(c);
		// Quitting removes the location requests.
		assertTrue(locations.getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());
		c = start(-1, 0);
		assertEquals(180000, locations.getLocationRequests(LocationManager.GPS_PROVIDER).get(0).getIntervalMillis());
		c.get().getTabHost().setCurrentTab(2);
		idle(0);
		// Showing the map tab shortens the GPS interval from 180000 ms to 60000 ms.
		assertEquals(60000, locations.getLocationRequests(LocationManager.GPS_PROVIDER).get(0).getIntervalMillis());
	}
}
