/*
 * One geocode match: the parts of an address plus a coordinate pair.
 */
package com.bradanor.webapi;

public class BaronTextProducts$GeocodeLookupResult$Entry {
	public String street;
	public String city;
	public String state;
	public String postal;
	public String country;
	/** GeoJSON order: longitude, latitude. */
	public double[] coordinates;
}
