package com.bradanor.webapi;

import com.google.a.ad;
import com.google.a.af;

final class XmlDateSerializer implements af {
	@Override
	public final com.google.a.y a(Object obj) {
		BaronTextProducts$XmlDate date = (BaronTextProducts$XmlDate)obj;
		return new ad(date.toString());
	}

	XmlDateSerializer() {
	}
}
