/*
 * Seven-day forecast panel with a compact row of small day tiles and a paged row of large day
 * views. buildDayViews inflates seven pairs of views, wires each small tile to open the panel at
 * its day, and swaps the large-icon scroll view for a HomeFeatureLayout pager. bindForecast fills
 * every day from the model. Expanding shows the pager at the chosen day and hides the small row,
 * and collapsing reverses that and shrinks the panel's weight.
 */
package com.bradanor.mobilemet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.wboy.wboystormtracker12.R;

import java.util.GregorianCalendar;

public final class ForecastPanel
	extends ExpandablePanel {

	public ForecastPanel(
		final Context context,
		final View basePanel,
		final ImageView toggleImage,
		final PageGroup parent,
		final View textPanel,
		final WeatherModel dataSource,
		final int fixedWidth) {
		
		// basePanel becomes the clickable header and textPanel the panel that getPanel returns, so
		// buildDayViews looks up the large-icon views through textPanel.
		super(basePanel, parent, textPanel, toggleImage);
		this.dataSource = dataSource;
		this.minWidth = fixedWidth;

		this.smallDaysLayout = (LinearLayout)basePanel.findViewById(R.id.fcstDaysSmall);
		this.largeDaysLayout = (LinearLayout)basePanel.findViewById(R.id.fcstDaysLarge);
		
		this.panelView = basePanel;
		this.smallIconsView = basePanel.findViewById(R.id.fcstSmallIconsView);
		
		// Weights 44 expanded and 36 collapsed with zero height, applied to panelView in expand
		// and collapse.
		this.expandedParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 44f);
		this.collapsedParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 36f);
		
		this.featureLayout = new HomeFeatureLayout(context);
		// fixedWidth is the pager's page width and also each large day's minimum width, so one day
		// fills one page.
		this.featureLayout.setPageWidth(fixedWidth);
		
		// Seven slots, one per day, filled in order by buildDayViews; bindForecast indexes them 0
		// to 6.
		this.dayViews = new DayViewHolder[7];
		this.buildDayViews();
	}
	
	private final WeatherModel dataSource;
	private final LinearLayout smallDaysLayout, largeDaysLayout;
	
	private final LinearLayout.LayoutParams expandedParams;
	private final LinearLayout.LayoutParams collapsedParams;
	
	private final View panelView;
	private final View smallIconsView;
	private final HomeFeatureLayout featureLayout;
	private final int minWidth;
	
	private final DayViewHolder[] dayViews;
	
	/**
	 * Needs the layouts found in the constructor and the pager created first, so it is called last
	 * there.
	 */
	private void buildDayViews() {
		for (int i = 0; i < 7; i++) {
			final LayoutInflater inflater = (LayoutInflater)super.getPanel().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent, then added to the day rows below; each small tile's
			// listener carries its loop index as the day to open.
			final View smallView = inflater.inflate(R.layout.fcst_day_small, null);
			final View largeView = inflater.inflate(R.layout.fcst_day_large, null);

			final DayViewHolder newDayView = new DayViewHolder(this, smallView, largeView);
			newDayView.smallRoot.setOnClickListener(new DayClickListener(this, this, i));

            largeView.setMinimumWidth(this.minWidth);

			this.smallDaysLayout.addView(smallView);
			this.largeDaysLayout.addView(largeView);
			this.dayViews[i] = newDayView;
		}
		
		// Replace the horizontal scroll view with a paging layout holding the large day views
		final HorizontalScrollView largeIconsView = (HorizontalScrollView)super.getPanel().findViewById(R.id.fcstLargeIconsView);
		final LinearLayout largeDaysLayout = (LinearLayout)super.getPanel().findViewById(R.id.fcstDaysLarge);
		
		// The large days layout is taken out of the scroll view first, because a view that still
		// has a parent cannot be given to the pager.
		largeIconsView.removeView(largeDaysLayout);
		// The pager takes over the scroll view's id and layout params, read before the scroll view
		// is removed, so it takes the scroll view's place in longTermForecast.
		this.featureLayout.setId(largeIconsView.getId());
		this.featureLayout.setContent(largeDaysLayout);
		
		final RelativeLayout extendedLayout = (RelativeLayout)super.getPanel().findViewById(R.id.longTermForecast);
		this.featureLayout.setLayoutParams(largeIconsView.getLayoutParams());
		extendedLayout.removeView(largeIconsView);
		extendedLayout.addView(this.featureLayout);
	}
	
	public final void bindForecast(final UnitSettings units) {
		for (int i = 0; i < 7; i++) {
			// Each day i is read from the model by the same index as its view holder.
			bindDay(this.dayViews[i], this.dataSource.getDailyForecast(i), units);
		}
	}

	/** Also binds ThreeDayPanel's days. */
	static void bindDay(final DayViewHolder dayView, final DailyForecast dailyForecast, final UnitSettings units) {
		// A missing day is skipped, so its views keep whatever they showed before.
		if (dailyForecast == null) return;

		final DailyForecastFormatter formatter = new DailyForecastFormatter(dailyForecast.report, units);
		
	    	final GregorianCalendar calendar = new GregorianCalendar();
	    	calendar.setTime(dailyForecast.time);
	    	// DAY_OF_WEEK runs 1 for Sunday to 7 for Saturday, so 1 is subtracted to index the
	    	// names; a Wednesday, 4, reads entry 3.
	    	final String weekdayName = WeatherUtils.WEEKDAY_NAMES[calendar.get(GregorianCalendar.DAY_OF_WEEK) - 1];
	    	
	    	final int iconId = formatter.getDayIcon();
	    	final String hilo = formatter.getTempRange();
            // The small tile shows the weekday and the temperature range on two lines; the large
            // view shows them in separate fields.
            final String dayString = String.format("%1$s\n%2$s", weekdayName, hilo);
	    	
	    	dayView.smallDayText.setText(dayString);
	    	if (dayView.largeDayText != null) dayView.largeDayText.setText(weekdayName);

	    	WeatherUtils.setImageOrHide(dayView.smallIcon, iconId);
	    	WeatherUtils.setImageOrHide(dayView.largeIcon, iconId);

            dayView.largeHiLo.setText(hilo);
            dayView.largePrecip.setText(formatter.getPrecipChance());
            dayView.largeWind.setText(formatter.getWindText());
	}

	@Override
	public final void expand(final int dayIndex) {
		// Logged only after the first expand or collapse, because unchanged is still true before
		// then.
		if (!this.unchanged) FlurryAgent.logEvent("forecast page: 7-day panel clicked");
		super.expand(dayIndex);
		
		this.featureLayout.setVisibility(View.VISIBLE);
		this.smallIconsView.setVisibility(View.GONE);
		this.panelView.setLayoutParams(this.expandedParams);
		// Turns the pager to the tapped day, e.g. index 2 shows the third day.
		this.featureLayout.setCurrentPage(dayIndex);
	}

	@Override
	public final void expand() {
		this.expand(0);
	}
	
	@Override
	public final void collapse() {
		super.collapse();

		this.featureLayout.setVisibility(View.GONE);
		this.smallIconsView.setVisibility(View.VISIBLE);
		this.panelView.setLayoutParams(this.collapsedParams);
	}
	
}
