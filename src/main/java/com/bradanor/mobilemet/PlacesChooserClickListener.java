/*
 * Click handler that opens the places chooser by starting PlacesChooserActivity with an explicit
 * intent. The clicked view is not used.
 */
package com.bradanor.mobilemet;

import android.content.Intent;
import android.view.View;

final class PlacesChooserClickListener implements View.OnClickListener {

	final ForecastActivity activity;
	
	PlacesChooserClickListener(final ForecastActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(activity, PlacesChooserActivity.class);
		activity.startActivity(intent);
	}
}
