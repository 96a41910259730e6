/*
 * Map balloon for a tapped station pin, filled with text and an icon from forecasts cached in the
 * activity's weather model. setupView inflates the layout and keeps its views. setData stores the
 * tapped item and asks the activity to update. updateDisplay reads the cached snapshot for that
 * item and formats it in the activity's units. Current conditions and the daily forecast are
 * checked separately, so either one may show data while the other shows dashes.
 */
package com.bradanor.mobilemet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.maps.OverlayItem;
import com.readystatesoftware.mapviewballoons.BalloonOverlayView;
import com.wboy.wboystormtracker12.R;

/**
 * Balloon for a StationOverlayItem. It shows the item title, the current conditions and the chance
 * of precipitation, all taken from the activity's forecast cache.
 */
final class ConditionsBalloon extends BalloonOverlayView {
	/**
	 * Null until the first setData; updateDisplay dereferences it without a check, so it must be
	 * set before any display update.
	 */
	StationOverlayItem item;
	/**
	 * Supplies the weather model, the units setting and the updateDisplay call that setData
	 * triggers.
	 */
	final TiledProductsActivity activity;

	/**
	 * The item must be stored before updateDisplay is triggered, because updateDisplay reads
	 * this.item.
	 */
	@Override
	protected final void setData(final OverlayItem item) {
		final StationOverlayItem stationItem = (StationOverlayItem) item;
		this.caption.setText(stationItem.getTitle());
		this.item = stationItem;
		activity.updateDisplay();
	}

	public ConditionsBalloon(final TiledProductsActivity activity, final Context context, final int bottomOffset) {
		super(context, bottomOffset);
		this.activity = activity;
	}



	/**
	 * Inflates the balloon layout. The views are kept here and must exist before updateDisplay
	 * runs.
	 */
	@Override
	protected final void setupView(final Context context, final ViewGroup viewGroup) {
		// Because a root is passed, inflate attaches the layout to viewGroup and returns
		// viewGroup, so each findViewById below searches the whole balloon.
		final View view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.location_conditions_balloon, viewGroup);
		this.caption = (TextView)view.findViewById(R.id.caption);
		this.temperatureText = (TextView)view.findViewById(R.id.textView1);
		this.windText = (TextView)view.findViewById(R.id.textView2);
		this.precipText = (TextView)view.findViewById(R.id.textView3);
		this.weatherIcon = (ImageView)view.findViewById(R.id.weatherIcon);
	}

	/**
	 * The view fields are assigned only in setupView and stay null until it runs.
	 */
	private TextView caption;
    private TextView temperatureText;
	private TextView windText;
    private TextView precipText;

    private ImageView weatherIcon;

    /**
     * Looks up cached forecasts by the item's kind and position. A missing part shows the dashdash
     * string.
     */
    public final void updateDisplay() {
		// The snapshot is looked up by the item's kind together with its latitude and longitude.
		final ForecastSnapshot forecasts = this.activity.weatherModel.getSnapshot(this.item.kind, this.item.getLatitude(), this.item.getLongitude());
		final CurrentConditions conditions = forecasts.conditions;
		if (conditions != null) {
			final MetarFormatter metarFormatter = new MetarFormatter(conditions.report, this.activity.units, null);
			// String.format uses the default locale, and %1$s inserts the formatter's text
			// unchanged.
			this.temperatureText.setText(String.format("Temperature: %1$s", metarFormatter.getTemperatureText()));
			this.windText.setText(String.format("Wind: %1$s", metarFormatter.getWindText()));
			final WeatherArt icons = metarFormatter.getWeatherIcon();
			int icon;
			// The formatter's isDaylight decides whether the day or the night variant of the same
			// weather art is shown.
			if (metarFormatter.isDaylight()) {
				icon = icons.dayIcon;
			} else {
				icon = icons.nightIcon;
			}
			// An icon of -1 means none. INVISIBLE keeps the icon's space.
			if (icon == -1) {
				this.weatherIcon.setVisibility(View.INVISIBLE);
			} else {
				this.weatherIcon.setVisibility(View.VISIBLE);
				this.weatherIcon.setImageResource(icon);
			}
		} else {
			this.temperatureText.setText(R.string.dashdash);
			this.windText.setText(R.string.dashdash);
			this.weatherIcon.setVisibility(View.INVISIBLE);
		}
		final DailyForecast dailyForecast = forecasts.daily;
		if (dailyForecast != null) {
			// Formatted with the same units setting as the conditions above.
			final DailyForecastFormatter dailyForecastFormatter = new DailyForecastFormatter(dailyForecast.report, this.activity.units);
			this.precipText.setText(String.format("Precip chance: %1$s", dailyForecastFormatter.getPrecipChance()));
		} else {
			this.precipText.setText(R.string.dashdash);
		}
	}
}
