package com.bradanor.mobilemet;

import android.view.MotionEvent;

/**
 * For every motion event, calls e on the activity's pinOverlay and returns true.
 */
final class MapTouchListener implements com.readystatesoftware.maps.a
{

	final TiledProductsActivity activity;

	MapTouchListener(TiledProductsActivity tiledProductsActivity)
	{
		activity = tiledProductsActivity;
	}

	@Override
	public final boolean a(MotionEvent event)
	{
		activity.pinOverlay.e();
		return true;
	}

}
