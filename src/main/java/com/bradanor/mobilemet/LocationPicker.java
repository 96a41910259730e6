/*
 * Lets the user choose a map point, by tapping the map or searching an address, and returns it to
 * the caller as integer microdegrees in the result intent. Coordinates arrive through the
 * launching intent's extras or selectLocation, are held in lat and lon, and leave through
 * finishWithResult, which cancels when both are zero. A search flag, shared with the static
 * helpers, keeps one geocoding task running at a time. The application object is acquired in
 * onCreate and released in onDestroy.
 */
package com.bradanor.mobilemet;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.bradanor.webapi.WebApiClient;
import com.flurry.android.FlurryAgent;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.readystatesoftware.maps.TapControlledMapView;
import com.wboy.wboystormtracker12.R;

public class LocationPicker extends MapActivity
{
	TapControlledMapView mapView;

	private MapController mapController;

	PinOverlay overlay;

	/**
	 * Microdegrees, the unit GeoPoint takes; the pair 0,0 means no location has been chosen.
	 */
	int lat, lon;

	ProgressBar progressBar;
  EditText addressField;
  WebApiClient apiClient;
  /**
   * Set by searchAddress while a GeocodeTask runs and cleared through clearSearchInProgress, so
   * any further search is ignored until then.
   */
  boolean searchInProgress = false;

  private BaronWeatherApplication app;

  static void clearSearchInProgress(LocationPicker picker) {
    picker.searchInProgress = false;
  }

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_picker);

    app = (BaronWeatherApplication)getApplication();
    app.acquire();

    apiClient = app.getApiService();
    progressBar = (ProgressBar)findViewById(R.id.progressBar);
    addressField = (EditText)findViewById(R.id.addressField);
    
		Button okButton = (Button) findViewById(R.id.okButton);
		okButton.setOnClickListener(new UseLocationClickListener(this));

    Button closeButton = (Button)findViewById(R.id.cancelButton);
    closeButton.setOnClickListener(new ClearLocationClickListener(this));

    Button findButton = (Button)findViewById(R.id.findButton);
    findButton.setOnClickListener(new SearchClickListener(this));

		mapView = (TapControlledMapView) findViewById(R.id.map1); 
		mapView.setBuiltInZoomControls(true);
		mapView.setSatellite(false);

		mapView.setOnSingleTapListener(new MapTapListener(this));
		mapController = mapView.getController();

		Resources res = getResources();
		Drawable pin = res.getDrawable(R.drawable.blue_pin);
		overlay = new PinOverlay(this, pin);
		mapView.getOverlays().add(overlay);

		Intent myIntent = getIntent();
		if (myIntent != null)
		{
			lat = myIntent.getIntExtra("lat", 0);
			lon = myIntent.getIntExtra("lon", 0);
			// A 0,0 pair from the extras, which is also the default when they are missing, leaves
			// the map unpositioned and unpinned.
			if ((lat != 0) || (lon != 0))
			{
				GeoPoint point = new GeoPoint(lat, lon);
				mapController.setZoom(15);
				mapController.setCenter(point);
				overlay.setPin(point);
			}
		}
		else
		{
			lat = 0;
			lon = 0;
		}
	}

	@Override
	public void onBackPressed()
	{
		// Back returns the pinned location the same way OK does, rather than simply cancelling.
		finishWithResult();
	}

	@Override
	public void onDestroy()
	{
    super.onDestroy();
    app.release();
	}


  final void finishWithResult() {
    // With nothing chosen, the caller gets RESULT_CANCELED instead of a 0,0 location.
    if (lat == 0 && lon == 0) {
      cancelAndFinish();
    } else {
      Intent intent = new Intent();

      intent.putExtra("lat", lat);
      intent.putExtra("lon", lon);

      setResult(RESULT_OK, intent);
      finish();
    }
  }

	final void cancelAndFinish()
	{
		Intent intent = new Intent();
		setResult(RESULT_CANCELED, intent);
		finish();
	}

	final void selectLocation(double latitude, double longitude)
	{
		// Scales degrees to microdegrees and truncates toward zero, so 42.5 and -71.25 become
		// 42500000 and -71250000.
		lat = (int)(latitude * 1E6);
		lon = (int)(longitude * 1E6);

		GeoPoint point = new GeoPoint(lat, lon);
		overlay.setPin(point);
		mapController.setZoom(15);
		mapController.animateTo(point);

		mapView.invalidate();      
	}

  // starts an address lookup unless one is already running
  static void searchAddress(LocationPicker picker, String address) {
    // One literal address, compared case-insensitively, pins fixed coordinates without a lookup.
    // Neither branch acts while a search is running, and an empty address does nothing.
    if (address.equalsIgnoreCase("xenu") && !picker.searchInProgress) {
      picker.selectLocation(42.0, -134.0);
    } else if (address.length() > 0 && !picker.searchInProgress) {
      picker.searchInProgress = true;
      picker.progressBar.setVisibility(View.VISIBLE);
      new GeocodeTask(picker, address).execute(new Void[0]);
    }
  }

	@Override
	protected void onStart() {
		super.onStart();
    FlurryAgent.onStartSession(this, getString(R.string.flurryApiKey));   
	}

	@Override
	protected void onStop() {
		super.onStop();
    FlurryAgent.onEndSession(this); 
	}
}
