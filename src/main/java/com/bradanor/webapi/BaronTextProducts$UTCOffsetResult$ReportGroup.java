/*
 * Holds the single offset report in its data field.
 */
package com.bradanor.webapi;

public class BaronTextProducts$UTCOffsetResult$ReportGroup {
	public BaronTextProducts$UTCOffsetResult$Report data;
}
