/*
 * Turns a value and its source unit label into display text; imperial and metric formatters
 * implement it.
 */
package com.bradanor.mobilemet;

public interface UnitSettings
{
	String formatTemperature(float f, String units, boolean includeUnits);
	String formatSpeed(float f, String units);
	String formatDistance(float f, String units);
	String formatPressure(float f, String units);
}
