/*
 * Tests the place chooser list and the find-place search with the application acquired before each
 * test. chooser() stores three places and shows the list, and rows() reads the visible rows after
 * idling the main looper. For find-place, type() sets the entry text several times without idling,
 * so that several searches are triggered in quick order. expect() then polls until the results
 * adapter holds exactly the wanted strings and no search is running. The last test calls the
 * static formatEntry directly.
 */
package com.bradanor.mobilemet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bradanor.testing.AppTestRunner;
import com.bradanor.testing.TestHost;
import com.bradanor.webapi.BaronTextProducts$GeocodeLookupResult$Entry;
import com.wboy.wboystormtracker12.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The place chooser and the find-place screen, against the API stand-in (places.json). */
@RunWith(AppTestRunner.class)
public class PlacesTest {
	private BaronWeatherApplication app;

	@Before
	public void setUp() throws Exception {
		TestHost.server();
		app = (BaronWeatherApplication) RuntimeEnvironment.getApplication();
		// Acquiring opens the data store before the tests write places into it.
		app.acquire();
	}

	private PlacesChooserActivity chooser() {
		app.getDataStore().addPlace("Seattle, WA", 47.6062, -122.3321, "US");
		app.getDataStore().addPlace("Boston, MA", 42.3601, -71.0589, "US");
		app.getDataStore().addPlace("Denver, CO", 39.7392, -104.9903, "US");
		// Places are added out of name order. The list shows them sorted, as Boston, Denver,
		// Seattle.
		PlacesChooserActivity a = Robolectric.buildActivity(PlacesChooserActivity.class,
				new Intent(app, PlacesChooserActivity.class)).setup().get();
		// Idling lets the list fill before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	private static List<String> rows(ListView list) {
		// Only laid-out child rows are read, so this lists the visible rows and not the whole
		// adapter.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++)
			texts.add(((TextView) list.getChildAt(i).findViewById(R.id.city_entry)).getText().toString());
		return texts;
	}

	@Test
	public void chooserListsPlacesAndTappingOneMakesItActive() {
		PlacesChooserActivity a = chooser();
		ListView list = a.findViewById(R.id.cachedLocationsList);
		assertEquals(Arrays.asList("Boston, MA", "Denver, CO", "Seattle, WA"), rows(list));
		// Position 2 is Seattle after sorting. Choosing it sets the active place, turns off
		// current location, and sets the flag that consumeLocationUpdated returns.
		list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
		assertEquals("Seattle, WA", app.getPlaceName());
		assertFalse(app.isUsingCurrentLocation());
		assertTrue(app.consumeLocationUpdated());
		assertEquals(-122.3321, app.getLongitude(), 1e-9);
		assertTrue(a.isFinishing());
	}

	@Test
	public void chooserDeleteAsksThenRemoves() {
		PlacesChooserActivity a = chooser();
		ListView list = a.findViewById(R.id.cachedLocationsList);
		// Row 1 is Denver, and the confirm dialog names that place.
		list.getChildAt(1).findViewById(R.id.delete_entry).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("Remove Denver, CO from list?", ((TextView) d.findViewById(R.id.delete_confirm_text)).getText().toString());
		d.findViewById(R.id.button1).performClick();
		assertFalse(d.isShowing());
		assertEquals(Arrays.asList("Boston, MA", "Seattle, WA"), rows(list));
		// The store now holds two places, so the list and the store agree.
		assertEquals(2, app.getDataStore().queryLocations().getCount());
	}

	@Test
	public void chooserUseCurrentLocation() {
		Location fix = new Location("gps");
		fix.setLatitude(33.4484);
		fix.setLongitude(-112.074);
		// The fix goes straight to the application, so "use current" has a position to take.
		app.onLocationChanged(fix);
		PlacesChooserActivity a = chooser();
		a.findViewById(R.id.useCurrent).performClick();
		assertTrue(app.isUsingCurrentLocation());
		// Using the current location sets the place id to -1 and takes the coordinates from the
		// last fix.
		assertEquals(-1, app.getPlaceId());
		assertTrue(app.consumeLocationUpdated());
		assertEquals(33.4484, app.getLatitude(), 1e-9);
		assertTrue(a.isFinishing());
	}

