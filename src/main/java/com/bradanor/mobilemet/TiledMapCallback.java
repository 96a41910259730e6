/*
 * Sends cache updates on to the activity: invalidation redraws the map, and a time change updates
 * the displayed time label.
 */
package com.bradanor.mobilemet;

import java.util.Date;

final class TiledMapCallback implements TileUpdateListener {
	
	final TiledProductsActivity activity;
	
	TiledMapCallback(TiledProductsActivity activity)
	{
		this.activity = activity;
	}
	
	public final void onInvalidate() {
		activity.mapView.invalidate();
	}
	
	public final void onTimeChanged(long newTime) {
		activity.displayTime = new Date(newTime);
		activity.updateTimeLabel();
	}

}
