package com.bradanor.webapi;

import com.google.a.ac;

import java.lang.reflect.Type;

final class DateTimeRangeDeserializer implements com.google.a.x {
	@Override
	public final Object a(com.google.a.y element, Type type) {
		return parseRange(element);
	}

	DateTimeRangeDeserializer() {
	}

	private static BaronTextProducts$DateTimeRange parseRange(com.google.a.y element) {
		try {
			return new BaronTextProducts$DateTimeRange(element.n().b());
		} catch (TimeParseException ex) {
			throw new ac(ex.toString());
		}
	}
}
