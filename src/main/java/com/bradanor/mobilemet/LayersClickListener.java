/*
 * Click handler for the layers control, bound to one TiledProductsActivity and holding no other
 * state.
 */
package com.bradanor.mobilemet;

import android.view.View;

final class LayersClickListener implements View.OnClickListener
{

	/**
	 * The activity whose map layers are shown; it is fixed at construction.
	 */
	final TiledProductsActivity activity;

	LayersClickListener(TiledProductsActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * Every click calls showMapLayers on the activity.
	 */
	public final void onClick(View v)
	{
		TiledProductsActivity.showMapLayers(activity);
	}

}
