/*
 * Map screen that overlays animated weather tile products on a map with place pins. onCreate reads
 * the product list from an XML resource, builds the product spinner, overlays and listeners, and
 * shows the product stored in the application. showProduct replaces the TileCache animator for the
 * chosen product. onPause releases the animator, timers and listeners, and onResume restores them.
 * Static helpers let the listener classes reach private behaviour.
 */
package com.bradanor.mobilemet;

import android.app.Dialog;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.Overlay;
import com.readystatesoftware.maps.TapControlledMapView;
import com.wboy.wboystormtracker12.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TiledProductsActivity extends MapActivity implements LocationCallback {
	StationOverlay pinOverlay;
	BaronWeatherApplication app;
	TapControlledMapView mapView;
	private ForecastListener updateListener;
	private MapController mapController;
	private TextView timeLabel;
	private ProgressBar progressBar;
	ImageView lapseButton;
	/**
	 * Animator for the current product. It is null before any product is shown and after onPause.
	 */
	TileCache lapseAnimator = null;
	private TileCacheStore tileStore;
	UnitSettings units = WeatherUtils.imperialFormatter;
	WeatherModel weatherModel;
	ConditionsBalloon conditionsBalloon = null;
	float iconSize;
	/**
	 * Last visibility applied, so the progress bar is only touched when the requested state
	 * changes.
	 */
	private boolean progressVisible = false;
	boolean pendingLoad = false;
	boolean legendsShown;
	private final GregorianCalendar calendar = new GregorianCalendar();
	/**
	 * Zone name last applied to calendar; null means the device default zone.
	 */
	private String timeZoneId = null;
	Date displayTime = null;
	boolean lapsePlaying = false;
	PrefsStore dataStore;
	private ProductInfo[] products;
	/**
	 * Overlay opacity taken from the shown product; 128 until one is shown.
	 */
	int overlayAlpha = 128;
	private final Handler handler = new Handler();
	private final Runnable lapseTicker = new LapseTicker(this);
	Bitmap overlayBitmap = null;
	/**
	 * Indexed by dialog id; only slot 1 is filled, in onCreateDialog.
	 */
	final LayerDialogHelper[] layerDialogs = new LayerDialogHelper[2];
	/**
	 * Index of the product now shown, or -1 for none; showProduct returns early when asked for
	 * this same index.
	 */
	private int selectedIndex = -1;
	/**
	 * Application revision seen last; a different value on resume makes the pin overlay reselect
	 * the current place.
	 */
	private int settingsVersion = -1;
	boolean destroyed = false;
	String displayName = null;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map);

		app = (BaronWeatherApplication) getApplication();
		// Paired with app.release in onDestroy.
		app.acquire();
		tileStore = new TileCacheStore(this);
		weatherModel = app.getWeatherManager();
		dataStore = app.getDataStore();
		// Products must be loaded before the spinner adapter below is built from them.
		products = loadProducts();

		mapView = (TapControlledMapView) findViewById(R.id.map1);
		mapView.setBuiltInZoomControls(true);
		mapView.setOnSingleTapListener(new MapTouchListener(this));
		mapController = mapView.getController();

		LapseClickListener lapseListener = new LapseClickListener(this);

		timeLabel = (TextView) findViewById(R.id.tv1);
		timeLabel.setOnClickListener(lapseListener);

		lapseButton = (ImageView) findViewById(R.id.lapseButton);
		lapseButton.setOnClickListener(lapseListener);

		progressBar = (ProgressBar) findViewById(R.id.progressBar1);

		Spinner productSelector = (Spinner) findViewById(R.id.productSelector);
		ArrayAdapter<ProductInfo> adapter = new ArrayAdapter<ProductInfo>(this, R.layout.spinner_textview, products);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		productSelector.setAdapter(adapter);

		// getProduct() is an index into products; -1 means nothing to show.
		if (app.getProduct() != -1)
			productSelector.setSelection(app.getProduct());
		
		productSelector.setOnItemSelectedListener(new ItemSelectionListener(this));

		List<Overlay> overlays = mapView.getOverlays();
		overlays.add(new TileOverlay(this));
		
		Resources res = getResources();
		Drawable placePin = res.getDrawable(R.drawable.blue_pin);
		Drawable activePin = res.getDrawable(R.drawable.red_pin);
		Drawable currentLocationPin = res.getDrawable(R.drawable.green_pin);
		Drawable alertPin = res.getDrawable(R.drawable.orange_pin);

		pinOverlay = new StationOverlay(this, placePin, activePin, currentLocationPin, alertPin);
		// Pins are filled before the overlay is added, and the application's current place is then
		// marked as selected.
		pinOverlay.refreshItems();
		overlays.add(pinOverlay);
		pinOverlay.selectItem(app.getPlaceId());
		
		settingsVersion = app.getRevision();

		WeatherOverlay weatherOverlay = new WeatherOverlay(this);
		overlays.add(weatherOverlay);

		DisplayMetrics metrics = new DisplayMetrics();
		Display currentDisplay = getWindowManager().getDefaultDisplay();
		currentDisplay.getMetrics(metrics);
		// 25 dp converted to pixels, so a density of 2.0 gives 50.
		iconSize = 25.0f * metrics.density;

		boolean useSatellite = app.isSatellite();
		setSatelliteMode(useSatellite);

		boolean includeLegends = app.isLegendsShown();
		setLegendsShown(includeLegends);

		ImageView layersButton = (ImageView) findViewById(R.id.mapLayers);
		layersButton.setOnClickListener(new LayersClickListener(this));

		Location existing = app.getCurrentLocation();
		if (existing != null)
			pinOverlay.setCurrentLocation(existing.getLatitude(), existing.getLongitude());
		
		// Created here but only registered with the model in onResume and removed in onPause.
		updateListener = new ActivityUpdateListener(this);
		
		// Passing false keeps the map where it is instead of panning to the product's default
		// view.
		if (app.getProduct() != -1)
			showProduct(app.getProduct(), false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		app.release();
		destroyed = true;
	}
	
	@Override
	public final void onLocation(Location location) {
		if (location != null)
			pinOverlay.setCurrentLocation(location.getLatitude(), location.getLongitude());
	}

	static void toggleLapse(final TiledProductsActivity activity) {
		// With no animator the call does nothing. Otherwise the button image, the animator state
		// and the logged event all follow the new lapsePlaying value.
		if (activity.lapseAnimator != null) {
			activity.lapsePlaying = !activity.lapsePlaying;
			Map<String, String> parameters = new HashMap<String, String>();
			if (activity.displayName != null)
				parameters.put("displayName", activity.displayName);
			if (activity.lapsePlaying) {
				activity.lapseButton.setImageResource(R.drawable.pause);
				activity.lapseAnimator.start();
				FlurryAgent.logEvent("Product Lapse Started", parameters);
			}
			else {
				activity.lapseButton.setImageResource(R.drawable.play);
				activity.lapseAnimator.stop();
				FlurryAgent.logEvent("Product Lapse Stopped", parameters);
			}
		}
	}

	static void selectProduct(final TiledProductsActivity activity, final int index) {
		activity.showProduct(index, true);
	}

	private void showProduct(final int index, final boolean changeMap) {
		// Reselecting the shown product does nothing; onPause sets selectedIndex to -1 so the same
		// product can load again.
		if (index == selectedIndex)
			return;

		// The old animator is released before it is replaced, and playback is reset to the stopped
		// state.
		if (lapseAnimator != null)
			lapseAnimator.release();
		lapsePlaying = false;
		lapseButton.setImageResource(R.drawable.play);

		ProductInfo product = products[index];
		overlayAlpha = product.opacity;

		String legend = product.legend;
		int legendResourceId;
		Bitmap legendBitmap;
		if (legend != null) {
			Resources res = getResources();
			// getIdentifier returns 0 when no drawable has that name, which leaves overlayBitmap
			// null, the same as having no legend.
			legendResourceId = res.getIdentifier(legend, "drawable", this.getPackageName());
			if (legendResourceId != 0)
				legendBitmap = WeatherUtils.loadRawBitmap(this, legendResourceId);
			else
				legendBitmap = null;
		}
		else
			legendBitmap = null;
		overlayBitmap = legendBitmap;

		// requestTimestamps starts loading for the new animator, and its results arrive through
		// the TiledMapCallback listener.
		lapseAnimator = new TileCache(this, tileStore, product.id, product.code, product.config, product.deltaSeconds, product.numFrames);
		lapseAnimator.setListener(new TiledMapCallback(this));
		lapseAnimator.requestTimestamps();

		// Only selections made by the user move the map to the product's pan point and zoom.
		if (changeMap)
			centerMapAtZoom(product.panLat, product.panLon, product.zoomLevel);
		
		displayName = product.displayName;
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("displayName", product.displayName);
		FlurryAgent.logEvent("Product Displayed", parameters);
		
		selectedIndex = index;
	}

	protected final void centerMap(final double lat, final double lon) {
		centerMapAtZoom(lat, lon, 0);
	}

	private void centerMapAtZoom(final double lat, final double lon, final int zoom) {
		MapController mc = mapView.getController();
		// Only zoom levels 1 to 21 are applied, so centerMap's 0 keeps the current zoom.
		if (zoom > 0 && zoom < 22)
			mc.setZoom(zoom);
		// The -1000 defaults from parseProduct fail this range check, so products without PanLat
		// and PanLon do not pan. Degrees become integer microdegrees, so 35.5 becomes 35500000.
		if (lat >= -180.0 && lat <= 180.0 && lon >= -180.0 && lon <= 180.0)
			mc.animateTo(new GeoPoint((int) (lat * 1000000), (int) (lon * 1000000)));
	}

	final void startLapseTimer() {
		if (lapseAnimator != null) {
			lapseAnimator.requestTimestamps();
			// Refreshes the timestamps now and posts lapseTicker to run after 10 seconds; nothing
			// happens without an animator.
			handler.postDelayed(lapseTicker, 10000);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (lapseAnimator != null)
			lapseAnimator.release();
		// Clearing these makes onResume rebuild the product through showProduct.
		lapseAnimator = null;
		displayTime = null;
		selectedIndex = -1;
		// Drops a pending tick so the timer does not fire while paused.
		handler.removeCallbacks(lapseTicker);
		weatherModel.removeListener(updateListener);
		app.unregisterUsage(HostType.MAPVIEW);
		app.removeLocationListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The product is rebuilt only when onPause cleared the animator and the application has a
		// product set.
		if (lapseAnimator == null && app.getProduct() != -1)
			showProduct(app.getProduct(), false);
		weatherModel.addListener(updateListener);
		app.addLocationListener(this);
		app.registerUsage(HostType.MAPVIEW);
		updateDisplay();
		
		int version = app.getRevision();
		if (version != settingsVersion) {
			pinOverlay.selectItem(app.getPlaceId());
			settingsVersion = version;
		}

		// When location is available, the alert pin is placed at the application's fallback
		// coordinates.
		if (app.isLocationAvailable())
			pinOverlay.setAlertLocation(app.getFallbackLatitude(), app.getFallbackLongitude());

		// consumeLocationUpdated is only called when an animator exists. The recentre runs 250 ms
		// later through CenterMapTask.
		if (lapseAnimator != null && app.consumeLocationUpdated()) {
			double lat = app.getLatitude();
			double lon = app.getLongitude();
			handler.postDelayed(new CenterMapTask(this, lat, lon), 250);
		}

		startLapseTimer();
		
		Callback session = dataStore.getSession();
		// Places are loaded only when the data store has a session.
		if (session != null)
			new LoadPlacesTask(this, session).execute();
	}

	final void updateDisplay() {
		units = weatherModel.getUnitSystem();
		if (conditionsBalloon != null)
			conditionsBalloon.updateDisplay();

		String zoneName = weatherModel.getZoneName();
		// A null zone name switches back to the default zone only if a named zone was set before;
		// a new name is applied with TimeZone.getTimeZone.
		if (zoneName == null) {
			if (timeZoneId != null) {
				timeZoneId = null;
				calendar.setTimeZone(TimeZone.getDefault());
			}
		}
		else if (!zoneName.equals(timeZoneId)) {
			timeZoneId = zoneName;
			TimeZone zone = TimeZone.getTimeZone(zoneName);
			calendar.setTimeZone(zone);
		}
		updateTimeLabel();
		
		updateProgressBar();
	}

	final void updateTimeLabel() {
		if (displayTime == null)
			timeLabel.setText(R.string.dashdash);
		else {
			calendar.setTime(displayTime);
			String text = WeatherUtils.formatTime(calendar, true, true);
			timeLabel.setText(text);
		}
	}

	final void updateProgressBar() {
		// The spinner shows while the model or this activity has a load pending.
		boolean requested = weatherModel.hasPendingAny() || pendingLoad;
		if (requested != progressVisible) {
			progressVisible = requested;
			if (progressVisible)
				progressBar.setVisibility(android.view.View.VISIBLE);
			else
				progressBar.setVisibility(android.view.View.GONE);
		}
	}
	
	
	public final void setStationPoints(List<PlaceRecord> places) {
	
		// A null list leaves the current pins as they are; otherwise every place becomes a pin at
		// microdegree coordinates.
		if (places != null) {
			List<StationOverlayItem> items = new ArrayList<StationOverlayItem>();
			for (PlaceRecord place : places) {
				GeoPoint point = new GeoPoint((int) (place.lat * 1000000), (int) (place.lon * 1000000));
				items.add(new StationOverlayItem(place.id, point, place.name));
			}
			pinOverlay.setItems(items);
		}
	}

	static void applySatelliteMode(final TiledProductsActivity activity, final boolean useSatellite) {
		activity.setSatelliteMode(useSatellite);
	}

	private void setSatelliteMode(final boolean useSatellite) {
		mapView.setSatellite(useSatellite);
	}

	final void setLegendsShown(final boolean legendsShown) {
		this.legendsShown = legendsShown;
		mapView.invalidate();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	protected boolean isLocationDisplayed() {
		// The built-in location display is on only when no place is selected, which is signalled
		// by -1.
		return app.getPlaceId() == -1;
	}

	/**
	 * Called with the parser on a Product start tag, it reads the text of each known child element
	 * until the matching Product end tag. Missing elements keep their defaults: lat and lon -1000
	 * fail the pan range check, and zoom 0 is skipped by centerMapAtZoom. A badly formed number
	 * throws out of this method.
	 */
	private static ProductInfo parseProduct(final XmlPullParser parser) throws IOException, XmlPullParserException {
		int id = 0;
		String displayName = null;
		String code = null;
		String config = null;
		String legend = null;
		double alpha = 0.0;
		int deltaSeconds = 0;
		int numFrames = 0;
		double lat = -1000.0;
		double lon = -1000.0;
		int zoom = 0;

		int eventType = parser.getEventType();
		String tagName = null;
		finished: while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG)
				tagName = parser.getName();
			else if (eventType == XmlPullParser.END_TAG) {
				if (parser.getName().equals("Product"))
					break finished;
				// Clearing the tag name on every end tag means text between elements matches none
				// of the branches below.
				tagName = "";
			}
			else if (eventType == XmlPullParser.TEXT) {
				if (tagName.equals("Id"))
					id = Integer.parseInt(parser.getText());
				else if (tagName.equals("DisplayName"))
					displayName = parser.getText();
				else if (tagName.equals("Code"))
					code = parser.getText();
				else if (tagName.equals("Config"))
					config = parser.getText();
				else if (tagName.equals("Alpha"))
					alpha = Double.parseDouble(parser.getText());
				else if (tagName.equals("DeltaSeconds"))
					deltaSeconds = Integer.parseInt(parser.getText());
				else if (tagName.equals("NumFrames"))
					numFrames = Integer.parseInt(parser.getText());
				else if (tagName.equals("PanLat"))
					lat = Double.parseDouble(parser.getText());
				else if (tagName.equals("PanLon"))
					lon = Double.parseDouble(parser.getText());
				else if (tagName.equals("ZoomLevel"))
					zoom = Integer.parseInt(parser.getText());
				else if (tagName.equals("Legend"))
					legend = parser.getText();
			}
			eventType = parser.next();
		}

		return new ProductInfo(id, displayName, code, config, legend, alpha, deltaSeconds, numFrames, lat, lon, zoom);
	}

	private ProductInfo[] loadProducts() {
		List<ProductInfo> result = new ArrayList<ProductInfo>();
		Resources res = getResources();
		XmlResourceParser parser = res.getXml(R.xml.products);
		try {
			// Moves past the start-document event so the loop begins at the first real event.
			parser.next();
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					if (parser.getName().equals("Product"))
						result.add(parseProduct(parser));
				}
				eventType = parser.next();
			}
		}
		catch (Exception ex) {
			Log.e("Baron", "Can't read products.xml: " + ex.toString());
		}
		finally {
			parser.close();
		}

		// An empty array is returned when no product could be read.
		return result.toArray(new ProductInfo[0]);
	}

	static void showMapLayers(final TiledProductsActivity activity) {
		// showDialog builds dialog 1 through onCreateDialog on first use. When slot 1 holds an
		// updater, its checkboxes are refreshed.
		activity.showDialog(1);
		if (activity.layerDialogs[1] != null)
			activity.layerDialogs[1].refresh();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// Only id 1 builds a dialog; any other id returns null.
		case 1:
			dialog = new Dialog(this, R.style.BaronWxDialogTheme);
			dialog.setContentView(R.layout.map_layers);
			dialog.setTitle(R.string.selectMapLayer);

			CheckBox satelliteToggle = (CheckBox) dialog.findViewById(R.id.satelliteMapping);
			satelliteToggle.setOnCheckedChangeListener(new SatelliteToggleListener(this));

			CheckBox legendsToggle = (CheckBox) dialog.findViewById(R.id.legends);
			legendsToggle.setOnCheckedChangeListener(new LegendsToggleListener(this));

			Button okButton = (Button) dialog.findViewById(R.id.ok);
			okButton.setOnClickListener(new DialogDismissListener(this, dialog));

			// Kept so showMapLayers can refresh these checkboxes each time the dialog is shown.
			layerDialogs[1] = new CheckBoxUpdater(this, satelliteToggle, legendsToggle);
		}
		return dialog;
	}

}
