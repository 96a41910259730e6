/*
 * Parses and prints a start/end pair of UTC dates written as two RANGE_FORMAT values joined by
 * "_", and orders ranges by start, then end.
 */
package com.bradanor.webapi;

import java.util.Date;
import java.util.TimeZone;

public class BaronTextProducts$DateTimeRange implements Comparable {
	private static final DateFormatter RANGE_FORMAT = new DateFormatter("yyyy-MM-DD HH:mm", TimeZone.getTimeZone("UTC"));
	public Date start;
	public Date end;

	@Override
	public int compareTo(Object obj) {
		BaronTextProducts$DateTimeRange other = (BaronTextProducts$DateTimeRange)obj;
		int result = this.start.compareTo(other.start);
      if(result == 0) {
			result = this.end.compareTo(other.end);
      }

		return result;
	}
	public BaronTextProducts$DateTimeRange(String value) throws TimeParseException {
		// Without the separator (character code 95) the text is rejected. Otherwise the start is
		// parsed from index 0 and the end from just past the separator.
		int pos = value.indexOf(95);
		if(pos == -1) {
			throw new TimeParseException(value, -1);
		} else {
			this.start = RANGE_FORMAT.parse(value, 0);
			this.end = RANGE_FORMAT.parse(value, pos + 1);
		}
	}

	public String toString() {
		return RANGE_FORMAT.format(this.start) + "_" + RANGE_FORMAT.format(this.end);
	}
}
