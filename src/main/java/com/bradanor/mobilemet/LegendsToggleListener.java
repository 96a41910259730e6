/*
 * Checkbox listener that keeps the saved legends setting and the on-screen legends in step.
 */
package com.bradanor.mobilemet;

import android.widget.CompoundButton;

final class LegendsToggleListener implements android.widget.CompoundButton.OnCheckedChangeListener {

	final TiledProductsActivity activity;
	
	LegendsToggleListener(TiledProductsActivity activity) {
		this.activity = activity;
	}

	/**
	 * One checkbox drives both the stored legends setting and whether legends are shown.
	 */
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The application setting is written before the activity applies the new state.
		activity.app.setLegendsShown(isChecked);
		activity.setLegendsShown(isChecked);
	}

}
