/*
 * Forecast screen pairing a long-term ForecastPanel and a short-term ForecastPageView inside one
 * PageGroup, with the short-term page selected first. It holds the application through acquire in
 * onCreate and release in onDestroy. While resumed it listens to the WeatherModel: onUpdate
 * rebinds both views with the model's unit system and a calendar in the model's time zone and
 * shows the progress bar while hourly data is pending, and a handler loop calls enableLongRange
 * every 60 seconds until onPause.
 */
package com.bradanor.mobilemet;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wboy.wboystormtracker12.R;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

public class ForecastActivity extends Activity implements
		ForecastListener {

	ForecastPanel longTermView;

	ForecastPageView shortTermView;
	private BaronWeatherApplication app;
	private View topLevel;

	private PageGroup forecastState;

	private ProgressBar progressBar;

	private int screenWidth;

	private UnitSettings unitSystem = WeatherUtils.imperialFormatter;
	private final GregorianCalendar calendar = new GregorianCalendar();
	private WeatherModel weatherManager;

	private String timeZoneId = null;

	private TextView placeNameView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fcst);

		app = (BaronWeatherApplication) getApplication();
		app.acquire();

		final WindowManager windowManager = getWindowManager();
		final Display display = windowManager.getDefaultDisplay();

		this.screenWidth = display.getWidth();
		this.weatherManager = app.getWeatherManager();

		this.topLevel = findViewById(R.id.topLevel);

		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		progressBar.setIndeterminate(true);

		placeNameView = (TextView) findViewById(R.id.placeName);

		forecastState = new PageGroup();

		final View longTermForecastView = findViewById(R.id.longTermForecast);
		final ImageView longTermForecastExpander = (ImageView) findViewById(R.id.longTermForecastExpander);

		// The long-term panel also receives the screen width read above.
		longTermView = new ForecastPanel(this, longTermForecastView,
				longTermForecastExpander, forecastState, topLevel,
				weatherManager, screenWidth);

		final View shortTermForecastView = findViewById(R.id.shortTermForecast);
		final ImageView shortTermForecastExpander = (ImageView) findViewById(R.id.shortTermForecastExpander);

		// Receives the imperial formatter as a starting value; onUpdate later binds the manager's
		// current unit system.
		shortTermView = new ForecastPageView(shortTermForecastView, 
				shortTermForecastExpander, forecastState, topLevel, weatherManager,
				topLevel, unitSystem);

		forecastState.addItem(longTermView);
		forecastState.addItem(shortTermView);

		final List group = new ArrayList();
		group.add(shortTermView);
		group.add(longTermView);
		forecastState.selectPanel(shortTermView);

		// The same view as placeNameView; taps on the place name go to PlacesChooserClickListener.
		final TextView placeLabel = (TextView) findViewById(R.id.placeName);

		if (placeLabel != null) {
			placeLabel.setOnClickListener(new PlacesChooserClickListener(this));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		app.release();
	}

	@Override
	public void onResume() {
		super.onResume();

		// paused is cleared before addListener and scheduleRefresh because onUpdate and
		// scheduleRefresh do nothing while it is true.
		paused = false;

		weatherManager.addListener(this);

		String placeNameText = app.getPlaceName();
		if (placeNameText == null) {
			placeNameText = "Current location";
		}
		placeNameView.setText(placeNameText);

		scheduleRefresh();
	}

	@Override
	public void onPause() {
		super.onPause();

		// With paused set, onUpdate and the refresh runnable become no-ops even if a call is
		// already queued.
		paused = true;

		weatherManager.removeListener(this);
		// Removing the queued refresh ends the 60-second loop.
		handler.removeCallbacks(refreshTask);
	}

	@Override
	public final void onUpdate() {
		if (!paused) {
			unitSystem = weatherManager.getUnitSystem();

			final String tzId = weatherManager.getZoneName();

			// The zone is reapplied only on change: a new id such as "Europe/Paris" sets it once,
			// and a null id reverts to the device default only if some zone had been applied.
			if (tzId == null) {
				if (this.timeZoneId != null) {
					this.timeZoneId = null;
					calendar.setTimeZone(TimeZone.getDefault());
				}
			} else if (!tzId.equals(timeZoneId)) {
				timeZoneId = tzId;
				calendar.setTimeZone(TimeZone.getTimeZone(tzId));
			}

			shortTermView.bind(unitSystem, calendar);
			// The long-term panel is bound with the unit system only; it takes no calendar.
			longTermView.bindForecast(unitSystem);

			// Progress tracks pending hourly data, not current conditions.
			if (weatherManager.hasPendingHourly()) {
				progressBar.setVisibility(View.VISIBLE);
			} else {
				progressBar.setVisibility(View.GONE);
			}
		}
	}

	private final Runnable refreshTask = new ForecastRefreshRunnable();

	private final Handler handler = new Handler();

	private boolean paused = true;

	/**
	 * Each call asks the model for long-range data and posts refreshTask 60000 ms later; while
	 * paused it does neither.
	 */
	final void scheduleRefresh() {
		if (!paused) {
			if (weatherManager != null) {
				weatherManager.enableLongRange();
			}

			handler.postDelayed(refreshTask, 60000);
		}
	}

	/**
	 * Runs scheduleRefresh again, which reposts this runnable, so the loop repeats each minute
	 * until onPause removes it.
	 */
	private class ForecastRefreshRunnable implements Runnable {
		public final void run() {
			if (!paused) {
				scheduleRefresh();
			}
		}
	}

}
