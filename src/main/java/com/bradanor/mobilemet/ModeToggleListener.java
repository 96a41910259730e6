package com.bradanor.mobilemet;

import android.widget.CompoundButton;

final class ModeToggleListener implements android.widget.CompoundButton.OnCheckedChangeListener {

	final TiledProductsActivity activity;
	
	ModeToggleListener(TiledProductsActivity activity) {
		this.activity = activity;
	}

	/**
	 * One checkbox drives both the stored sound setting and whether legends are shown.
	 */
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.app.setSoundEnabled(isChecked);
		activity.setLegendsShown(isChecked);
	}

}
