/*
 * Sorts image time specs newest first; compare does not use the task reference.
 */
package com.bradanor.mobilemet;

import com.bradanor.webapi.BaronTextProducts$ImageTimeSpec;

import java.util.Comparator;

final class TimeSpecComparator implements Comparator
{

	final TimestampIndexTask task;

	TimeSpecComparator(TimestampIndexTask task)
	{
		this.task = task;
	}

	public final int compare(Object o1, Object o2)
	{
		BaronTextProducts$ImageTimeSpec t1 = (BaronTextProducts$ImageTimeSpec)o1;
		BaronTextProducts$ImageTimeSpec t2 = (BaronTextProducts$ImageTimeSpec)o2;

		// Arguments are reversed, so for times 100 and 200 the result is positive and 200 sorts
		// first.
		return t2.time.compareTo(t1.time);
	}

}
