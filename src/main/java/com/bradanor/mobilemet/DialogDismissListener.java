/*
 * Click handler that dismisses the one dialog it was built with; onClick does not use the activity
 * reference.
 */
package com.bradanor.mobilemet;

import android.app.Dialog;
import android.view.View;

final class DialogDismissListener implements View.OnClickListener
{

	final TiledProductsActivity activity;
	private final Dialog dialog;

	DialogDismissListener(TiledProductsActivity tiledProductsActivity, Dialog dialog)
	{
		activity = tiledProductsActivity;
		this.dialog = dialog;
	}

	public final void onClick(View v)
	{
		dialog.dismiss();
	}

}
