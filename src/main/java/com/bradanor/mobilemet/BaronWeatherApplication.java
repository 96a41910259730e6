/*
 * Holds the services shared by the app's screens and the user's view settings, kept alive by
 * reference counting: screens call acquire when created and release when destroyed. The first
 * acquire builds the executor, request manager, preferences store, API client and weather model
 * and restores saved options; the last release posts a CloseConnectionsRunnable 10 seconds later,
 * which a new acquire in that window cancels. Per-host-type usage counts from registerUsage decide
 * the location update rate, and each fix goes to location listeners and may start a
 * LocationUpdateTask. Setters persist every option through saveSettings, so they need acquire to
 * have run first.
 */
package com.bradanor.mobilemet;

import android.app.Application;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.bradanor.api.BaronApiService;
import com.bradanor.webapi.RequestManager;
import com.bradanor.webapi.WebApiClient;
import com.wboy.wboystormtracker12.R;

import java.util.ArrayList;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class BaronWeatherApplication extends Application implements
		LocationListener {
	private static BaronWeatherApplication instance = null;

	/**
	 * Null until the first acquire creates it; the same holds for the other shared services below
	 * and for weatherManager.
	 */
	ScheduledThreadPoolExecutor executor;

	WebApiClient apiService;

	RequestManager requestManager;

	PrefsStore dataStore;

	private WeatherModel weatherManager;

	// location data
	
	private boolean usingCurrentLocation = true;
	private Location currentLocation = null;

	private String placeName = null;
	private String placeCode = null;
	/**
	 * -1 means no stored place is active and the current location is used instead;
	 * useCurrentLocation resets it to this value.
	 */
	private int placeId = -1;

	/**
	 * True from the end of a first acquire's setup until closeConnections runs; while true, a
	 * later acquire reuses the existing services instead of building new ones.
	 */
	boolean initialized = false;
	/**
	 * Number of acquire calls not yet matched by release; only the 0 to 1 and 1 to 0 transitions
	 * do any work.
	 */
	int clientCount = 0;

	private double latitude;
	private double longitude;

	/**
	 * One-shot flag: set by setLatestLocation and cleared by the first consumeLocationUpdated call
	 * that reads it.
	 */
	private boolean locationUpdated = false;

	// location services
	
	private LocationManager locationManager;
	
	private double fallbackLatitude;
	private double fallbackLongitude;

	private boolean locationAvailable = false;
	private boolean deviceInfoLogged = false;
	/**
	 * The delayed close posted by release, kept so that acquire can remove it from handler before
	 * it runs.
	 */
	private Runnable pendingStopTask = null;
	private Handler handler = new Handler();
	private boolean metric = false;
	private boolean satellite = false;
	private boolean legendsShown = true;
	private int selectedTab;
	private int product = -1;
	/**
	 * Bumped by every setPlace and useCurrentLocation call, so a caller holding an older value can
	 * tell that the active place changed.
	 */
	private int revision = 0;
	private StateListener stateListener = null;

	/**
	 * True while a LocationUpdateTask started by onLocationChanged is running; no new task starts
	 * until finishLocationFetch clears it.
	 */
	boolean fetchingLocation = false;
	/**
	 * Taken from the stored Saftnet account in acquire; stays -1 when there is none, and then
	 * onLocationChanged never starts a LocationUpdateTask.
	 */
	private int savedPlaceId = -1;
	/**
	 * Raw list that holds LocationCallback objects; onLocationChanged casts it to iterate them.
	 */
	private final ArrayList locationListeners = new ArrayList();

	/**
	 * While true, notifyStateListener skips the refresh; set by suspend and cleared by resume.
	 */
	private boolean suspended = false;

	private Dismissible pendingHelper = null;

	static void finishLocationFetch(BaronWeatherApplication application) {
		application.fetchingLocation = false;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Writes the whole option set, not just the changed value, and stores accuracyLevel as its
	 * ordinal, which acquire turns back into an Accuracy through values(); reordering that enum
	 * would change what saved settings mean.
	 */
	private void saveSettings() {
		dataStore.saveOptions(metric, selectedTab, placeId,
				satellite, product, legendsShown, accuracyLevel
						.ordinal());
	}

	public final boolean isMetric() {
		return metric;
	}

	public final void setMetric(boolean value) {
		metric = value;
		saveSettings();
	}

	public final int getProduct() {
		return product;
	}

	/**
	 * Unlike the other setters, this one skips the write when the value is unchanged.
	 */
	public final void setProduct(int value) {
		if (value != product) {
			product = value;
			saveSettings();
		}
	}

	public final boolean isSatellite() {
		return satellite;
	}

	public final void setSatellite(boolean value) {
		satellite = value;
		saveSettings();
	}

	public final boolean isLegendsShown() {
		return legendsShown;
	}

	public final void setLegendsShown(boolean value) {
		legendsShown = value;
		saveSettings();
	}

	public final int getSelectedTab() {
		return selectedTab;
	}

	public final void setSelectedTab(int value) {
		selectedTab = value;
		saveSettings();
	}

	public final ScheduledThreadPoolExecutor getExecutor() {
		return executor;
	}

	public final RequestManager getRequestManager() {
		return requestManager;
	}

	public final WeatherModel getWeatherManager() {
		return weatherManager;
	}

	public final WebApiClient getApiService() {
		return apiService;
	}

	public final PrefsStore getDataStore() {
		return dataStore;
	}

	public final Location getCurrentLocation() {
		return currentLocation;
	}

	@Override
	public void onLocationChanged(Location loc) {
		// The fix is stored even when null, so getCurrentLocation then returns null.
		currentLocation = loc;

		if (loc != null) {
			Log.i("BaronWx",
					String.format("Loc: %1$.06f %2$.06f", loc.getLatitude(),
							loc.getLongitude()));
		}

		// Before the first acquire finishes, a fix is only stored; listeners and the place update
		// both wait for initialized.
		if (initialized) {
			for (LocationCallback listener : (ArrayList<LocationCallback>) locationListeners) {
				listener.onLocation(loc);
			}

			// A place update starts only when serviceActive is set, no fetch is running, a saved
			// place id exists and the fix is non-null; fetchingLocation is raised before the task
			// starts so a second fix arriving meanwhile starts no duplicate.
			if (serviceActive && !fetchingLocation && savedPlaceId != -1) {
				if (loc != null) {
					final double lat = loc.getLatitude();
					final double lon = loc.getLongitude();

					fetchingLocation = true;

					final int placeId = savedPlaceId;

					new LocationUpdateTask(this, placeId, lat, lon)
							.execute(new Void[0]);
				}
			}
		}
	}

	public final boolean isUsingCurrentLocation() {
		return usingCurrentLocation;
	}

	public final String getPlaceName() {
		return placeName;
	}

	public final int getPlaceId() {
		return placeId;
	}

	public final String getPlaceCode() {
		return placeCode;
	}

	private void setLatestLocation(double latitude, double longitude) {
		locationUpdated = true;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public final boolean consumeLocationUpdated() {
		boolean result = locationUpdated;
		locationUpdated = false;
		return result;
	}

	public final double getLatitude() {
		return latitude;
	}

	public final double getLongitude() {
		return longitude;
	}

	public final double getFallbackLatitude() {
		return fallbackLatitude;
	}

	public final double getFallbackLongitude() {
		return fallbackLongitude;
	}

	public final boolean isLocationAvailable() {
		return locationAvailable;
	}

	public final int getRevision() {
		return revision;
	}

	/**
	 * The weather model is pointed at the new place before the name, id and code are stored. With
	 * applyTemporarily the coordinates also become the latest location and raise locationUpdated;
	 * either way the revision is bumped and all options are saved.
	 */
	public final void setPlace(int newPlaceId, String newPlaceName,
			double latitude, double longitude, String newPlaceCode,
			boolean applyTemporarily) {
		usingCurrentLocation = false;

		weatherManager.setActiveLocation(newPlaceId, latitude, longitude);

		placeName = newPlaceName;
		placeId = newPlaceId;
		placeCode = newPlaceCode;

		if (applyTemporarily) {
			setLatestLocation(latitude, longitude);
		}

		revision++;

		saveSettings();
	}

	/**
	 * With no fix yet, the weather model is given id -1 at 0.0, 0.0; the latest location changes
	 * only when applyTemporarily is set and a fix exists.
	 */
	public final void useCurrentLocation(boolean applyTemporarily) {
		usingCurrentLocation = true;

		if (currentLocation == null) {
			weatherManager.setActiveLocation(-1, 0.0, 0.0);
		} else {
			weatherManager.setActiveLocation(-1,
					currentLocation.getLatitude(), currentLocation.getLongitude());
		}

		placeName = null;
		placeId = -1;
		placeCode = null;

		if (applyTemporarily && (currentLocation != null)) {
			setLatestLocation(currentLocation.getLatitude(),
					currentLocation.getLongitude());
		}

		revision++;

		saveSettings();
	}

	// Shuts down the shared services once no client holds the application any more.
	static void closeConnections(BaronWeatherApplication application) {
		// Does nothing if a client acquired again after the last release or if the services were
		// already closed; initialized is cleared so the next acquire builds fresh services.
		if (application.initialized && application.clientCount == 0) {
			Log.i("BaronWx", "Closing connections");
			application.initialized = false;
			application.executor.shutdownNow();
			application.requestManager.cancelAll();
			application.apiService.close();
			application.dataStore.close();
		}
	}

	/**
	 * clientCount++ compares the old value, so only the call that takes the count from 0 to 1
	 * enters this block; a pending close is cancelled so the existing services are reused.
	 */
	public final void acquire() {
		if (clientCount++ == 0) {
			if (pendingStopTask != null) {
				handler.removeCallbacks(pendingStopTask);
				pendingStopTask = null;
			}

			if (!initialized) {
				// Core pool of 7 threads; the same executor is passed to WeatherModel and returned
				// by getExecutor.
				executor = new ScheduledThreadPoolExecutor(7);

				requestManager = new RequestManager();

				dataStore = new PrefsStore(this);

				final String keystoreKey = getString(R.string.baronKeystoreKey);
				final String deviceId = getString(R.string.baronKeystoreOpenSecret);
				final String hostname = getString(R.string.hostName);
				final String alertsHostname = getString(R.string.alertsHostName);
				final String mobileHostname = getString(R.string.mobileHostName);
				final String keystoreHostName = getString(R.string.keystoreHostName);
				final KeystoreSource store = new KeystoreSource(this, hostname,
						keystoreKey);

				apiService = new BaronApiService(store, hostname,
						alertsHostname, mobileHostname, keystoreHostName,
						keystoreKey, deviceId);

				// weatherManager and dataStore must exist before the options block below, because
				// setPlace and useCurrentLocation call setActiveLocation and saveSettings.
				weatherManager = new WeatherModel(apiService, executor,
						requestManager);

				// Options are copied into the fields before setPlace or useCurrentLocation runs,
				// so their saveSettings call writes the loaded values back rather than the
				// defaults.
				final ViewOptions options = dataStore.loadOptions();
				metric = options.usemetric;
				selectedTab = options.tab;
				satellite = options.satellite;
				product = options.product;
				legendsShown = options.legends;

				final Accuracy[] modes = Accuracy.values();
				// gpsmode must be a valid Accuracy ordinal; a value below 0 or at least
				// values().length throws ArrayIndexOutOfBoundsException here.
				accuracyLevel = modes[options.gpsmode];

				// A saved place is restored only when both its id and name exist; otherwise the
				// current location is used. applyTemporarily is false, so restoring does not raise
				// locationUpdated.
				if ((options.place != -1) && (options.name != null)) {
					setPlace(options.place, options.name, options.lat,
							options.lon, options.country, false);
				} else {
					useCurrentLocation(false);
				}

				final SaftnetAccount account = dataStore
						.loadSaftnetAccount(hostname, keystoreKey);

				if (account != null) {
					savedPlaceId = account.saftnetId;
				}

				// Set only after every service exists; onLocationChanged checks it before calling
				// listeners or starting a task.
				initialized = true;
			}
		}
	}

	public final void release() {
		// Pre-decrement, so only the release that brings the count to 0 schedules the close, 10000
		// ms (10 seconds) later unless acquire removes it first. A release without a matching
		// acquire drives the count negative.
		if (--clientCount == 0) {
			pendingStopTask = new CloseConnectionsRunnable(this);

			handler.postDelayed(pendingStopTask, 10000);
		}
	}

	public final boolean isDeviceInfoLogged() {
		return deviceInfoLogged;
	}

	public final void markDeviceInfoLogged() {
		deviceInfoLogged = true;
	}

	public final void setStateListener(StateListener listener) {
		stateListener = listener;
	}

	/**
	 * Returns true only when a listener exists and the app is not suspended, that is, when refresh
	 * was actually called.
	 */
	public final boolean notifyStateListener() {
		final boolean fire;

		if ((stateListener != null) && !suspended) {
			stateListener.refresh();
			fire = true;
		} else {
			fire = false;
		}

		return fire;
	}

	public final void addLocationListener(LocationCallback listener) {
		locationListeners.add(listener);
	}

	public final void removeLocationListener(LocationCallback listener) {
		locationListeners.remove(listener);
	}

	/**
	 * suspend and resume forward to the request manager, so they need acquire to have created it.
	 */
	public final void suspend() {
		requestManager.pause();
		suspended = true;
	}

	public final void resume() {
		requestManager.resume();
		suspended = false;
	}

	static void logError(Exception e) {
		Log.e("BaronWx", String.format("Error: %1$s", e.getMessage()));
	}

	// location updating

	private boolean serviceActive = false;
	private boolean providerAvailable = false;

	private UpdateRate currentLocationMode = UpdateRate.NONE;
	/**
	 * One counter per HostType, indexed by ordinal; registerUsage and unregisterUsage must be
	 * balanced or a count never returns to 0.
	 */
	private int[] usageCounts = new int[HostType.values().length];

	private Accuracy accuracyLevel = Accuracy.LOW;

	/**
	 * Picks the rate from the highest-priority host in use: any MAPVIEW gives FAST, else any
	 * TABHOST gives SLOW, else SERVICE gives SLOW only while serviceActive, else NONE. Work
	 * happens only when this rate differs from the current one, and old updates are removed before
	 * new ones are requested.
	 */
	private void updateLocationUpdates() {
		UpdateRate requiredMode = UpdateRate.NONE;
		if (usageCounts[HostType.MAPVIEW.ordinal()] > 0) {
			requiredMode = UpdateRate.FAST;
		} else if (usageCounts[HostType.TABHOST.ordinal()] > 0) {
			requiredMode = UpdateRate.SLOW;
		} else if (usageCounts[HostType.SERVICE.ordinal()] > 0) {
			if (serviceActive) {
				requiredMode = UpdateRate.SLOW;
			}
		}

		final UpdateRate oldMode = currentLocationMode;

		if (!oldMode.equals(requiredMode)) {
			if (oldMode != UpdateRate.NONE) {
				locationManager.removeUpdates(this);
				currentLocationMode = UpdateRate.NONE;

				Log.i("BaronWx", "Stopping location updates");
			}

			if ((locationManager != null) && (requiredMode != UpdateRate.NONE)) {
				// HIGH asks for fine accuracy every 3 minutes, MEDIUM fine every 5, LOW coarse
				// every 5, and FAST overrides the interval to 1 minute. Example: MEDIUM with a map
				// view open gives fine accuracy and 1 * 60 * 1000 = 60000 ms between updates.
				int desiredAccuracy = Criteria.ACCURACY_COARSE;
				int desiredMinutes = 5;

				if (accuracyLevel == Accuracy.HIGH) {
					// use GPS
					desiredAccuracy = Criteria.ACCURACY_FINE;
					desiredMinutes = 3;
				} else if (accuracyLevel == Accuracy.MEDIUM) {
					desiredAccuracy = Criteria.ACCURACY_FINE;
				}

				if (requiredMode == UpdateRate.FAST) {
					desiredMinutes = 1;
				}
				
				final Criteria criteria = new Criteria();

				criteria.setAccuracy(desiredAccuracy);
				criteria.setPowerRequirement(Criteria.POWER_LOW);

				final String provider = locationManager.getBestProvider(
						criteria, true);

				// With no enabled provider matching the criteria, currentLocationMode stays NONE,
				// so the next call tries again.
				if (provider != null) {
					providerAvailable = true;

					// A last known fix is routed through onLocationChanged so listeners see it at
					// once instead of waiting for the first update.
					if (currentLocation == null) {
						final Location loc = locationManager
								.getLastKnownLocation(provider);

						if (loc != null) {
							onLocationChanged(loc);
						}
					}

					Log.i("BaronWx",
							String.format("Starting location updates: %1$s (%2$d min)",
									(desiredAccuracy == Criteria.ACCURACY_FINE) ? "fine" : "coarse",
									desiredMinutes));

					// The 1000.0f argument is the minimum distance in metres between updates.
					locationManager.requestLocationUpdates(provider, 
							desiredMinutes * 60 * 1000, 1000.0f, this);

					currentLocationMode = requiredMode;
				} else {
					providerAvailable = false;
				}
			}
		}
	}
	
	// usage
	
	public final void registerUsage(HostType hostType) {
		usageCounts[hostType.ordinal()]++;
		updateLocationUpdates();
	}

	public final void unregisterUsage(HostType hostType) {
		usageCounts[hostType.ordinal()]--;
		updateLocationUpdates();
	}

	@Override
    public void onProviderDisabled(String provider)
    {
    	// gpsEnabled follows enable and disable events from whichever provider sends them to this
    	// listener.
    	gpsEnabled = false;
    }

	@Override
    public void onProviderEnabled(String provider)
    {
    	gpsEnabled = true;
    }

	@Override
    public void onStatusChanged(String provider, int status, Bundle extras) {}

    private boolean gpsEnabled = true;
	
}
