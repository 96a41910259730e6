package com.bradanor.mobilemet;

import android.widget.CheckBox;

/**
 * On refresh, forecastsBox follows the app's forecasts setting and legendBox follows
 * activity.legendsShown.
 */
final class CheckBoxUpdater implements LayerDialogHelper
{

	final TiledProductsActivity activity;
	private final CheckBox forecastsBox;
	private final CheckBox legendBox;

	CheckBoxUpdater(TiledProductsActivity activity, CheckBox forecastBox, CheckBox legendsBox)
	{
		this.activity = activity;
		this.forecastsBox = forecastBox;
		this.legendBox = legendsBox;
	}

	@Override
	public final void refresh()
	{
		forecastsBox.setChecked(activity.app.isForecastsEnabled());
		legendBox.setChecked(activity.legendsShown);
	}

}
