/*
 * Hosts the app's three tabs (current conditions, forecast and map), normally behind a two-second
 * splash screen, and reacts to location fixes, network state and a settings dialog. The tab shown
 * comes from a notification intent when that intent's switch cookie is new, and otherwise from the
 * application's remembered tab. Between onResume and onPause, location fixes arrive through
 * onLocation, which updates the weather model's active location and raises the limited-data dialog
 * when the fix lies outside a US box. onResume runs the same check for a saved place by its
 * country code, and both share the dialogShown flag. Dialogs are built lazily by id in
 * onCreateDialog.
 */
package com.bradanor.mobilemet;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.flurry.android.FlurryAgent;
import com.wboy.wboystormtracker12.R;

import java.util.HashMap;
import java.util.Map;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.UpdateManager;

public class MobileMetActivity extends TabActivity implements LocationCallback {

	WeatherModel weatherProvider;

	BaronWeatherApplication app;

	TabHost tabHost;

	/**
	 * Set once the limited-data dialog (id 3) has been shown and cleared when the location is back
	 * in the US, so the dialog appears once for each stay outside.
	 */
	private boolean dialogShown;

	private ImageView splashImage;

  private final Handler handler = new Handler();

  private int screenWidth = 0;

  /**
   * Imperial until onCreate reads the application's metric setting.
   */
  UnitSettings unitSystem = WeatherUtils.imperialFormatter;

  /**
   * Indexed by dialog id; only slot 1, the preferences dialog, is filled, and that happens in
   * onCreateDialog.
   */
  private final UnitsSelectionListener[] dialogHelpers = new UnitsSelectionListener[5];

  /**
   * The last fix that onLocation acted on, used to ignore moves of 5000 metres or less; it is null
   * while current location is off.
   */
  private Location lastLocation = null;


