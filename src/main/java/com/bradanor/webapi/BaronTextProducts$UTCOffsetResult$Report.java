/*
 * Offset, timezone label and zoneinfo name, all kept as unparsed strings.
 */
package com.bradanor.webapi;

public class BaronTextProducts$UTCOffsetResult$Report {
	public String utc_offset;
	public String timezone;
	public String zoneinfo_name;
}
