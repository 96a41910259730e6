/*
 * Keeps the layer dialog's two check boxes matching current state each time the dialog helper is
 * refreshed.
 */
package com.bradanor.mobilemet;

import android.widget.CheckBox;

/**
 * On refresh, satelliteBox follows the app's satellite setting and legendBox follows
 * activity.legendsShown.
 */
final class CheckBoxUpdater implements LayerDialogHelper
{

	final TiledProductsActivity activity;
	private final CheckBox satelliteBox;
	private final CheckBox legendBox;

	CheckBoxUpdater(TiledProductsActivity activity, CheckBox satelliteBox, CheckBox legendsBox)
	{
		this.activity = activity;
		this.satelliteBox = satelliteBox;
		this.legendBox = legendsBox;
	}

	@Override
	public final void refresh()
	{
		// Read from the application object on every refresh, so this class keeps no copy of the
		// setting.
		satelliteBox.setChecked(activity.app.isSatellite());
		legendBox.setChecked(activity.legendsShown);
	}

}
