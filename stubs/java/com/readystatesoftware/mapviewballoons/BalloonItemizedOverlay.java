// Stands in for the map-balloon library's balloon overlay: tapping an item shows its balloon above it.
package com.readystatesoftware.mapviewballoons;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

public abstract class BalloonItemizedOverlay extends ItemizedOverlay {
	private final MapView mapView;
	private final int bottomOffset;
	private BalloonOverlayView balloon;
	private OverlayItem current;

	public BalloonItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		super(defaultMarker);
		this.mapView = mapView;
		this.bottomOffset = defaultMarker == null ? 0 : defaultMarker.getBounds().height();
	}

	/** Creates the balloon view; called once, on the first tap. */
	protected abstract BalloonOverlayView createBalloonOverlayView();

	/** Called when the balloon of item is tapped; true when handled. */
	protected boolean onBalloonTap(OverlayItem item) {
		return false;
	}

	/** Called with the item's point before its balloon shows; the map stays put unless a subclass moves it. */
	protected void animateTo(GeoPoint point) {
	}

	/** The balloon's bottom offset: the default marker's height. */
	public int getBalloonBottomOffset() {
		return bottomOffset;
	}

	/** Hides the balloon. */
	public void hideBalloon() {
		if (balloon != null) balloon.setVisibility(View.GONE);
	}

	/** Shows item index's balloon above it. */
	@Override
	protected boolean onTap(int index) {
		final OverlayItem item = getItem(index);
		if (item == null) return false;
		// Only the empty hook runs unless a subclass overrides it, while the library's overlay
		// pans the map to the item at this step.
		animateTo(item.getPoint());
		if (balloon == null) {
			balloon = createBalloonOverlayView();
			balloon.setupView(mapView.getContext(), balloon);
			balloon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onBalloonTap(current);
				}
			});
		}
		current = item;
		balloon.setData(item);
		MapView.LayoutParams params = new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, item.getPoint());
		if (balloon.getParent() == null) mapView.addView(balloon, params);
		else balloon.setLayoutParams(params);
		balloon.setVisibility(View.VISIBLE);
		return true;
	}
}
