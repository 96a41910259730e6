/*
 * Runnable that centers the activity's map on the latitude and longitude it was built with.
 */
package com.bradanor.mobilemet;

final class CenterMapTask implements Runnable {
	
	final TiledProductsActivity activity;

	private final double lat;
	private final double lon;
	
	CenterMapTask(TiledProductsActivity activity, double lat, double lon) {
		this.activity = activity;
		
		this.lat = lat;
		this.lon = lon;
	}
	
	public final void run() {
		activity.centerMap(lat, lon);
	}

}
