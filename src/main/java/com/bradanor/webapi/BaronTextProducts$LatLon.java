/*
 * Gson model for a coordinate pair of latitude and longitude doubles.
 */
package com.bradanor.webapi;

public class BaronTextProducts$LatLon {
	public double lat;
	public double lon;
}
