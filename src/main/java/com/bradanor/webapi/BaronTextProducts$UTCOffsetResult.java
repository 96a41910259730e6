/*
 * Top-level offset response; utc_offset holds the report group.
 */
package com.bradanor.webapi;

public class BaronTextProducts$UTCOffsetResult {
	public BaronTextProducts$UTCOffsetResult$ReportGroup utc_offset;
}
