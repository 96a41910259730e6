/*
 * Callbacks posted through TileCache's handler: redraw, and a new frame time is shown.
 */
package com.bradanor.mobilemet;

public interface TileUpdateListener {

	void onInvalidate();
	void onTimeChanged(long newTime);
}
