// Stands in for the map-balloon library's single-tap listener (renamed).
package com.readystatesoftware.maps;

import android.view.MotionEvent;

public interface a {
	boolean a(MotionEvent event);
}
