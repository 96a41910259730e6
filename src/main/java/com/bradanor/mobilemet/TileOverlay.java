/*
 * Paints the current time-lapse frame of tiles over the map. draw works out the world size and
 * screen offset in pixels from two projected points, then picks the tile zoom and the visible tile
 * range. It transforms the canvas into tile units and draws each tile through
 * drawTileWithFallback, which substitutes a cropped coarser tile when the exact one is missing.
 * Bitmaps come from activity.lapseAnimator. The activity's pendingLoad flag collects misses during
 * a frame, and updateProgressBar reads it once drawing ends.
 */
package com.bradanor.mobilemet;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

/**
 * Draws time-lapse tiles from the activity's lapse animator. The canvas is scaled so that one unit
 * is one tile.
 */
final class TileOverlay extends Overlay {
    final TiledProductsActivity activity;

    TileOverlay(final TiledProductsActivity activity) {
		// Source rectangle for a whole tile. Tiles are taken as 256x256 pixels.
		this.tileBounds = new Rect(0, 0, 256, 256);
		this.activity = activity;
	}

    private final Rect tileBounds;

	/**
	 * Draws tile (tileX, tileY). If it is missing, a pending load is flagged and the parent one or
	 * two levels up is cropped instead. Example: tile (5,3) at i=1 uses parent (2,1), cropped
	 * 128..256 on both axes.
	 */
	private boolean drawTileWithFallback(final Canvas canvas, final Paint paint, final int zoomLevel, final int tileX, final int tileY) {
		// On the scaled canvas a tile fills the unit square at (tileX, tileY). Parent crops use
		// the same destination, so a fallback covers exactly the missing tile's area.
		final RectF rectF = new RectF(tileX, tileY, 1 + tileX, 1 + tileY);
		if (!drawBitmapTile(true, canvas, paint, this.tileBounds, rectF, zoomLevel, tileX, tileY)) {
			// The flag is set even when a parent tile later fills the gap, so the exact tile still
			// counts as loading.
			this.activity.pendingLoad = true;
			final Rect rect = new Rect();
			for (int i = 1; i <= 2; ++i) {
				// No coarser level exists.
				if (zoomLevel < i) {
					return false;
				}
				// Example at i=2: tile (5,3) has parent (1,0) two levels up and sits in cell (1,3)
				// of a 4x4 grid. The crop is 64..128 across and 192..256 down.
				final int scale = 1 << i;
				final int parentX = tileX / scale;
				final int parentY = tileY / scale;
				final int childX = tileX % scale;
				final int childY = tileY % scale;
				final int cropSize = 256 / scale;
				rect.left = cropSize * childX;
				rect.top = cropSize * childY;
				rect.right = cropSize * (childX + 1);
				rect.bottom = cropSize * (childY + 1);
				// Parents are requested with exact set to false; only the tile itself is asked for
				// with exact set to true.
				if (this.drawBitmapTile(false, canvas, paint, rect, rectF, zoomLevel - i, parentX, parentY)) {
					return true;
				}
			}
			return false;
		}
		return true;
	}

    private boolean drawBitmapTile(final boolean exact, final Canvas canvas, final Paint paint, final Rect rect, final RectF rectF, final int zoom, final int tileX, final int tileY) {
		// A null bitmap means nothing is drawn, and the caller decides whether to try a coarser
		// level.
		final Bitmap bitmap = this.activity.lapseAnimator.getTile(exact, zoom, tileX, tileY);
		if (bitmap == null) {
			return false;
		}
		canvas.drawBitmap(bitmap, rect, rectF, paint);
		return true;
	}

	@Override
	public final void draw(final Canvas canvas, final MapView mapView, final boolean shadow) {
		// The shadow pass draws nothing.
		if (shadow) {
			return;
		}
		if (this.activity.lapseAnimator == null) {
			return;
		}
		final Paint paint = new Paint();
		// The same alpha applies to every tile drawn in this frame.
		paint.setAlpha(this.activity.overlayAlpha);
		final GeoPoint geoPoint = new GeoPoint(0, 0);
		// At this latitude the Mercator y is a quarter of the world height above the equator, so
		// that gap times 4 is the world size in pixels.
		final GeoPoint geoPoint2 = new GeoPoint(66513260, 0);
		final Point point = new Point();
		final Point point2 = new Point();
		final Projection projection = mapView.getProjection();
		projection.toPixels(geoPoint, point);
		projection.toPixels(geoPoint2, point2);
		final int worldSize = (point.y - point2.y) * 4;
		// Offset of the screen's top-left from the world's top-left, in pixels.
		final int offsetX = worldSize / 2 - point.x;
		final int offsetY = worldSize / 2 - point.y;
		final int width = mapView.getWidth();
		final int height = mapView.getHeight();
		// Tile zoom is the map zoom minus 2. Map zoom 1 or lower draws nothing.
		final int zoom = mapView.getZoomLevel() - 1;
		if (zoom <= 0) {
			return;
		}
		// Example: map zoom 2 gives tile zoom 0, a single tile for the whole world, and
		// drawTileWithFallback then has no parent to fall back to.
		final int zoomLevel = zoom - 1;
		final int tileCount = 1 << zoomLevel;
		// Example: map zoom 5 gives tile zoom 3, 8 tiles per side. With a 4096-pixel world, each
		// tile spans 512 pixels.
		final float tileSize = (float) (worldSize / (double) tileCount);
		// The visible tile range is clamped to 0..tileCount-1.
		int left = (int) (offsetX / tileSize);
		if (left < 0) {
			left = 0;
		}
		int top = (int) (offsetY / tileSize);
		if (top < 0) {
			top = 0;
		}
		int right = (int) ((offsetX + width) / tileSize);
		if (right >= tileCount) {
			right = tileCount - 1;
		}
		int bottom = (int) ((offsetY + height) / tileSize);
		if (bottom >= tileCount) {
			bottom = tileCount - 1;
		}
		// 1 saves the matrix only. It is restored after drawing.
		canvas.save(1);
		canvas.translate(-offsetX, -offsetY);
		// Translating and then scaling maps tile coordinate t to pixel t*tileSize - offset. For
		// example, column 1 lands at 512 - 1000 = -488.
		canvas.scale(tileSize, tileSize);
		// invalidateTiles runs once before any tile is requested, and trimCache runs once after
		// the last one, both inside the saved matrix state.
		this.activity.lapseAnimator.invalidateTiles();
		// Reset before the loop, so the flag reflects only this frame's misses, which
		// updateProgressBar reads afterwards.
		this.activity.pendingLoad = false;
		for (int i = top; i <= bottom; ++i) {
			for (int j = left; j <= right; ++j) {
				this.drawTileWithFallback(canvas, paint, zoomLevel, j, i);
			}
		}
		this.activity.lapseAnimator.trimCache();
		canvas.restore();
		// Runs after restore, once per frame, so the progress bar sees the frame's final
		// pendingLoad value.
		this.activity.updateProgressBar();
	}
}
