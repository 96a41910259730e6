// Stands in for the Google Maps add-on's MapController: sets a MapView's zoom and centre.
package com.google.android.maps;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/** Zoom is kept within 1..21; returns the new zoom. */
	public int setZoom(int zoomLevel) {
		mapView.zoom = Math.max(1, Math.min(21, zoomLevel));
		mapView.moved();
		return mapView.zoom;
	}

	public void setCenter(GeoPoint point) {
		mapView.center = point;
		mapView.moved();
	}

	/** Moves at once; there is no animation. */
	public void animateTo(GeoPoint point) {
		setCenter(point);
	}
}
