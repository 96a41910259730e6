/*
 * Map overlay that places station pins from a list, followed by the current-location and alert
 * pins, in one index space. setItems, setCurrentLocation, setAlertLocation and selectItem change
 * the state and all end in refreshItems. refreshItems recomputes the count and the two extra
 * slots, repopulates and redraws, and createItem then resolves each index to its pin. Selection
 * works by kind: pins of the selected kind get the active marker, and kind -1 stands for the
 * current location. Tapping a balloon makes the tapped pin the app's active place.
 */
package com.bradanor.mobilemet;

import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;
import com.readystatesoftware.mapviewballoons.BalloonItemizedOverlay;
import com.readystatesoftware.mapviewballoons.BalloonOverlayView;

import java.util.List;

/**
 * Station pins, followed by optional current-location and alert pins appended after the list
 * items.
 */
final class StationOverlay extends BalloonItemizedOverlay {
	/**
	 * Station pins, each a StationOverlayItem; null means no list yet and leaves the overlay
	 * empty.
	 */
	private List items = null;
	private StationOverlayItem currentLocationItem = null;
	private StationOverlayItem alertItem = null;
	/**
	 * Slot of the current-location pin, or -1; refreshItems sets it to the first index after the
	 * list.
	 */
	private int currentLocationIndex = -1;
	private int alertIndex = -1;
	/**
	 * Returned by size and recomputed only in refreshItems.
	 */
	private int itemCount = 0;
	final TiledProductsActivity activity;
	private final Drawable activeMarker;
	private final Drawable currentLocationMarker;
	private final Drawable alertMarker;

	@Override
	protected final boolean onBalloonTap(final OverlayItem overlayItem) {
		final StationOverlayItem stationOverlayItem = (StationOverlayItem)overlayItem;
		final int kind = stationOverlayItem.getKind();
		final String title = stationOverlayItem.getTitle();
		final double latitude = stationOverlayItem.getLatitude();
		final double longitude = stationOverlayItem.getLongitude();
		// Kind -1 is the current-location pin; any other kind is passed to setPlace as the place
		// id, with no country.
		if (kind == -1) {
			this.activity.app.useCurrentLocation(false);
		} else {
			this.activity.app.setPlace(kind, title, latitude, longitude, null, false);
		}
		// notifyStateListener runs after either branch, so listeners refresh once per tap.
		this.activity.app.notifyStateListener();
		return true;
	}

	@Override
	protected final OverlayItem createItem(final int index) {
		StationOverlayItem overlayItem;
		// With no list, size is 0, so this branch covers only calls made before setItems.
		if (this.items == null) {
			overlayItem = null;
		} else if (index == this.currentLocationIndex) {
			overlayItem = this.currentLocationItem;
		} else if (index == this.alertIndex) {
			overlayItem = this.alertItem;
		} else {
			final StationOverlayItem stationOverlayItem = (StationOverlayItem)this.items.get(index);
			// selectedIndex holds a kind, not a position, and matching items get the active marker
			// as they are created.
			if (stationOverlayItem.getKind() == this.selectedIndex) {
				stationOverlayItem.setMarker(this.activeMarker);
			}
			overlayItem = stationOverlayItem;
		}
		return overlayItem;
	}

	/**
	 * Empty, so this call never moves the map.
	 */
	@Override
	protected final void animateTo(final GeoPoint geoPoint) {
	}

	@Override
	protected final BalloonOverlayView createBalloonOverlayView() {
		// Also stored in the activity's conditionsBalloon field, replacing any earlier balloon.
		this.activity.conditionsBalloon = new ConditionsBalloon(this.activity, this.activity, this.getBalloonBottomOffset());
		return this.activity.conditionsBalloon;
	}

	/**
	 * Kind of the selected pin, or -1 for the current location; it is 0 until selectItem runs.
	 */
	private int selectedIndex;

