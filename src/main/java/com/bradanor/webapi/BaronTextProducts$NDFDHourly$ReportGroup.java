/*
 * Holds one hourly report object in its data field.
 */
package com.bradanor.webapi;

public class BaronTextProducts$NDFDHourly$ReportGroup {
	public BaronTextProducts$NDFDHourly$Report data;
}
