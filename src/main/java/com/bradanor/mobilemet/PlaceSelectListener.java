/*
 * Item click handler for the saved-places list; it reads the tapped row directly from the
 * adapter's cursor.
 */
package com.bradanor.mobilemet;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

/**
 * Makes the tapped saved place (columns id, name, lat, lon, country) the active one and closes.
 */
final class PlaceSelectListener implements AdapterView.OnItemClickListener {

	final PlacesChooserActivity activity;

	PlaceSelectListener(final PlacesChooserActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
		// A cursor adapter's getItemAtPosition returns its Cursor moved to that row, so indices 0
		// to 4 follow PrefsStore's SELECT order: _id, name, lat, lon, country.
		final Cursor cursor = (Cursor)parent.getItemAtPosition(position);
		// The id passed is the table's _id, the same kind of value PlaceResultSelectListener gets
		// back from addPlace.
		this.activity.app.setPlace(cursor.getInt(0), cursor.getString(1), cursor.getDouble(2),
				cursor.getDouble(3), cursor.getString(4), true);
		this.activity.finish();
	}
}
