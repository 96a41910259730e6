/*
 * Condition code as a string, which the tests parse as an integer.
 */
package com.bradanor.webapi;

public class BaronTextProducts$WeatherCode {
	public String value;
	public String text;
}
