/*
 * Gson root object whose ndfd_basic key holds the report group.
 */
package com.bradanor.webapi;

public class BaronTextProducts$NDFDBasic {
	public BaronTextProducts$NDFDBasic$ReportGroup ndfd_basic;
}
