package com.bradanor.webapi;

import com.google.a.ad;
import com.google.a.af;

final class DateTimeRangeSerializer implements af {
	@Override
	public final com.google.a.y a(Object obj) {
		BaronTextProducts$DateTimeRange range = (BaronTextProducts$DateTimeRange)obj;
		return new ad(range.toString());
	}

	DateTimeRangeSerializer() {
	}
}
