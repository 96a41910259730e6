/*
 * Builds the three-day forecast panel. The constructor inflates three small and three large day
 * views into two rows inside textPanel and pairs them as DayViewHolders. bindForecast fills each
 * pair from the model's daily forecasts 0 to 2. expand and collapse swap which row is visible and
 * switch the panel between two layout weights. bindForecast relies on the constructor having
 * filled every dayViews slot.
 */
package com.bradanor.mobilemet;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wboy.wboystormtracker12.R;

import java.util.GregorianCalendar;

/**
 * Expandable three-day forecast: a row of small days collapsed, a row of large days expanded.
 */
public final class ThreeDayPanel
	extends ExpandablePanel {

	public ThreeDayPanel(
		final View basePanel,
		final ItemGroup parent,
		final View textPanel,
		final ImageView toggleImage,
		final WeatherModel dataSource) {
		
		// As in CurrentConditionsPanel, textPanel is the clickable header and basePanel the panel.
		super(textPanel, parent, basePanel, toggleImage);
		this.dataSource = dataSource;
		this.threeDayView = textPanel;
		// Both rows are looked up inside textPanel, so that layout must contain threeDaySmall and
		// threeDayLarge. If either id is missing, the addView calls below throw.
		this.smallDaysLayout = (LinearLayout)textPanel.findViewById(R.id.threeDaySmall);
		this.largeDaysLayout = (LinearLayout)textPanel.findViewById(R.id.threeDayLarge);

		// Weights 36 (expanded) and 20 (collapsed) mirror the conditions panel's, so the two panels
		// together keep the same share of height. The layout's bottom margin is kept.
		this.expandedParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 36f);
		this.collapsedParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 20f);
		// The cast requires textPanel to sit in a LinearLayout. Otherwise it throws before any day
		// view is built.
		final int bottomMargin = ((LinearLayout.LayoutParams)textPanel.getLayoutParams()).bottomMargin;
		this.expandedParams.setMargins(0, 0, 0, bottomMargin);
		this.collapsedParams.setMargins(0, 0, 0, bottomMargin);

		final LayoutInflater inflater = LayoutInflater.from(textPanel.getContext());
		for (int i = 0; i < 3; i++) {
			// Inflating with a null root drops the XML's own layout params, which is why weighted
			// params are passed explicitly to addView.
			final View smallView = inflater.inflate(R.layout.fcst_day_small, null);
			final View largeView = inflater.inflate(R.layout.fcst_day_large, null);
			// Equal weights share each row's width among the three days.
			this.smallDaysLayout.addView(smallView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT, 1f));
			this.largeDaysLayout.addView(largeView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT, 1f));
			// Index i pairs the i-th small view with the i-th large view, so holder i drives day i
			// in both rows.
			this.dayViews[i] = new DayViewHolder(this, smallView, largeView);
		}
	}
	
	private final WeatherModel dataSource;
	private final View threeDayView;
	private final LinearLayout smallDaysLayout, largeDaysLayout;
	private final LinearLayout.LayoutParams expandedParams;
	private final LinearLayout.LayoutParams collapsedParams;
	/**
	 * One holder per day, all filled by the constructor; the length 3 matches both loops.
	 */
	private final DayViewHolder[] dayViews = new DayViewHolder[3];

	/**
	 * calendar is unused: day slots start at device-local midnight, so names follow the device zone.
	 */
	final void bindForecast(final UnitSettings units, final GregorianCalendar calendar) {
		for (int i = 0; i < 3; i++) {
			// Holder i gets the model's daily forecast i, and ForecastPanel.bindDay writes it into
			// both of the holder's views in the given units.
			ForecastPanel.bindDay(this.dayViews[i], this.dataSource.getDailyForecast(i), units);
		}
	}

	@Override
	public final void expand(final int dayIndex) {
		// super.expand runs first with the same dayIndex. This panel then shows the large row and
		// takes weight 36, whatever dayIndex is.
		super.expand(dayIndex);
		this.smallDaysLayout.setVisibility(View.GONE);
		this.largeDaysLayout.setVisibility(View.VISIBLE);
		this.threeDayView.setLayoutParams(this.expandedParams);
	}

	@Override
	public final void collapse() {
		// The reverse of expand: the small row comes back, the large row is removed from layout,
		// and the weight returns to 20.
		super.collapse();
		this.smallDaysLayout.setVisibility(View.VISIBLE);
		this.largeDaysLayout.setVisibility(View.GONE);
		this.threeDayView.setLayoutParams(this.collapsedParams);
	}
}
