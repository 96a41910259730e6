/*
 * Item click listener that ignores every click; the activity passed to its constructor is neither
 * stored nor used.
 */
package com.bradanor.mobilemet;

import android.view.View;
import android.widget.AdapterView;

/**
 * Placeholder item listener, replaced by PlaceSelectListener once the list has its adapter.
 */
final class NoOpItemClickListener implements AdapterView.OnItemClickListener {

	NoOpItemClickListener(final PlacesChooserActivity activity) {
	}

	@Override
	public final void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
	}
}
