package com.bradanor.mobilemet;

import android.widget.CompoundButton;

final class OverlayToggleListener implements android.widget.CompoundButton.OnCheckedChangeListener {

	final TiledProductsActivity activity;
	
	OverlayToggleListener(TiledProductsActivity activity)
	{
		this.activity = activity;
	}
	
	/**
	 * Stores the checked state as the forecasts setting, then applies it to satellite mode.
	 */
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.app.setForecastsEnabled(isChecked);
		TiledProductsActivity.applySatelliteMode(activity, isChecked);
	}
}
