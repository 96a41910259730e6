// Stands in for the map-balloon library's TapControlledMapView: a MapView that reports each single tap to a listener.
package com.readystatesoftware.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.maps.MapView;

/**
 * Double taps do not zoom in here, unlike the library's view.
 */
public class TapControlledMapView extends MapView {
	private OnSingleTapListener listener;

	public TapControlledMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Sets the single-tap listener. */
	public void setOnSingleTapListener(OnSingleTapListener listener) {
		this.listener = listener;
	}

	/** The listener hears the tap first; the overlays still get it afterwards. */
	@Override
	protected boolean onSingleTap(MotionEvent event) {
		boolean handled = listener != null && listener.onSingleTap(event);
		return super.onSingleTap(event) || handled;
	}
}
