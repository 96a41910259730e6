/*
 * Holds a single observation report, not an array, in data.
 */
package com.bradanor.webapi;

public class BaronTextProducts$Metar$ReportGroup {
	public BaronTextProducts$Metar$Report data;
}
