/*
 * Confirm button of the delete prompt: it removes the row the user chose and dismisses the prompt
 * dialog.
 */
package com.bradanor.mobilemet;

import android.app.Dialog;
import android.view.View;

/**
 * Dialog 6's confirm button: deletes the selected place and closes the dialog.
 */
final class ConfirmDeleteListener implements View.OnClickListener {

	final PlacesChooserActivity activity;
	private final Dialog dialog;

	ConfirmDeleteListener(final PlacesChooserActivity activity, final Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View view) {
		// selectedPosition is the row position that DeletePromptCallback read from the button's
		// tag, not a database id.
		this.activity.deleteLocationAt(this.activity.selectedPosition);
		this.dialog.dismiss();
	}
}
