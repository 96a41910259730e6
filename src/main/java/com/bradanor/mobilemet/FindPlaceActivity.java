/*
 * Place search screen: typing in the entry field goes to a CityTextWatcher and the OK button to a
 * PlaceSearchClickListener, and results fill resultsAdapter, whose rows use the place_found_entry
 * layout. Its state fields are package-visible, and the static finishSearch and clearIdle reset
 * the searching and idle flags from outside the instance. The activity holds the application's
 * shared services from onCreate until onDestroy.
 */
package com.bradanor.mobilemet;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.bradanor.webapi.BaronTextProducts$GeocodeLookupResult$Entry;
import com.bradanor.webapi.WebApiClient;
import com.wboy.wboystormtracker12.R;

/**
 * Place search screen; results are listed and a chosen entry is handled by PlaceResultSelectListener.
 */
public class FindPlaceActivity extends Activity {

	BaronWeatherApplication app;
	WebApiClient apiService;
	PrefsStore dataStore;
	ArrayAdapter resultsAdapter = null;
	String lastQuery = null;
	boolean searching = false;
	/**
	 * Starts true and is only cleared by clearIdle; onCreate resets it for each new screen.
	 */
	boolean idle = true;
	ProgressBar progressBar;

	static void finishSearch(FindPlaceActivity activity) {
		activity.searching = false;
	}

	static void clearIdle(FindPlaceActivity activity) {
		activity.idle = false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		app = (BaronWeatherApplication) getApplication();
		app.acquire();

		apiService = app.getApiService();
		dataStore = app.getDataStore();

		setContentView(R.layout.findlocation);

		// Initialize the array adapter.
		resultsAdapter = new ArrayAdapter(this,
				R.layout.place_found_entry, R.id.city_entry);

		// Set up our ListView with the adapter we just created.
		final ListView resultList = (ListView) findViewById(R.id.findPlaceResultsList);
		resultList.setAdapter(resultsAdapter);

		progressBar = (ProgressBar) findViewById(R.id.progressBar1);

		final EditText entry = (EditText) findViewById(R.id.entry);
		entry.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		entry.addTextChangedListener(new CityTextWatcher(this));

		// Reset before setText, because the watcher is already attached and may fire on the empty
		// text.
		idle = true;
		lastQuery = null;

		entry.setText("");

		final Button okButton = (Button) findViewById(R.id.ok);

		okButton.setOnClickListener(new PlaceSearchClickListener(this, entry));

		resultList.setOnItemClickListener(new PlaceResultSelectListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		app.release();
	}

	/**
	 * Returns an empty string if state or city is missing. A street wins over a postal code:
	 * street "12 Main St" gives "12 Main St, Springfield, IL", postal "62701" alone gives
	 * "Springfield, IL 62701", and neither gives "Springfield, IL".
	 */
	static String formatEntry(BaronTextProducts$GeocodeLookupResult$Entry entry) {
		if (entry.state == null || entry.city == null) {
			return "";
		}

		if (entry.street != null) {
			return String.format("%1$s, %2$s, %3$s", entry.street, entry.city, entry.state);
		} else if (entry.postal != null) {
			return String.format("%1$s, %2$s %3$s", entry.city, entry.state, entry.postal);
		} else {
			return String.format("%1$s, %2$s", entry.city, entry.state);
		}
	}

	/**
	 * searching stays true until PlaceSearchTask calls finishSearch.
	 */
	final void startSearch(LookupType lookupType,
			String query) {
		// Raised before the task is created, so the flag is already true while the search runs.
		searching = true;
		new PlaceSearchTask(this, lookupType, query).execute(new Void[0]);
	}
}
