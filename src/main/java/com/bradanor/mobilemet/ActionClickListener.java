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
		// Every click toggles the lapse through the activity's static helper.
		TiledProductsActivity.toggleLapse(activity);
	}

}
