/*
 * Adapts TextWatcher to one abstract method; only afterTextChanged does anything, so subclasses
 * receive the complete text after each edit.
 */
package com.bradanor.mobilemet;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher that hands each new text of the field to onQueryChanged.
 */
abstract class TextChangeListener implements TextWatcher {

	public abstract void onQueryChanged(String text);

	@Override
	public final void afterTextChanged(final Editable text) {
		// toString copies the Editable's current contents, so the string passed on does not change
		// with later edits.
		onQueryChanged(text.toString());
	}

	@Override
	public final void beforeTextChanged(final CharSequence text, final int start, final int count, final int after) {
	}

	@Override
	public final void onTextChanged(final CharSequence text, final int start, final int before, final int count) {
	}
}
