/*
 * Forecast page panel that switches between a collapsed placeholder and an expanded hourly bar
 * with a seek slider. The constructor finds the child views and builds two weighted layout params
 * for the short-term area. expand and collapse let the base ExpandablePanel run first, then swap
 * visibility and apply one of those params. bind stores the units and calendar, labels the hour
 * ticks from the model's hourly start and starts a background load. HourlySeekListener later
 * changes sliderIndex and starts a fresh load.
 */
package com.bradanor.mobilemet;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.wboy.wboystormtracker12.R;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public final class ForecastPageView extends ExpandablePanel {
	
    final ImageView conditionImage;
    final TextView temperatureText;
    final TextView conditionText;
    final TextView precipChanceText;
    private final View placeholderView;
    private final View forecastBarView;
    private final View shortTermView;
    private final LinearLayout.LayoutParams expandedParams;
    private final LinearLayout.LayoutParams collapsedParams;
	private final SeekBar hourSeekBar;
	private Date selectedDate;
	int shownIconRes;
	final WeatherModel dataSource;
	UnitSettings units;
	View pageView;
	GregorianCalendar calendar;
	/**
	 * Hour offset picked on the slider, 0 to 23 as computed by HourlySeekListener. It is used as
	 * the index into dataSource.getHourlyForecast.
	 */
	int sliderIndex;
	int backgroundRes;
	Drawable background;
	/**
	 * Load task currently running. It is cancelled whenever a newer one starts.
	 */
	BackgroundTransitionTask loadTask = null;
	/**
	 * Pre-incremented for every task started, so the first task gets 1 and each later task a
	 * higher number.
	 */
	int loadCounter = 0;
	View headerView;

	public ForecastPageView(final View container, final ImageView imageView, final PageGroup group, 
		final View pageView, final WeatherModel dataSource, final View headerView, final UnitSettings units) {
		super(container, group, pageView, imageView);
		this.pageView = pageView;
		this.headerView = headerView;
		
		sliderIndex = 0;
		backgroundRes = R.drawable.background_default;
		background = pageView.getResources().getDrawable(backgroundRes);
        this.dataSource = dataSource;

		conditionImage = (ImageView) pageView.findViewById(R.id.conditionImage);
		temperatureText = (TextView) pageView.findViewById(R.id.temperature);
        conditionText = (TextView) pageView.findViewById(R.id.conditionText);
        precipChanceText = (TextView) pageView.findViewById(R.id.precipChance);
        placeholderView = pageView.findViewById(R.id.forecastBarPlaceholderText);
        forecastBarView = pageView.findViewById(R.id.forecastBar);
        shortTermView = pageView.findViewById(R.id.shortTermForecast);

        // A height of 0 lets the weight set the size; 28 when expanded against 20 when collapsed
        // gives the short-term area more room when open.
        expandedParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 0, 28f);
        collapsedParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 0, 20f);
        
        // The bottom margin from the inflated layout is copied onto both new params, because
        // replacing the params would otherwise drop it.
        int bottomMargin = ((LinearLayout.LayoutParams) shortTermView.getLayoutParams()).bottomMargin;
        expandedParams.setMargins(0, 0, 0, bottomMargin);
        collapsedParams.setMargins(0, 0, 0, bottomMargin);

        hourSeekBar = (SeekBar) pageView.findViewById(R.id.forecastSeekBar);
        hourSeekBar.setOnSeekBarChangeListener(new HourlySeekListener(this));
        
        this.units = units;
	}

	@Override
	public final void expand(final int dayIndex) {
		// The inherited unchanged flag decides whether this expand is logged as an analytics
		// event.
		if (!unchanged)
			FlurryAgent.logEvent("forecast page: hourly panel clicked");
		
		super.expand(dayIndex);
		placeholderView.setVisibility(android.view.View.GONE);
        forecastBarView.setVisibility(android.view.View.VISIBLE);
        
        shortTermView.setLayoutParams(expandedParams);
	}
	
	@Override
	public final void collapse() {
		super.collapse();
        placeholderView.setVisibility(android.view.View.VISIBLE);
        forecastBarView.setVisibility(android.view.View.GONE);
        
        shortTermView.setLayoutParams(collapsedParams);
	}

	protected final void startLoadTask() {
		// Cancelling the old task first means only the latest slider position keeps loading.
		if (loadTask != null)
			loadTask.cancel(true);
		
		loadTask = new BackgroundTransitionTask(this, ++loadCounter);
		loadTask.execute();
	}
	
	protected final void bind(final UnitSettings units, final GregorianCalendar calendar) {
		this.units = units;
		this.calendar = calendar;
		
		// updateCurrentHour reads calendar, so calendar must be assigned above before this call.
		updateCurrentHour();

		Date initialTime = dataSource.getHourlyStart();
		if (initialTime != null) {
			selectedDate = initialTime;
			
			// Six tick labels sit at 3, 7, 11, 15, 19 and 23 hours after the hourly start, since
			// hours starts at 3 and grows by 4 per tick.
			int[] ticks = new int[]{ R.id.tickText1, R.id.tickText2, R.id.tickText3, R.id.tickText4, R.id.tickText5, R.id.tickText6 };
			int hours = 3;
			for (int i = 0; i < ticks.length; i++) {
				TextView tickText = (TextView) pageView.findViewById(ticks[i]);
				
				String text = "";
				if (selectedDate != null) { 
					// The shared calendar is reset to the start on every pass, so each offset
					// counts from the start and not from the previous tick.
					this.calendar.setTime(selectedDate);
					this.calendar.add(Calendar.HOUR_OF_DAY, hours);
					text = WeatherUtils.formatTime(this.calendar, false, false);
				}
				
				tickText.setText(text);
				hours += 4;
			}
		}	
		
		// The load starts whether or not the model returned an hourly start.
		startLoadTask();
	}
	
	final void updateCurrentHour() {
		ForecastPoint forecast = dataSource.getHourlyForecast(sliderIndex);
		// With no forecast at the current slider index, the hour title keeps its previous text.
		if (forecast != null) {
			calendar.setTime(forecast.time);
			TextView hourlyTitle = (TextView) pageView.findViewById(R.id.currentForecastHourText);
			hourlyTitle.setText(WeatherUtils.formatTime(calendar, false, false));
		}
	}
}
