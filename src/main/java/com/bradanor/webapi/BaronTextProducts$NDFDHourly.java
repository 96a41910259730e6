/*
 * Top-level hourly response; ndfd_hourly holds the report group.
 */
package com.bradanor.webapi;

public class BaronTextProducts$NDFDHourly {
	public BaronTextProducts$NDFDHourly$ReportGroup ndfd_hourly;
}
