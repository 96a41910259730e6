/*
 * Latitude and longitude pair held in two public double fields.
 */
package com.bradanor.webapi;

public class BaronTextProducts$SaftnetLocationUpdate {
	public double lat;
	public double lon;
}