	public StationOverlay(final TiledProductsActivity activity, final Drawable defaultMarker, final Drawable activeMarker, final Drawable currentLocationMarker, final Drawable alertMarker) {
		// boundCenterBottom sets each marker's bounds so that its bottom centre sits on the pin's
		// point.
		super(boundCenterBottom(defaultMarker), activity.mapView);
		this.activity = activity;
		this.activeMarker = boundCenterBottom(activeMarker);
		this.currentLocationMarker = boundCenterBottom(currentLocationMarker);
		this.alertMarker = boundCenterBottom(alertMarker);
		// Running refreshItems in the constructor means populate is first called with a count of
		// 0, before any list is set.
		this.refreshItems();
	}

	/**
	 * Must run after every change, so populate() rereads the count and slots. Example: 5 items
	 * plus both pins gives indices 5 and 6 and a count of 7. A null list gives 0 even when the
	 * extra pins exist.
	 */
	void refreshItems() {
		if (this.items == null) {
			this.itemCount = 0;
		} else {
			this.itemCount = this.items.size();
			if (this.currentLocationItem != null) {
				// Post-increment: the slot takes the current count, and then the count grows by
				// one.
				this.currentLocationIndex = this.itemCount++;
			} else {
				this.currentLocationIndex = -1;
			}
			if (this.alertItem != null) {
				this.alertIndex = this.itemCount++;
			} else {
				this.alertIndex = -1;
			}
		}
		this.populate();
		// The map is invalidated so that marker changes are drawn at once.
		this.activity.mapView.invalidate();
	}

	public final void setItems(final List items) {
		this.items = items;
		this.refreshItems();
	}

	public final int size() {
		return this.itemCount;
	}

	public final void setCurrentLocation(final double latitude, final double longitude) {
		// GeoPoint takes microdegrees: latitude 40.7128 becomes 40712800, and the cast truncates
		// toward zero.
		final GeoPoint geoPoint = new GeoPoint((int)(latitude * 1E06), (int)(longitude * 1E06));
		this.currentLocationItem = new StationOverlayItem(-1, geoPoint, "Current location");
		// The pin uses the active marker only when the current selection is -1.
		this.currentLocationItem.setMarker((this.selectedIndex == -1) ? this.activeMarker : this.currentLocationMarker);
		this.refreshItems();
	}

	public final void setAlertLocation(final double latitude, final double longitude) {
		final GeoPoint geoPoint = new GeoPoint((int)(latitude * 1E06), (int)(longitude * 1E06));
		// Replaces any earlier alert pin; kind -2 keeps it distinct from the -1 current-location
		// pin.
		this.alertItem = new StationOverlayItem(-2, geoPoint, "Alerted location");
		this.alertItem.setMarker(this.alertMarker);
		this.refreshItems();
	}

	/**
	 * List pins of the selected kind get the active marker; the rest get null. If several match,
	 * the last match is tapped. -1 targets the current location pin, whose index equals the list
	 * size after refreshItems.
	 */
	public final void selectItem(final int selectedIndex) {
		this.selectedIndex = selectedIndex;
		if (this.currentLocationItem != null) {
			// The marker is recomputed here because setCurrentLocation chose it for the selection
			// at that time.
			this.currentLocationItem.setMarker((this.selectedIndex == -1) ? this.activeMarker : this.currentLocationMarker);
		}
		int tapPosition = -1;
		if (this.items != null) {
			int tapIndex = tapPosition;
			if (selectedIndex == -1) {
				tapIndex = tapPosition;
				if (this.currentLocationItem != null) {
					tapIndex = this.items.size();
				}
			}
			int position = 0;

			// setMarker(null) makes a pin fall back to the overlay's default marker, so with -1
			// selected every list pin shows the default.
			for (StationOverlayItem overlayItem : (List<StationOverlayItem>) this.items) {
				if (overlayItem.kind == selectedIndex) {
					overlayItem.setMarker(this.activeMarker);
					tapIndex = position;
				} else {
					overlayItem.setMarker(null);
				}
				++position;
			}
			tapPosition = tapIndex;
		}
		// The overlay is refreshed before the tap, so onTap sees the new count and markers.
		this.refreshItems();
		// The tap is sent only when a pin matched and the animator exists.
		if (tapPosition != -1) {
			if (this.activity.lapseAnimator == null) {
				return;
			}
			// onTap takes the overlay index; for list pins that index is the position in items.
			this.onTap(tapPosition);
		}
	}
}
