/*
 * Click handler that closes a dialog; the dialog is fixed at construction, so one instance serves
 * exactly one dialog.
 */
package com.bradanor.mobilemet;

import android.app.Dialog;
import android.view.View;

/**
 * Dismisses the held dialog on any click of its view.
 */
final class MessageDismissListener implements View.OnClickListener
{
	private final Dialog dialog;

	MessageDismissListener(final Dialog dialog) {
		this.dialog = dialog;
	}

	public final void onClick(final View view) {
		this.dialog.dismiss();
	}
}
