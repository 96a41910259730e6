// Stands in for the Google Maps add-on's ItemizedOverlay: draws a marker per item and hit-tests taps on them.
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay extends Overlay {
	private final Drawable defaultMarker;
	private final List<OverlayItem> items = new ArrayList<OverlayItem>();

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	/** Sets the bounds so that the drawable's bottom centre is at (0,0); returns it. */
	protected static Drawable boundCenterBottom(Drawable marker) {
		int w = marker.getIntrinsicWidth();
		int h = marker.getIntrinsicHeight();
		marker.setBounds(-w / 2, -h, w - w / 2, 0);
		return marker;
	}

	protected abstract OverlayItem createItem(int i);

	public abstract int size();

	/** Rereads size() and createItem(i); must run after every change to the items. */
	protected final void populate() {
		items.clear();
		int n = size();
		for (int i = 0; i < n; i++) items.add(createItem(i));
	}

	public final OverlayItem getItem(int position) {
		return items.get(position);
	}

	private Drawable markerOf(OverlayItem item) {
		return item.marker != null ? item.marker : defaultMarker;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// The shadow pass draws nothing here, whereas the add-on draws a slanted shadow of each
		// marker.
		if (shadow) return;
		Point p = new Point();
		for (OverlayItem item : items) {
			Drawable marker = item == null ? null : markerOf(item);
			if (marker == null) continue;
			mapView.getProjection().toPixels(item.getPoint(), p);
			canvas.save();
			canvas.translate(p.x, p.y);
			marker.draw(canvas);
			canvas.restore();
		}
	}

	/** Called when item index is tapped; true when handled. */
	protected boolean onTap(int index) {
		return false;
	}

	/** Finds the topmost item whose marker contains the tapped pixel and hands it to onTap(int). */
	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		Point tap = mapView.getProjection().toPixels(point, null);
		Point p = new Point();
		for (int i = items.size() - 1; i >= 0; i--) {
			OverlayItem item = items.get(i);
			Drawable marker = item == null ? null : markerOf(item);
			if (marker == null) continue;
			mapView.getProjection().toPixels(item.getPoint(), p);
			Rect bounds = marker.getBounds();
			if (bounds.contains(tap.x - p.x, tap.y - p.y)) return onTap(i);
		}
		return false;
	}
}
