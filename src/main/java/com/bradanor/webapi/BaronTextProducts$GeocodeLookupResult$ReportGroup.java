/*
 * Wraps the array of geocode entries in a field named data.
 */
package com.bradanor.webapi;

public class BaronTextProducts$GeocodeLookupResult$ReportGroup {
	public BaronTextProducts$GeocodeLookupResult$Entry[] data;
}
