/*
 * Passes forecast updates on to the activity's updateDisplay, but ignores them once the activity
 * is marked destroyed.
 */
package com.bradanor.mobilemet;

final class ActivityUpdateListener implements ForecastListener {

	final TiledProductsActivity activity;
	
	ActivityUpdateListener(TiledProductsActivity activity) {
		this.activity = activity;
	}
	
	public final void onUpdate() {
		if (!activity.destroyed) {
			activity.updateDisplay();
		}
	}
}
