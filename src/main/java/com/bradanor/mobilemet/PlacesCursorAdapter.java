/*
 * Cursor-backed list adapter for the places chooser that adds delete handling to each row.
 * SimpleCursorAdapter fills rows from the place_entry layout. getView then tags each row's delete
 * button with its position and attaches one shared DeletePromptCallback, which reads that tag.
 */
package com.bradanor.mobilemet;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;

import com.wboy.wboystormtracker12.R;

/**
 * The chooser's rows: the place name and a delete button that reports its row to the callback.
 */
final class PlacesCursorAdapter extends SimpleCursorAdapter {

	private final DeletePromptCallback deleteCallback;

	PlacesCursorAdapter(final Context context, final Cursor cursor, final String[] from, final int[] to,
			final DeletePromptCallback deleteCallback) {
		// Passing flags 0 registers no content observer, so the adapter does not watch the cursor
		// for changes on its own.
		super(context, R.layout.place_entry, cursor, from, to, 0);
		this.deleteCallback = deleteCallback;
	}

	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		final View row = super.getView(position, convertView, parent);
		final View deleteButton = row.findViewById(R.id.delete_entry);
		// The tag is set on every call because rows are recycled, and a reused convertView still
		// carries the position of the row it last showed.
		deleteButton.setTag(Integer.valueOf(position));
		deleteButton.setOnClickListener(this.deleteCallback);
		return row;
	}
}
