/*
 * Touch handler for the HomeFeatureLayout pager. It gives each event to the gesture detector
 * first, and when a touch ends without a fling it snaps the scroll to the nearest whole page.
 */
package com.bradanor.mobilemet;

import android.view.MotionEvent;
import android.view.View;

final class PagerTouchListener
	implements View.OnTouchListener {
	
	PagerTouchListener(final HomeFeatureLayout layout) {
		this.layout = layout;
	}
	
	final HomeFeatureLayout layout;
	
	@Override
	public final boolean onTouch(final View view, final MotionEvent motionEvent) {
		if (this.layout.gestureDetector.onTouchEvent(motionEvent)) return true;
        if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            final int scrollx = this.layout.getScrollX();
            final int featureWidth = view.getMeasuredWidth();
            // Adds half a page before dividing so the page rounds to the nearest: with scroll 500
            // and width 320, (500 + 160) / 320 is 2, and it scrolls to 640.
            this.layout.currentPage = ((scrollx + (featureWidth / 2)) / featureWidth);
            final int scrollto = this.layout.currentPage * featureWidth;
            this.layout.smoothScrollTo(scrollto, 0);
            return true;
        } else {
            // Other events return false, so the view still handles drags itself.
            return false;
        }
	}
	
}
