/*
 * Single-tap handler for the location picker's map. It turns the tap's pixel position into a map
 * point, stores that point in the picker's lat and lon, moves the pin overlay there and redraws
 * the map.
 */
package com.bradanor.mobilemet;

import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.Projection;
import com.readystatesoftware.maps.OnSingleTapListener;

final class MapTapListener
	implements OnSingleTapListener {

	MapTapListener(final LocationPicker picker) {
		this.picker = picker;
	}
	
	final LocationPicker picker;
	
	@Override
	public final boolean onSingleTap(final MotionEvent event) {
	    // Adding 0.5 before truncating rounds non-negative positions to the nearest pixel, e.g.
	    // 10.6 becomes 11.
	    final int x = (int)(event.getX() + 0.5);
	    final int y = (int)(event.getY() + 0.5);

	    final Projection projection = picker.mapView.getProjection();
		final GeoPoint point = projection.fromPixels(x, y);

		// Stored as microdegrees, degrees times one million, as GeoPoint reports them.
		picker.lat = point.getLatitudeE6();
		picker.lon = point.getLongitudeE6();

		picker.overlay.setPin(point);
		picker.mapView.invalidate();

		return true;
	}
	
}
