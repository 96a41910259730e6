// Stands in for the Google Maps add-on's OverlayItem: a titled point with an optional own marker.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

public class OverlayItem {
	private final GeoPoint point;
	private final String title;
	/**
	 * The snippet is kept but can never be read back, since the add-on's getSnippet() has no
	 * counterpart here.
	 */
	private final String snippet;
	Drawable marker;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}

	/** Null means the overlay's default marker. */
	public void setMarker(Drawable marker) {
		this.marker = marker;
	}
}
