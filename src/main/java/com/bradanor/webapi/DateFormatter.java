/*
 * Converts between Date values and text in one fixed pattern and time zone. parse walks the
 * pattern one character at a time, checks literals, and gathers each run of a field letter into a
 * number on a fresh calendar. format walks the pattern run by run and writes each field
 * zero-padded to its run length. Failures surface as TimeParseException with the position of the
 * offending character.
 */
package com.bradanor.webapi;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Fixed-width dates: y M D/d H m s are digit fields, any other pattern character is a literal.
 * Holds no mutable state, so one instance may be shared between threads.
 */
public final class DateFormatter
{
	private static final String FIELDS = "yMDdHms";
	/**
	 * Aligned by index with FIELDS. D and d both set the day of month, and index 1 is the month,
	 * which Calendar counts from zero.
	 */
	private static final int[] CALENDAR_FIELDS = { Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND };

	private final String pattern;
	private final TimeZone zone;

	public DateFormatter(String pattern, TimeZone zone)
	{
		this.pattern = pattern;
		this.zone = zone;
	}

	public final Date parse(String text) throws TimeParseException
	{
		Date result = parse(text, 0);

		// This check is reached only after the pattern's length has parsed successfully, so it
		// rejects text that is longer than the pattern.
		if (text.length() != pattern.length())
		{
			throw new TimeParseException(text, pattern.length());
		}

		return result;
	}

	/** Parses the pattern's length of text from offset; text after it is ignored. */
	public final Date parse(String text, int offset) throws TimeParseException
	{
		Calendar calendar = new GregorianCalendar(zone);
		// clear() resets every field, so fields the pattern lacks take the calendar's defaults,
		// not the current time.
		calendar.clear();
		// Because the calendar is non-lenient, an out-of-range value such as minute 75 makes
		// getTime throw instead of rolling over.
		calendar.setLenient(false);
		int value = 0;

		for (int i = 0; i < pattern.length(); i++)
		{
			char c = pattern.charAt(i);
			int field = FIELDS.indexOf(c);
			int pos = offset + i;
			// Past the end of the text a sentinel char is used, which fails both the digit test
			// and the literal test, so short text throws at its length.
			char t = pos < text.length() ? text.charAt(pos) : '\uffff';

			if (field < 0 ? t != c : (t < '0' || t > '9'))
			{
				throw new TimeParseException(text, pos);
			}

			if (field >= 0)
			{
				value = value * 10 + (t - '0');

				// A run ends where the next pattern character differs. Example: pattern HH:mm on
				// 07:45 sets hour 7 at the second H and minute 45 at the last m.
				if (i + 1 == pattern.length() || pattern.charAt(i + 1) != c)
				{
					calendar.set(CALENDAR_FIELDS[field], field == 1 ? value - 1 : value);
					value = 0;
				}
			}
		}

		try
		{
			return calendar.getTime();
		}
		catch (IllegalArgumentException ex)
		{
			// The reported position is the start offset, not the field that was out of range.
			throw new TimeParseException(text, offset);
		}
	}

	public final String format(Date date)
	{
		Calendar calendar = new GregorianCalendar(zone);
		calendar.setTime(date);
		StringBuilder result = new StringBuilder();

		for (int i = 0; i < pattern.length(); )
		{
			char c = pattern.charAt(i);
			int field = FIELDS.indexOf(c);
			int end = i + 1;

			if (field < 0)
			{
				result.append(c);
			}
			else
			{
				while (end < pattern.length() && pattern.charAt(end) == c) end++;

				String digits = Integer.toString(calendar.get(CALENDAR_FIELDS[field]) + (field == 1 ? 1 : 0));

				// This only pads and never cuts. Minute 5 under mm gives 05, while a year under yy
				// keeps all of its digits.
				for (int n = digits.length(); n < end - i; n++) result.append('0');

				result.append(digits);
			}

			i = end;
		}

		return result.toString();
	}
}
