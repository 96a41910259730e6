/*
 * Delete button handler for chooser rows. It records which row was pressed so the later
 * confirmation knows what to delete.
 */
package com.bradanor.mobilemet;

import android.view.View;

/**
 * A row's delete button: remembers the row (its tag) as selectedPosition and asks through dialog 6.
 */
final class DeletePromptCallback implements View.OnClickListener {

	final PlacesChooserActivity activity;

	DeletePromptCallback(final PlacesChooserActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("deprecation")
	@Override
	public final void onClick(final View view) {
		// The tag is the Integer that PlacesCursorAdapter set for this row; a view with no tag
		// fails here with a NullPointerException on unboxing.
		this.activity.selectedPosition = ((Integer)view.getTag()).intValue();
		this.activity.showDialog(6);
	}
}
