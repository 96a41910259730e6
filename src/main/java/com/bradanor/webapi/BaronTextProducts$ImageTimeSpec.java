/*
 * Gson model holding one image time, parsed by the XmlDate adapter.
 */
package com.bradanor.webapi;

public class BaronTextProducts$ImageTimeSpec {
	public BaronTextProducts$XmlDate time;
}
