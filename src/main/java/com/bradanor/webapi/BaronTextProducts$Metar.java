/*
 * Top-level observation response; metars wraps the single report group.
 */
package com.bradanor.webapi;

public class BaronTextProducts$Metar {
	public BaronTextProducts$Metar$ReportGroup metars;
}
