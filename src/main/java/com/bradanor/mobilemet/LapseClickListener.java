/*
 * Click handler bound to one TiledProductsActivity that holds no state of its own apart from that
 * activity.
 */
package com.bradanor.mobilemet;

import android.view.View;

final class LapseClickListener implements View.OnClickListener
{

	final TiledProductsActivity activity;

	LapseClickListener(TiledProductsActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(View view)
	{
		// Every click toggles the lapse through the activity's static helper.
		TiledProductsActivity.toggleLapse(activity);
	}

}
