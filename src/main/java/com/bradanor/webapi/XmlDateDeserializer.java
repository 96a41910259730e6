package com.bradanor.webapi;

import com.google.a.ac;

import java.lang.reflect.Type;

final class XmlDateDeserializer implements com.google.a.x {
	@Override
	public final Object a(com.google.a.y element, Type type) {
		return parseXmlDate(element);
	}

	XmlDateDeserializer() {
	}

	private static BaronTextProducts$XmlDate parseXmlDate(com.google.a.y element) {
		try {
			return new BaronTextProducts$XmlDate(element.n().b());
		} catch (TimeParseException ex) {
			throw new ac(ex.toString());
		}
	}
}
