/*
 * Lists the saved places from the data store and lets the user pick one, add one through another
 * screen, return to current location, or delete one after a confirmation dialog. The cursor field
 * holds the cursor the adapter shows, and swapCursor closes the previous one each time a new query
 * replaces it; onDestroy closes the last. selectedPosition names the row that the delete prompt
 * labels and that deleteLocationAt removes.
 */
package com.bradanor.mobilemet;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bradanor.webapi.WebApiClient;
import com.flurry.android.FlurryAgent;
import com.wboy.wboystormtracker12.R;

public class PlacesChooserActivity extends Activity {

	private WebApiClient webApi;

	private PrefsStore locationStore;

	private PlacesCursorAdapter adapter;

	int selectedPosition;

	private MenuItem deleteMenuItem;

	BaronWeatherApplication app;

	Cursor cursor = null;  


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    app = (BaronWeatherApplication)getApplication(); 
    app.acquire(); 

    webApi = app.getApiService();
    locationStore = app.getDataStore();

    setContentView(R.layout.setlocation);
    setTitle("Select location");

    Button addNewLocationButton = (Button)findViewById(R.id.enterNewLocation);
    addNewLocationButton.setOnClickListener(new OpenFindPlaceListener(this));

    Button useCurrentLocationButton = (Button)findViewById(R.id.useCurrent);
    useCurrentLocationButton.setOnClickListener(new ClosePlacesListener(this));

    ListView listView = (ListView)findViewById(R.id.cachedLocationsList);
    // Replaced below by PlaceSelectListener once the adapter is set.
    listView.setOnItemClickListener(new NoOpItemClickListener(this));

    DeletePromptCallback setDelete = new DeletePromptCallback(this);

    String[] from = new String[] { "name" };
    int[] to = new int[] { R.id.city_entry };
    // The adapter starts with one query and is given a fresh one below; swapCursor closes the
    // first.
    adapter = new PlacesCursorAdapter(this, swapCursor(locationStore.queryLocations()),
        from, to, setDelete);

    listView.setAdapter(adapter);
    listView.setItemsCanFocus(false);

    listView.setOnItemClickListener(new PlaceSelectListener(this));

    adapter.changeCursor(swapCursor(locationStore.queryLocations())); 
  }


	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item)   {
		boolean result; 
		if (item == deleteMenuItem) { 
			deleteLocationAt(selectedPosition);
			result = true;
		}
		else 
			result = super.onMenuItemSelected(featureId, item); 
		return result;
	}

	/**
	 * Closes the cursor being replaced and keeps the new one, returning it so a query can be
	 * passed straight to the adapter. Passing null just closes the current cursor.
	 */
	private Cursor swapCursor(Cursor c) {
		if (cursor != null) cursor.close();
		cursor = c;
		return c;
	}

	final void deleteLocationAt(int i) { 
    // Positions out of range, including negative ones, do nothing. Column 0 of the row is the id
    // passed to the store, and the list is re-queried afterwards.
    if (i >= 0 && i < cursor.getCount())  {
      cursor.moveToPosition(i);
      locationStore.deleteLocation(cursor.getInt(0));

      adapter.changeCursor(swapCursor(locationStore.queryLocations()));
    }
	}

	@Override
	protected void onResume() {
		super.onResume();
		app.getRequestManager().refresh();
	}

	@Override
	protected void onStart() {
		super.onStart();
    FlurryAgent.onStartSession(this, getString(R.string.flurryApiKey));
		FlurryAgent.logEvent("location manager entered"); 
	}

	@Override
	protected void onStop() {
		super.onStop();
    FlurryAgent.onEndSession(this);
	}
    
  @SuppressWarnings("deprecation")
  @Override
  protected Dialog onCreateDialog(int id) {
    Dialog dialog = null; 
    // Id 6 is the delete confirmation. Its button listener receives the dialog, and its text is
    // filled for each showing in onPrepareDialog.
    if (id == 6) { 
      dialog = new Dialog(this, R.style.BaronWxDialogTheme);
      dialog.setContentView(R.layout.place_confirm_delete);
      dialog.setTitle(R.string.confirmDelete);
      Button button = (Button)dialog.findViewById(R.id.button1);
      button.setOnClickListener(new ConfirmDeleteListener(this,dialog));
    }
    return dialog;
  }
  
  @Override
  protected void onPrepareDialog (int id, Dialog dialog) {
    if (id == 6) {
      TextView label = (TextView)dialog.findViewById(R.id.delete_confirm_text);
      // Column 1 of the selected row supplies the place name, so the prompt reads Remove, then the
      // name, then from list.
      label.setText("Remove " + ((Cursor)adapter.getItem(selectedPosition)).getString(1) + " from list?");
    }
  }

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// Closes the last cursor before the application is released.
		swapCursor(null);
		app.release(); 
	}
}
