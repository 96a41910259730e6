/*
 * Map overlay that holds at most one pin, the picker's selected location. size and createItem
 * report the single item, and setPin replaces it and repopulates.
 */
package com.bradanor.mobilemet;

import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

final class PinOverlay
	extends ItemizedOverlay {

	public PinOverlay(final LocationPicker picker, final Drawable pin) {
		// boundCenterBottom sets the marker bounds so the bottom centre of the pin image sits on
		// the point.
		super(ItemizedOverlay.boundCenterBottom(pin));
		this.picker = picker;
		// Populates while pin is still null, so the overlay starts with no items.
		this.populate();
	}
	
	final LocationPicker picker;
	
	private OverlayItem pin = null;
	
	@Override
	protected final OverlayItem createItem(final int i) {
		if (i != 0) return null;
		return this.pin;
	}

	@Override
	public final int size() {
		return (this.pin == null) ? 0 : 1;
	}
	
	public final void setPin(final GeoPoint point) {
		this.pin = new OverlayItem(point, "Selected location", "");
		// populate must follow each change so the overlay reads the new item through size and
		// createItem.
		this.populate();
	}
	
}