	@Test
	public void chooserEnterNewLocationOpensFindPlace() {
		PlacesChooserActivity a = chooser();
		a.findViewById(R.id.enterNewLocation).performClick();
		// "Enter new location" starts find-place and closes the chooser.
		assertEquals(FindPlaceActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	private static FindPlaceActivity findPlace() {
		return Robolectric.buildActivity(FindPlaceActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FindPlaceActivity.class)).setup().get();
	}

	private static List<String> results(FindPlaceActivity a) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < a.resultsAdapter.getCount(); i++)
			texts.add(a.resultsAdapter.getItem(i).toString());
		return texts;
	}

	private static void type(FindPlaceActivity a, String... texts) {
		for (String text : texts)
			((EditText) a.findViewById(R.id.entry)).setText(text);
	}

	private static void expect(FindPlaceActivity a, String... listed) throws InterruptedException {
		List<String> want = Arrays.asList(listed);
		// With no strings given, this waits for an empty list with no search running.
		TestHost.waitFor("results " + want, () -> results(a).equals(want) && !a.searching);
	}

	@Test
	public void findPlaceTypingSearchesCitiesAndTapSavesActivePlace() throws Exception {
		FindPlaceActivity a = findPlace();
		type(a, "ho");
		expect(a, "Honolulu, HI 96813");
		ListView list = a.findViewById(R.id.findPlaceResultsList);
		// Tapping the only result makes it the active place and also saves it. It is then the
		// first stored row, with its id in column 0 and its name in column 1.
		list.performItemClick(null, 0, 0);
		assertEquals("Honolulu, HI 96813", app.getPlaceName());
		assertEquals(21.3069, app.getLatitude(), 1e-9);
		assertEquals(-157.8583, app.getLongitude(), 1e-9);
		Cursor saved = app.getDataStore().queryLocations();
		assertTrue(saved.moveToFirst());
		assertEquals(app.getPlaceId(), saved.getInt(0));
		assertEquals("Honolulu, HI 96813", saved.getString(1));
		assertTrue(a.isFinishing());
	}

	@Test
	public void findPlaceEmptyTextClearsAndNewestTextIsKept() throws Exception {
		FindPlaceActivity a = findPlace();
		type(a, "B");
		expect(a, "Boston, MA 02201");
		// Empty text clears the results.
		type(a, "");
		expect(a);
		// typed while "S" is searched: only the newest, "De", is searched next
		type(a, "S", "Se", "", "D", "De");
		expect(a, "Denver, CO 80202");
		TestHost.settle(500);
		// Half a second later nothing is still queued, and the results are unchanged.
		assertEquals(null, a.lastQuery);
		assertEquals(Arrays.asList("Denver, CO 80202"), results(a));
	}

	@Test
	public void findPlaceOkSearchesAddressEvenWhileCitySearchRuns() throws Exception {
		FindPlaceActivity a = findPlace();
		type(a, "denver");
		// OK searches the text as an address, right after typing started a city search, and the
		// address result is what gets listed.
		a.findViewById(R.id.ok).performClick();
		expect(a, "1437 Bannock St, Denver, CO");
		type(a, "Boston");
		// Typing after the address search does not replace its result within 500 ms, and the
		// progress bar is hidden.
		TestHost.settle(500);
		assertEquals(Arrays.asList("1437 Bannock St, Denver, CO"), results(a));
		assertEquals(View.GONE, a.progressBar.getVisibility());
	}

	@Test
	public void findPlaceFailedAnswerListsNothing() throws Exception {
		// a key the server does not know: every request is refused (401)
		app.getDataStore().savePair(app.getString(R.string.hostName), app.getString(R.string.baronKeystoreKey), "unknown", "x");
		FindPlaceActivity a = findPlace();
		type(a, "den");
		// The refused city search lists nothing.
		expect(a);
		a.findViewById(R.id.ok).performClick();
		// OK shows the progress bar while the address request is made, and the bar is hidden once
		// it fails.
		assertEquals(View.VISIBLE, a.progressBar.getVisibility());
		expect(a);
		assertEquals(View.GONE, a.progressBar.getVisibility());
	}

	@Test
	public void entryTextNeedsCityAndState() {
		BaronTextProducts$GeocodeLookupResult$Entry e = new BaronTextProducts$GeocodeLookupResult$Entry();
		e.city = "Mobile";
		e.state = "AL";
		assertEquals("Mobile, AL", FindPlaceActivity.formatEntry(e));
		e.street = "1 Main St";
		e.state = null;
		// Both city and state are needed. With no state the result is an empty string, even when a
		// street is set.
		assertEquals("", FindPlaceActivity.formatEntry(e));
	}
}
