package com.bradanor.mobilemet;

import android.view.View;

/**
 * Any click toggles every panel of the handler. The clicked view is ignored.
 */
final class ClickBinding implements View.OnClickListener {
	final ExpandablePanel view;
	private final ItemGroup handler;

	ClickBinding(final ExpandablePanel view, final ItemGroup handler) {
		this.view = view;
		this.handler = handler;
	}

	@Override
	public final void onClick(final View view) {
		this.handler.toggleAll();
	}
}
