// Stands in for the map-balloon library's single-tap listener.
package com.readystatesoftware.maps;

import android.view.MotionEvent;

public interface OnSingleTapListener {
	boolean onSingleTap(MotionEvent event);
}
