package com.bradanor.mobilemet;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

final class WeatherOverlay extends Overlay {
	
	final TiledProductsActivity activity;

	WeatherOverlay(TiledProductsActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Draws only while legendsShown is also true.
	 */
	public final void draw(Canvas canvas, MapView mapView, boolean shadow) {
		
		// Don't draw on shadow layer
		// Don't draw if not enabled
		// Don't draw if the bitmap is empty
		if (!shadow && activity.lapseAnimator != null && activity.overlayBitmap != null && activity.legendsShown) {
			Paint paint = new Paint();
			
			int width = mapView.getWidth();
			int height = mapView.getHeight();

			int bwidth = activity.overlayBitmap.getWidth();
			int bheight = activity.overlayBitmap.getHeight();
			
			// Center and truncate
			float left = (width - bwidth) / 2.0f;
			// Centers horizontally, e.g. a 480-wide view and a 320-wide bitmap give left 80 and
			// right 400. A bitmap wider than the view is squeezed to the full view width.
			left = left < 0 ? 0 : left;
			
			// The bottom edge sits iconSize above the view's bottom, and the height is not scaled.
			// e.g. view height 800, bitmap height 60 and iconSize 48 give top 692 and bottom 752.
			RectF extent = new RectF(left, height - bheight - activity.iconSize, width - left, height - activity.iconSize);
			Rect sourceRect = new Rect(0, 0, bwidth, bheight);

			// Copy the bitmap into the centered spot
			canvas.drawBitmap(activity.overlayBitmap, sourceRect, extent, paint);
		}

	}
}