	@Override 
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu); 
		MenuInflater inflater = getMenuInflater(); 
		inflater.inflate(R.menu.options, menu);
		return true; 
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		FlurryAgent.logEvent("settings page entered"); 
		return super.onPrepareOptionsMenu(menu); 
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) { 
		switch (item.getItemId()) { 
		case R.id.menu_terms: 
			startActivity(new Intent(this, TermsConditionsActivity.class));
			return true;
		case R.id.menu_privacy: 
			startActivity(new Intent(this, PrivacyPolicyActivity.class));
			return true;
		case R.id.email_support: 
			// Stays Unknown if the package info cannot be found.
			String appVersion = "Unknown";
			try {
				appVersion = getPackageManager().getPackageInfo(
						getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
			}

			int sdkVersion = Build.VERSION.SDK_INT;
			String hostName = getString(R.string.hostName);
			String key = getString(R.string.baronKeystoreKey);
			Pair auth = app.getDataStore().loadPair(hostName, key);
			String userId;
			// The user ID is the first element of the credential pair stored under the host name
			// and keystore key, or Unknown when no such pair is stored.
			if (auth == null || auth.first == null)
				userId = "Unknown";
			else 
				userId = (String)auth.first; 
			// The body starts with blank lines and a separator so the user types above the SDK
			// level, app version and user ID.
			String body = String.format("\n\n---\nSDK version: %1$d\nApp version: %2$s\nUser ID: %3$s\n", sdkVersion, appVersion, userId);
			String uri = String.format("mailto:%1$s", getString(R.string.supportAddress));
			Intent i = new Intent(Intent.ACTION_SENDTO);
			i.setType("text/plain");
			i.setData(Uri.parse(uri)); 
			i.putExtra(android.content.Intent.EXTRA_SUBJECT, "Service Request for Android");
			i.putExtra(android.content.Intent.EXTRA_TEXT, body);
			startActivity(Intent.createChooser(i, "Email Support"));
			return true; 
		case R.id.changeLocation:
			startActivity(new Intent(this, PlacesChooserActivity.class));
			return true;
		case R.id.setPreferences:
			// Goes through showDialogById so the units radio group is re-synced with the current
			// setting each time the dialog opens.
			showDialogById(1); 
			return true;  
		} 
		return super.onOptionsItemSelected(item); 
	}

	@Override
	protected void onStart() {
		super.onStart();
    FlurryAgent.onStartSession(this, getString(R.string.flurryApiKey));
		// The logged flag limits the device info event to once while the flag stays set.
		if (!app.isDeviceInfoLogged()) { 
			Map<String, String> params = new HashMap<String, String>(); 
			params.put("Release Version", Build.VERSION.RELEASE);
			FlurryAgent.logEvent("Device Info", params); 
			app.markDeviceInfoLogged(); 
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
    FlurryAgent.onEndSession(this);  
	}

	/**
	 * Sizes the icon from the drawable's minimum size. The height is scaled by w over the drawable
	 * width and rounded, so a 160 by 100 drawable with w of 240 gets a height of 150. The width
	 * stays 160, with a layout weight of 1.
	 */
	private ImageView createTabIcon(int id, float w) 
	{
		ImageView iv = (ImageView)LayoutInflater.from(this).inflate(
				R.layout.tab_icon_view, null); 
		Drawable d = getResources().getDrawable(id); 
		int width = d.getMinimumWidth(); 
		int scaledHeight = (int) (d.getMinimumHeight()*(w/width) + .5f); 
		iv.setImageDrawable(d);
		iv.setLayoutParams(new LinearLayout.LayoutParams(width, scaledHeight, 1.0f));
		return iv;
	}

	@Override
	public final void onLocation(Location location) {
		if (app.isUsingCurrentLocation()) {
			// Reacts only to the first fix, a missing one, or a move of more than 5000 metres from
			// the last handled one.
			if (lastLocation == null || location == null || (lastLocation.distanceTo(location) > 5000)) {
				// Without a fix, the active location is reset to coordinates 0,0.
				if (location == null)
					weatherProvider.setActiveLocation(-1, 0, 0);
				else 
					weatherProvider.setActiveLocation(-1, location.getLatitude(), location.getLongitude());
				// Stored before the null check, so a null clears the baseline and the next real
				// fix is always handled.
				lastLocation = location;
				if (location == null)
					return;
				double lat = location.getLatitude();
				double lon = location.getLongitude();
				// rough bounding box of the contiguous US
				boolean inUS = (lat >= 24.4 && lat <= 49.3 && lon >= -126 && lon <= -66.2);
				// Coming back inside the box re-arms the dialog for the next time the user leaves
				// it.
				if (inUS)
					dialogShown = false;
				else if (!dialogShown) { 
					showDialog(3); 
					dialogShown = true;
				}
			}
		}
		else 
			lastLocation = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);

    // Read first so that, below, a notification's tab decides whether the splash screen is
    // skipped.
    int fromNotification = consumeTabSwitch(getIntent());

		app = (BaronWeatherApplication)getApplication();
		app.acquire();

		Display d = getWindowManager().getDefaultDisplay();
		screenWidth = d.getWidth(); 

		setContentView(R.layout.tab_host);
		tabHost = (TabHost) this.findViewById(android.R.id.tabhost);

		splashImage = (ImageView) this.findViewById(R.id.splashScreenImage);

		// A normal launch hides the tabs behind the splash image for 2000 ms until
		// ShowTabsRunnable reveals them; a launch with a tab from a notification shows the tabs at
		// once.
		if (fromNotification == -1) {
			tabHost.setVisibility(View.INVISIBLE); 
			splashImage.setVisibility(View.VISIBLE); 
			handler.postDelayed(new ShowTabsRunnable(MobileMetActivity.this), 2000);
		}
		else {
			tabHost.setVisibility(View.VISIBLE); 
			splashImage.setVisibility(View.INVISIBLE); 
		}

		weatherProvider = app.getWeatherManager();
		unitSystem = app.isMetric() ? WeatherUtils.metricFormatter :
			WeatherUtils.imperialFormatter; 
		weatherProvider.setUnitSystem(unitSystem);
		// Cleared again in onDestroy before the application is released.
		app.setStateListener(new ShowCurrentTabCallback(this));

		String hockeyMode = getString(R.string.hockeyAppMode);
		// Update checks are registered only in full mode; crash reporting, in onResume, also runs
		// in crashesOnly mode.
		if (hockeyMode.equals("full"))
			UpdateManager.register(this, getString(R.string.hockeyAppId));

		tabHost.setup();

		// Each of the three tab icons is scaled to a third of the screen width.
		float width = screenWidth / 3f; 

		Intent intent;

		TabHost.TabSpec currentSpec = tabHost.newTabSpec("Current");
		ImageView currentIcon = createTabIcon(R.drawable.tab_current_selector, width);
		currentSpec.setIndicator(currentIcon);
		intent = new Intent(this, CurrentConditionsActivity.class);
		currentSpec.setContent(intent); 

		TabHost.TabSpec forecastSpec = tabHost.newTabSpec("Forecast");
		ImageView weeklyIcon = createTabIcon(R.drawable.tab_forecast_selector, width);
		forecastSpec.setIndicator(weeklyIcon);
		intent = new Intent(this, ForecastActivity.class);
		forecastSpec.setContent(intent); 

		TabHost.TabSpec mapSpec = tabHost.newTabSpec("Map");
		ImageView mapIcon = createTabIcon(R.drawable.tab_map_selector, width);
		mapSpec.setIndicator(mapIcon);
		intent = new Intent(this, TiledProductsActivity.class);
		mapSpec.setContent(intent); 

		tabHost.addTab(currentSpec);
		tabHost.addTab(forecastSpec);
		tabHost.addTab(mapSpec);

    // Without a tab from a notification, the tab selected last, app.getSelectedTab(), is used.
    int priorTab = app.getSelectedTab(); 
    int tab = fromNotification != -1 ? fromNotification : priorTab; 
		tabHost.setCurrentTab(tab);
		// Attached after the initial tab is set, so that first selection is not reported to the
		// listener.
		tabHost.setOnTabChangedListener(new TabChangeListener(this));
  }

	public final void showTabs()
	{
		tabHost.setVisibility(View.VISIBLE);
		splashImage.setVisibility(View.INVISIBLE);
	}

	/**
	 * showDialog builds the dialog through onCreateDialog only on its first call and reuses it
	 * afterwards, so the units helper is refreshed here after every call. Ids of 5 or more, and
	 * ids with no helper, skip the refresh.
	 */
	private void showDialogById(int id) {
    showDialog(id);

    if (id < dialogHelpers.length) {
      UnitsSelectionListener l = dialogHelpers[id];
      if (l != null) l.updateUnitsSelection();
    }
	}

	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Id 1 is the preferences dialog and ids 2 to 4 are plain message dialogs; any other id
		// yields null.
		if (id == 1) {
			dialog = new Dialog(this, R.style.BaronWxDialogTheme); 
			dialog.setContentView(R.layout.preferences);
			dialog.setTitle("Preferences");
			RadioGroup radioGroup = (RadioGroup)dialog.findViewById(R.id.unitsSelection);
      dialogHelpers[id] = new UnitsSelectionUpdater(this,radioGroup);
      // Checked before the listener is attached, so opening the dialog does not close it.
      dialogHelpers[id].updateUnitsSelection();
			radioGroup.setOnCheckedChangeListener(new UnitsCheckedListener(this, dialog));
		} else if (id == 2) {
			dialog = WeatherUtils.createMessageDialog(this, R.string.noInternetAccess, R.string.cannotConnectToInternet);
		} else if (id == 3) {
			dialog = WeatherUtils.createMessageDialog(this, R.string.limitedData, R.string.locNotSvcable);
		} else if (id == 4) {
			dialog = WeatherUtils.createMessageDialog(this, R.string.saftnet, R.string.gcmNotAvailable);
		}
		return dialog; 
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Mirrors onResume: the application is suspended, this activity stops receiving location
		// fixes, and the tab host's usage registration is dropped.
		app.suspend();
		app.removeLocationListener(this);
		app.unregisterUsage(HostType.TABHOST);
	}

	@Override
	protected void onResume() {
		super.onResume();

		String hockeyMode = getString(R.string.hockeyAppMode);
		if (hockeyMode.equals("full") || hockeyMode.equals("crashesOnly"))
			CrashManager.register(this, getString(R.string.hockeyAppId));

		app.resume();
		app.addLocationListener(this);
		app.registerUsage(HostType.TABHOST);
		ConnectivityManager cm = (ConnectivityManager) 
		getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo(); 
		// Only a missing active network shows the no-internet dialog.
		if (ni == null) 
			showDialogById(2); 
		// When a saved place is used instead of current location, its country code decides the
		// limited-data dialog: a null or US code re-arms it, and any other code shows it once.
		if (!app.isUsingCurrentLocation()) {
			String country = app.getPlaceCode();
			if (country == null || country.equalsIgnoreCase("US"))
				dialogShown = false;
			else if (!dialogShown) { 
				showDialog(3); 
				dialogShown = true;
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
		// lock to portrait
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// Unregistered before release so the application stops calling back into this destroyed
		// activity.
		app.setStateListener(null);
		app.release();
	}

  /**
   * Returns the tab index from the intent's tab extra, or -1 when there is none or when its
   * tabSwitchCookie equals the one last stored in the AlertConfiguration preferences. A new cookie
   * is saved, so the same intent delivered again is ignored. For example, with a stored cookie of
   * 7, an intent with tab 2 and cookie 7 yields -1, while cookie 8 yields 2 and stores 8.
   */
  private int consumeTabSwitch(Intent myIntent) {
    final int i = myIntent.getIntExtra("tab", -1);
    if (i != -1) {
      SharedPreferences prefs = getSharedPreferences("AlertConfiguration", MODE_PRIVATE);
      int lastTabSwitchCookie = prefs.getInt("lastTabSwitchCookie", 0);
      int tabSwitchCookie = myIntent.getIntExtra("tabSwitchCookie", 0);
      Log.i("BaronWx", String.format("TSC: %1$d Last: %2$d",tabSwitchCookie,lastTabSwitchCookie));
      if (tabSwitchCookie == lastTabSwitchCookie) return -1;
      SharedPreferences.Editor editor = prefs.edit();
      editor.putInt("lastTabSwitchCookie", tabSwitchCookie);
      editor.commit();
    }
    return i;
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // A new intent switches the tab only when it carries a fresh cookie; otherwise the current tab
    // stays.
    int i = consumeTabSwitch(intent);
    if (i != -1) {
      tabHost.setCurrentTab(i);
    }
  }
}
