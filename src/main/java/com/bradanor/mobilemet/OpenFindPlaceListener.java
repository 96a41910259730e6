/*
 * Button handler in the places chooser that starts FindPlaceActivity and finishes the chooser.
 */
package com.bradanor.mobilemet;

import android.content.Intent;
import android.view.View;

/**
 * Opens the find-place screen in the chooser's stead; a place found there becomes the active one.
 */
final class OpenFindPlaceListener implements View.OnClickListener {

	final PlacesChooserActivity activity;

	OpenFindPlaceListener(final PlacesChooserActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		this.activity.startActivity(new Intent(this.activity, FindPlaceActivity.class));
		// finish runs after startActivity, so pressing back on the find screen does not return to
		// the chooser.
		this.activity.finish();
	}
}
