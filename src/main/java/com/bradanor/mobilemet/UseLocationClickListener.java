/*
 * Click handler that hands the click to the location picker's finishWithResult.
 */
package com.bradanor.mobilemet;

import android.view.View;

final class UseLocationClickListener
	implements View.OnClickListener {

	UseLocationClickListener(final LocationPicker picker) {
		this.picker = picker;
	}
	
	final LocationPicker picker;

	@Override
	public final void onClick(final View view) {
		picker.finishWithResult();
	}

}
