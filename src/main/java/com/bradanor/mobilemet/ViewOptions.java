/*
 * Plain mutable holder with no logic; code in the package reads and writes its fields directly.
 */
package com.bradanor.mobilemet;

/**
 * Saved settings as PrefsStore.loadOptions returns them, by saveOptions' argument position, with the saved place's row.
 */
final class ViewOptions {
	boolean usemetric;
	int tab;
	int place;
	boolean satellite;
	int product;
	boolean legends;
	int gpsmode;
	String name;
	double lat;
	double lon;
	String country;
}
