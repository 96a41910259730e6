// Stands in for the Google Maps add-on's MapView: draws no map imagery, only its overlays, and passes taps to them.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final Projection projection = new Projection(this);
	private final int touchSlop;
	GeoPoint center = new GeoPoint(0, 0);
	int zoom = 1;
	private LinearLayout zoomControls;
	private boolean satellite;
	private float downX;
	private float downY;
	private boolean tapping;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// No API key is read from attrs here, while the add-on's MapView will not build without
		// one.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	public Projection getProjection() {
		return projection;
	}

	public int getZoomLevel() {
		return zoom;
	}

	/** Shows "+" and "\u2212" buttons at the right edge, vertically centred, that zoom one level about the centre. */
	public void setBuiltInZoomControls(boolean on) {
		// The add-on's built-in controls instead appear along the bottom on touch and then fade
		// out; these stay shown on the right.
		if (on && zoomControls == null) {
			zoomControls = new LinearLayout(getContext());
			zoomControls.setOrientation(LinearLayout.VERTICAL);
			zoomControls.addView(zoomButton("+", 1));
			zoomControls.addView(zoomButton("\u2212", -1));
			addView(zoomControls, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
		}
		if (zoomControls != null) zoomControls.setVisibility(on ? VISIBLE : GONE);
	}

	private Button zoomButton(String label, final int step) {
		Button button = new Button(getContext());
		button.setText(label);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				controller.setZoom(zoom + step);
			}
		});
		return button;
	}

	public void setSatellite(boolean on) {
		// Only the flag is stored, and no imagery is drawn either way, while the add-on switches
		// to satellite tiles.
		satellite = on;
		invalidate();
	}

	void moved() {
		requestLayout();
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this, true);
			overlay.draw(canvas, this, false);
		}
		super.dispatchDraw(canvas);
	}

	/** A down and up without moving beyond the touch slop is a single tap. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			tapping = true;
			return true;
		case MotionEvent.ACTION_MOVE:
			// A drag never pans the map here, unlike the add-on; moving past the slop only cancels
			// the tap.
			if (Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) tapping = false;
			return true;
		case MotionEvent.ACTION_UP:
			if (tapping) onSingleTap(event);
			tapping = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			tapping = false;
			return true;
		}
		return super.onTouchEvent(event);
	}

	/** Offers the tap to the overlays, topmost first, until one handles it. */
	protected boolean onSingleTap(MotionEvent event) {
		GeoPoint point = projection.fromPixels((int)event.getX(), (int)event.getY());
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (overlays.get(i).onTap(point, this)) return true;
		}
		return false;
	}

	/** Children with MapView.LayoutParams get their bottom centre on their point. */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		Point p = new Point();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE || !(child.getLayoutParams() instanceof LayoutParams)) continue;
			projection.toPixels(((LayoutParams)child.getLayoutParams()).point, p);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			child.layout(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
		}
	}

	public static class LayoutParams extends FrameLayout.LayoutParams {
		final GeoPoint point;

		public LayoutParams(int width, int height, GeoPoint point) {
			super(width, height);
			this.point = point;
		}
	}
}
