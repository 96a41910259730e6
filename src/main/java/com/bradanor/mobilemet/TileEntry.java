/*
 * Per-tile cache state: the shown and next-frame bitmaps, plus applied and requested visibility.
 */
package com.bradanor.mobilemet;

import android.graphics.Bitmap;

final class TileEntry
{

	public Bitmap currentBitmap = null;
	public Bitmap targetBitmap = null;

	public TileVisibility visibility = TileVisibility.INVISIBLE;
	public TileVisibility desiredVisibility = TileVisibility.INVISIBLE;

}
