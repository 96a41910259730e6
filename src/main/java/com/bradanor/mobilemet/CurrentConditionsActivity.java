/*
 * Screen showing current conditions and a three-day forecast as two expandable panels in a
 * ConditionsGroup, with the conditions panel selected first. It holds the application's shared
 * services through acquire in onCreate and release in onDestroy. While resumed it is a
 * WeatherModel listener: each onUpdate rebinds both panels with the model's unit system and a
 * calendar set to the model's time zone, and a refresh loop calls enableShortRange every 60
 * seconds until onPause.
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

import java.util.GregorianCalendar;
import java.util.TimeZone;

public class CurrentConditionsActivity extends Activity implements
		ForecastListener {
	private BaronWeatherApplication app;

	private View topLevel;

	private ConditionsGroup conditionsGroup;

	private ProgressBar progressBar;

	private int screenWidth;

	private final GregorianCalendar calendar = new GregorianCalendar();
	private WeatherModel weatherManager;
	private String timeZoneId = null;
	/**
	 * Imperial until the first onUpdate copies the model's unit system.
	 */
	private UnitSettings unitSystem = WeatherUtils.imperialFormatter;

	private ThreeDayPanel threeDayView;
	private CurrentConditionsPanel moreConditionsView;

	private TextView placeNameView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);

		app = (BaronWeatherApplication) getApplication();
		app.acquire();

		final WindowManager windowManager = getWindowManager();
		final Display display = windowManager.getDefaultDisplay();

		this.screenWidth = display.getWidth();
		this.weatherManager = app.getWeatherManager();

		this.topLevel = findViewById(R.id.topLevel);
		this.conditionsGroup = new ConditionsGroup();

		moreConditionsView = new CurrentConditionsPanel(topLevel, conditionsGroup,
				findViewById(R.id.moreConditions), (ImageView) findViewById(R.id.moreConditionsExpander),
				weatherManager, topLevel);
		threeDayView = new ThreeDayPanel(topLevel, conditionsGroup,
				findViewById(R.id.threeDay), (ImageView) findViewById(R.id.threeDayForecastExpander),
				weatherManager);

		conditionsGroup.addItem(moreConditionsView);
		conditionsGroup.addItem(threeDayView);
		
		conditionsGroup.selectPanel(moreConditionsView);

		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		placeNameView = (TextView) findViewById(R.id.placeName);

		// Looks up the same view as placeNameView; taps on the place name are handled by
		// OpenPlacesClickListener.
		final TextView placeLabel = (TextView) findViewById(R.id.placeName);

		if (placeLabel != null) {
			placeLabel.setOnClickListener(new OpenPlacesClickListener(this));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		app.release();
	}

	private boolean paused = true;

	@Override
	public void onResume() {
		super.onResume();

		paused = false;

		weatherManager.addListener(this);

		String placeNameText = app.getPlaceName();
		// A null place name means the current location is in use.
		if (placeNameText == null) {
			placeNameText = "Current location";
		}
		placeNameView.setText(placeNameText);

		// Runs the first enableShortRange at once and starts the 60-second loop.
		scheduleRefresh();
	}

	@Override
	public void onPause() {
		super.onPause();

		weatherManager.removeListener(this);

		paused = true;

		// Removing the queued refresh stops the loop; the paused flag covers a run already
		// dispatched.
		handler.removeCallbacks(refreshTask);
	}

	@Override
	public final void onUpdate() {
		if (!paused) {
			unitSystem = weatherManager.getUnitSystem();

			final String tzId = weatherManager.getZoneName();

			// The calendar's zone changes only when the model's zone differs from the last one
			// applied, for example once when it first reports "America/Chicago"; a null zone
			// reverts to the device default, and only if a zone had been set.
			if (tzId == null) {
				if (this.timeZoneId != null) {
					this.timeZoneId = null;
					calendar.setTimeZone(TimeZone.getDefault());
				}
			} else if (!tzId.equals(timeZoneId)) {
				timeZoneId = tzId;
				calendar.setTimeZone(TimeZone.getTimeZone(tzId));
			}

			moreConditionsView.bindConditions(unitSystem, calendar);
			threeDayView.bindForecast(unitSystem, calendar);

			// The progress bar shows while the model has a current-conditions request pending.
			if (weatherManager.hasPendingCurrent()) {
				progressBar.setVisibility(View.VISIBLE);
			} else {
				progressBar.setVisibility(View.GONE);
			}
		}
	}

	private final Runnable refreshTask = new ConditionsRefreshRunnable();

	private final Handler handler = new Handler();

	final void scheduleRefresh() {
		if (!paused) {
			if (weatherManager != null) {
				weatherManager.enableShortRange();
			}

			handler.postDelayed(refreshTask, 60000);
		}
	}

	/**
	 * Each run calls scheduleRefresh, which posts this runnable again, giving a loop that ends
	 * when the activity pauses.
	 */
	private class ConditionsRefreshRunnable implements Runnable {
		public final void run() {
			if (!paused) {
				scheduleRefresh();
			}
		}
	}
}
