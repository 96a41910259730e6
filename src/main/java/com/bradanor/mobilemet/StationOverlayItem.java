package com.bradanor.mobilemet;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

/**
 * Map pin carrying a kind. StationOverlay uses -1 for the current location and -2 for an alert.
 */
final class StationOverlayItem extends OverlayItem {
	final int kind;

	public StationOverlayItem(final int kind, final GeoPoint geoPoint, final String title) {
		super(geoPoint, title, "--");
		this.kind = kind;
	}

	public final int getKind() {
		return this.kind;
	}

	/**
	 * Microdegrees to degrees: 34500000 gives 34.5.
	 */
	public final double getLatitude() {
		return this.getPoint().getLatitudeE6() * 1.0E-6;
	}

	public final double getLongitude() {
		return this.getPoint().getLongitudeE6() * 1.0E-6;
	}
}
