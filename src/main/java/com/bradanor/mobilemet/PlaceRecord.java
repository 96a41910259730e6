/*
 * Immutable saved place that exposes its id and coordinates through LocationSpec; name and country
 * have no getters and are reached through the package-private fields.
 */
package com.bradanor.mobilemet;

/**
 * One saved place as queryPlaces reads it.
 */
final class PlaceRecord implements LocationSpec {
	/**
	 * The places table's _id.
	 */
	final int id;
	final String name;
	final double lat;
	final double lon;
	final String country;

	PlaceRecord(int id, String name, double lat, double lon, String country) {
		this.id = id;
		this.name = name;
		this.lat = lat;
		this.lon = lon;
		this.country = country;
	}

	public final int getLocationId() {
		return id;
	}

	public final double getLatitude() {
		return lat;
	}

	public final double getLongitude() {
		return lon;
	}
}
