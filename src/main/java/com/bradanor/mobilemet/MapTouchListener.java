package com.bradanor.mobilemet;

import android.view.MotionEvent;

import com.readystatesoftware.maps.OnSingleTapListener;

/**
 * For every single tap, hides the balloon of the activity's pinOverlay and returns true.
 */
final class MapTouchListener implements OnSingleTapListener
{

	final TiledProductsActivity activity;

	MapTouchListener(TiledProductsActivity tiledProductsActivity)
	{
		activity = tiledProductsActivity;
	}

	@Override
	public final boolean onSingleTap(MotionEvent event)
	{
		activity.pinOverlay.hideBalloon();
		return true;
	}

}
