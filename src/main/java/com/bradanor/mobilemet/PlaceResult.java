/*
 * Immutable value holder for one find-place result, carrying the display name, coordinates and
 * country that PlaceResultSelectListener later stores.
 */
package com.bradanor.mobilemet;

/**
 * One geocode result in the find-place list; the list shows its name.
 */
final class PlaceResult {

	final String name;
	final double latitude;
	final double longitude;
	final String country;

	PlaceResult(final String name, final double latitude, final double longitude, final String country) {
		this.name = name;
		this.latitude = latitude;
		this.longitude = longitude;
		this.country = country;
	}

	@Override
	public final String toString() {
		// Returns only the name; the coordinates and country do not appear in the text.
		return this.name;
	}
}
