/*
 * Click handler for the places chooser that switches the app to the device location and then
 * finishes the chooser activity.
 */
package com.bradanor.mobilemet;

import android.view.View;

/**
 * "Use current location": makes the device's location the active place and closes the chooser.
 */
final class ClosePlacesListener implements View.OnClickListener {

	final PlacesChooserActivity activity;

	ClosePlacesListener(final PlacesChooserActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		// The true flag goes to useCurrentLocation here; StationOverlay makes the same switch with
		// false.
		this.activity.app.useCurrentLocation(true);
		this.activity.finish();
	}
}
