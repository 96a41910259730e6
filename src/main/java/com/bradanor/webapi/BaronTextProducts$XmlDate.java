/*
 * A Date built from and printed with the shared DATE_FORMAT, so JSON round trips keep the same
 * text form.
 */
package com.bradanor.webapi;

import java.util.Date;

public class BaronTextProducts$XmlDate extends Date {
	public BaronTextProducts$XmlDate(String value) throws TimeParseException {
		super(BaronTextProducts.DATE_FORMAT.parse(value).getTime());
	}

	public String toString() {
		return BaronTextProducts.DATE_FORMAT.format(this);
	}
}
