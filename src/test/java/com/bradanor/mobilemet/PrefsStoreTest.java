/*
 * Checks what BaronWeatherApplication keeps in its PrefsStore across process starts, and how store
 * sessions are counted. restart() builds a second application attached to the first one's base
 * context and acquires it, so it reads back the same storage. Other tests check the map's pins
 * after a place is deleted, the support mail's text with no stored user id, and that a background
 * task's session keeps the store open after the application releases it.
 */
package com.bradanor.mobilemet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;

import com.bradanor.testing.AppTestRunner;
import com.bradanor.testing.TestHost;
import com.wboy.wboystormtracker12.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(AppTestRunner.class)
public class PrefsStoreTest {
	private BaronWeatherApplication app;

	@Before
	public void setUp() throws Exception {
		TestHost.server();
		app = (BaronWeatherApplication) RuntimeEnvironment.getApplication();
	}

	/** The application created again on the same storage, as the next start of the process does. */
	private BaronWeatherApplication restart() {
		BaronWeatherApplication fresh = new BaronWeatherApplication();
		ReflectionHelpers.callInstanceMethod(Application.class, fresh, "attach", ClassParameter.from(Context.class, app.getBaseContext()));
		fresh.acquire();
		return fresh;
	}

	private static void click(int id) {
		// Clicks a view in the most recently shown dialog.
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	@Test
	public void settingsAndActivePlaceSurviveRestart() throws Exception {
		MobileMetActivity tabs = Robolectric.buildActivity(MobileMetActivity.class).setup().get();
		PrefsStore store = app.getDataStore();
		store.addPlace("Seattle", 47.6062, -122.3321, "US");
		store.addPlace("Boston", 42.3601, -71.0589, "US");
		int denver = store.addPlace("Denver", 39.7392, -104.9903, "US");
		// The private accuracy level is set by reflection, because no setter is used here.
		ReflectionHelpers.setField(app, "accuracyLevel", Accuracy.MEDIUM);
		tabs.getTabHost().setCurrentTab(2);
		// Choosing tab 2 records it as the last tab. The settle lets the map start before its
		// spinner is used.
		TestHost.settle(300);
		TiledProductsActivity map = (TiledProductsActivity) tabs.getLocalActivityManager().getActivity("Map");
		Spinner products = map.findViewById(R.id.productSelector);
		// Selecting product 1 and then 0 makes the stored product change away and back, so 0 is
		// actually written rather than left as a default.
		for (int product : new int[] { 1, 0 }) {
			products.setSelection(product);
			TestHost.settle(300);
		}
		map.findViewById(R.id.mapLayers).performClick();
		// Turns satellite on and legends off, the reverse of the defaults.
		click(R.id.satelliteMapping);
		click(R.id.legends);
		ListView list = Robolectric.buildActivity(PlacesChooserActivity.class).setup().get().findViewById(R.id.cachedLocationsList);
		list.performItemClick(null, 1, 0); // sorted by name: Boston, Denver, Seattle

		// Everything below is read by a new application instance from storage alone.
		BaronWeatherApplication fresh = restart();
		assertEquals(2, fresh.getSelectedTab()); // the last tab
		assertEquals(0, fresh.getProduct()); // the map product
		assertTrue(fresh.isSatellite());
		assertFalse(fresh.isLegendsShown());
		assertEquals(Accuracy.MEDIUM, ReflectionHelpers.getField(fresh, "accuracyLevel"));
		assertFalse(fresh.isUsingCurrentLocation());
		assertEquals(denver, fresh.getPlaceId());
		assertEquals("Denver", fresh.getPlaceName());
		assertEquals("US", fresh.getPlaceCode());
	}

	@Test
	public void deletedPlaceLeavesMapAndActivePlaceFallsBack() throws Exception {
		app.acquire();
		PrefsStore store = app.getDataStore();
		store.addPlace("Denver", 39.7392, -104.9903, "US");
		int seattle = store.addPlace("Seattle", 47.6062, -122.3321, "US");
		store.addPlace("Boston", 42.3601, -71.0589, "US");
		// Seattle is made the active place before it is deleted.
		app.setPlace(seattle, "Seattle", 47.6062, -122.3321, "US", false);
		// the chooser's delete (PlacesTest.chooserDeleteAsksThenRemoves) calls this
		store.deleteLocation(seattle);

		TiledProductsActivity map = Robolectric.buildActivity(TiledProductsActivity.class).setup().get();
		TestHost.waitFor("map pins", () -> map.pinOverlay.size() > 0);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < map.pinOverlay.size(); i++)
			names.add(map.pinOverlay.createItem(i).getTitle());
		// The pins list the remaining places in the order they were stored, and the deleted
		// Seattle is gone.
		assertEquals("[Denver, Boston]", names.toString());

		BaronWeatherApplication fresh = restart();
		// The deleted active place falls back to current location, with id -1 and no name.
		assertTrue(fresh.isUsingCurrentLocation());
		assertEquals(-1, fresh.getPlaceId());
		assertNull(fresh.getPlaceName());
	}

	@Test
	public void supportMailWithoutAStoredUserIdSaysUnknown() throws Exception {
		MobileMetActivity tabs = Robolectric.buildActivity(MobileMetActivity.class).setup().get();
		tabs.onOptionsItemSelected(new RoboMenuItem(R.id.email_support));
		// The chooser intent carries the mail intent as its EXTRA_INTENT.
		Intent mail = shadowOf((Activity) tabs).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("User ID: Unknown\n"));
	}

	@Test
	public void placesTaskKeepsDatabaseOpenUntilItEnds() throws Exception {
		PausedExecutorService tasks = new PausedExecutorService();
		// AsyncTasks go to a paused executor, so the map's places task is queued but does not run.
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		ActivityController<TiledProductsActivity> map = Robolectric.buildActivity(TiledProductsActivity.class).setup();
		PrefsStore store = app.getDataStore();
		map.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11)); // the release's stop task closes the store
		assertFalse(app.initialized);
		// A non-null session means the store is still open, although the application has released
		// it. The queued task still holds its own session.
		Callback probe = store.getSession();
		assertNotNull("closed under the running task", probe);
		// Releases only the probe's own session.
		probe.call();
		tasks.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		// Once the task has run and its session is released, the store is closed and gives no new
		// session.
		assertNull(store.getSession());
		tasks.shutdown();
	}

	@Test
	public void sessionsReleaseOnceAndTileStoreKeepsItsOwn() {
		PrefsStore store = new PrefsStore(app);
		Callback task = store.getSession();
		// The second call on the same session must not count as a second release, since the store
		// still hands out a session afterwards.
		task.call();
		task.call();
		Callback probe = store.getSession();
		assertNotNull(probe);
		probe.call();
		TileCacheStore tiles = new TileCacheStore(Robolectric.buildActivity(Activity.class).get());
		// Releasing one tile-store session leaves the store open, because it keeps its own
		// session.
		tiles.getSession().call();
		assertNotNull(tiles.getSession());
	}
}
