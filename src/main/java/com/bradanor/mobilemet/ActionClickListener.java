package com.bradanor.mobilemet;

import android.view.View;

final class ActionClickListener implements View.OnClickListener
{

	final TiledProductsActivity activity;

	ActionClickListener(TiledProductsActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(View view)
	{
		// Every click starts the lapse timer through the activity's static helper.
		TiledProductsActivity.startLapseTimer(activity);
	}

}
