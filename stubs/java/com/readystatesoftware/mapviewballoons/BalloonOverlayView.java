// Stands in for the map-balloon library's balloon view: a FrameLayout whose content a subclass builds and binds.
package com.readystatesoftware.mapviewballoons;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.maps.OverlayItem;

/**
 * This class is abstract here, while the library's view builds its own title and snippet layout.
 */
public abstract class BalloonOverlayView extends FrameLayout {
	/** bottomOffset is kept free below the content, where the marker shows. */
	public BalloonOverlayView(Context context, int bottomOffset) {
		super(context);
		setPadding(0, 0, 0, bottomOffset);
	}

	/** Builds the content into parent; the overlay calls it once after creating the view. */
	protected abstract void setupView(Context context, ViewGroup parent);

	/** Shows item. */
	protected abstract void setData(OverlayItem item);
}
