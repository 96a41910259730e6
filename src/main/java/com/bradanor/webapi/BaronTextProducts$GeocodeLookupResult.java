/*
 * Top-level geocode response; its geocode field holds the entry group.
 */
package com.bradanor.webapi;

public class BaronTextProducts$GeocodeLookupResult {
	public BaronTextProducts$GeocodeLookupResult$ReportGroup geocode;
}
