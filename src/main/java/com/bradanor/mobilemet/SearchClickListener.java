/*
 * Click handler for the picker's search button. It ignores an empty address, otherwise hides the
 * soft keyboard and starts the address search through LocationPicker.searchAddress.
 */
package com.bradanor.mobilemet;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class SearchClickListener
	implements View.OnClickListener {

	SearchClickListener(final LocationPicker picker) {
		this.picker = picker;
	}
	
	final LocationPicker picker;
	
	@Override
	public final void onClick(final View view) {
		final String address = picker.addressField.getText().toString();
		if (address.length() <= 0) return;

		final InputMethodManager imm = (InputMethodManager)picker.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden through the address field's window token, the window that holds
		// the input focus.
		imm.hideSoftInputFromWindow(picker.addressField.getWindowToken(), 0);

		LocationPicker.searchAddress(picker, address);
	}

}
