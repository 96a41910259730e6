/*
 * Caches map tile images in an SQLite table keyed by product, zoom, time, x and y. loadTile reads
 * one blob, saveTile writes or replaces one, and purgeTiles drops a product's older frames. The
 * constructor creates the database helper and opens a first reference-counted session. getSession
 * hands out further sessions from the same counter.
 */
package com.bradanor.mobilemet;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Map tiles by product, zoom, time, x and y in SQLite.
 */
public final class TileCacheStore {
	private final SQLiteOpenHelper helper;
	private final DatabaseRefCounter counter;

	public TileCacheStore(Activity activity) {
		helper = new SQLiteOpenHelper(activity, "tiles.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// The five-column primary key allows only one row per tile. A lookup therefore
				// matches at most one row, and saveTile's replace overwrites the row instead of
				// adding a duplicate.
				db.execSQL("CREATE TABLE tiles (product INTEGER, zoom INTEGER, time INTEGER, x INTEGER, y INTEGER, data BLOB, PRIMARY KEY (product, zoom, time, x, y))");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		counter = new DatabaseRefCounter(helper);
		// The store's own session is never released, so a fetch task's session never closes the helper.
		counter.openSession();
	}

	// null when the tile is not stored
	public final byte[] loadTile(int product, int zoom, long time, int x, int y) {
		Cursor cursor = helper.getReadableDatabase().rawQuery(
				"SELECT data FROM tiles WHERE product = ? AND zoom = ? AND time = ? AND x = ? AND y = ?",
				new String[] { String.valueOf(product), String.valueOf(zoom), String.valueOf(time),
						String.valueOf(x), String.valueOf(y) });
		try {
			// A tile that is not stored leaves the cursor empty, giving null. The finally block
			// closes the cursor on both paths.
			return cursor.moveToFirst() ? cursor.getBlob(0) : null;
		} finally {
			cursor.close();
		}
	}

	public final void saveTile(int product, int zoom, long time, int x, int y, byte[] data) {
		ContentValues values = new ContentValues();
		values.put("product", product);
		values.put("zoom", zoom);
		values.put("time", time);
		values.put("x", x);
		values.put("y", y);
		values.put("data", data);
		// CONFLICT_REPLACE swaps in the new blob when the same five key values already exist.
		helper.getWritableDatabase().insertWithOnConflict("tiles", null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * Deletes the product's tiles older than time.
	 */
	public final void purgeTiles(int product, long time) {
		// The comparison is strictly less-than, so tiles whose time equals the cutoff stay.
		// Example: purging at 100 deletes a row with time 90 but keeps a row with time 100.
		helper.getWritableDatabase().delete("tiles", "product = ? AND time < ?",
				new String[] { String.valueOf(product), String.valueOf(time) });
	}

	public final Callback getSession() {
		return counter.openSession();
	}
}
