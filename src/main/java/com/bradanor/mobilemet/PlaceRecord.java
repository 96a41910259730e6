package com.bradanor.mobilemet;

/**
 * One saved place as queryPlaces reads it; info is its country.
 */
final class PlaceRecord implements LocationSpec {
	final int id;
	final String name;
	final double lat;
	final double lon;
	final String info;

	PlaceRecord(int id, String name, double lat, double lon, String info) {
		this.id = id;
		this.name = name;
		this.lat = lat;
		this.lon = lon;
		this.info = info;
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
