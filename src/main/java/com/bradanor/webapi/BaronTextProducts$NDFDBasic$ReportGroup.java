/*
 * Gson wrapper that nests a single report under the JSON key data.
 */
package com.bradanor.webapi;

public class BaronTextProducts$NDFDBasic$ReportGroup {
	public BaronTextProducts$NDFDBasic$Report data;
}
