/*
 * Fling handler for the HomeFeatureLayout pager that moves one page left or right and scrolls
 * smoothly to that page's left edge.
 */
package com.bradanor.mobilemet;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

final class PagerFlingListener
	extends GestureDetector.SimpleOnGestureListener {
	
	PagerFlingListener(final HomeFeatureLayout layout) {
		this.layout = layout;
	}
	
	final HomeFeatureLayout layout;
	
	@Override
	public final boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
		try {
			// A fling counts only with more than 5 pixels of horizontal travel and a horizontal
			// speed above 300 pixels per second; a slower or shorter fling returns false and falls
			// to the touch listener's snapping.
			if (e1.getX() - e2.getX() > 5 && Math.abs(velocityX) > 300) {
				//right to left swipe
				this.layout.currentPage = (this.layout.currentPage < this.layout.childCount - 1) ? this.layout.currentPage + 1 : this.layout.childCount - 1;
				// Page n begins at n times pageWidth, e.g. page 2 with 320-pixel pages at x 640.
				this.layout.smoothScrollTo(this.layout.currentPage * this.layout.pageWidth, 0);
				return true;
			} else if (e2.getX() - e1.getX() > 5 && Math.abs(velocityX) > 300) {
				//left to right swipe
				this.layout.currentPage = (this.layout.currentPage  > 0) ? this.layout.currentPage - 1 : 0;
				this.layout.smoothScrollTo(this.layout.currentPage * this.layout.pageWidth, 0);
				return true;
			}
		} catch (final Exception e) {
			Log.e("Fling", "There was an error processing the Fling event:" + e.getMessage());
		}
		
		return false;
	}
	
}
