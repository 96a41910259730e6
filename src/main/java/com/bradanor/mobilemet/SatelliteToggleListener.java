/*
 * Checkbox listener for satellite imagery that saves the choice through the app and then applies
 * it to the activity's map.
 */
package com.bradanor.mobilemet;

import android.widget.CompoundButton;

final class SatelliteToggleListener implements android.widget.CompoundButton.OnCheckedChangeListener {

	final TiledProductsActivity activity;
	
	SatelliteToggleListener(TiledProductsActivity activity)
	{
		this.activity = activity;
	}
	
	/**
	 * Stores the checked state as the satellite setting, then applies it to satellite mode.
	 */
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.app.setSatellite(isChecked);
		TiledProductsActivity.applySatelliteMode(activity, isChecked);
	}
}
