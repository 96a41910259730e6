/*
 * Persistence layer for view options, per-host credentials and the saved-places table. The helper
 * creates the places table once, and all reads go through PLACES, whose column order 0 to 4
 * loadOptions and cursor consumers rely on. Options are read back by name with defaults, while
 * credentials are keyed by a prefix, the host and the account joined with colons. The constructor
 * takes a session from the DatabaseRefCounter and close releases it; getSession hands out further
 * sessions from the same counter.
 */
package com.bradanor.mobilemet;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Pair;

/**
 * Settings, key pairs and the saftnet account in SharedPreferences; saved places in SQLite. The
 * store holds one session on the places database until close.
 */
public final class PrefsStore {
	/**
	 * Shared column list; appending WHERE or ORDER BY to it keeps the same five-column order
	 * everywhere.
	 */
	private static final String PLACES = "SELECT _id, name, lat, lon, country FROM places";

	private final SharedPreferences prefs;
	private final SQLiteOpenHelper helper;
	private final DatabaseRefCounter counter;
	private final Callback session;

	public PrefsStore(Context context) {
		prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		// Database version 1; onCreate runs only when places.db does not exist yet.
		helper = new SQLiteOpenHelper(context, "places.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// With AUTOINCREMENT, SQLite never reuses ids after deletes, so a saved place id
				// in the options never points at a later, different place.
				db.execSQL("CREATE TABLE places (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, lat REAL, lon REAL, country TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		counter = new DatabaseRefCounter(helper);
		// This session is held for the store's whole life and is released only by close.
		session = counter.openSession();
	}

	/**
	 * Stored by position: loadOptions gives each argument back in the field of the same place.
	 */
	public final void saveOptions(boolean usemetric, int tab, int place, boolean satellite,
			int product, boolean legends, int gpsmode) {
		// All seven values go into one edit, and commit writes them synchronously, so they are
		// stored together.
		prefs.edit().putBoolean("usemetric", usemetric).putInt("tab", tab).putInt("place", place)
				.putBoolean("satellite", satellite).putInt("product", product)
				.putBoolean("legends", legends).putInt("gpsmode", gpsmode).commit();
	}

	/**
	 * Defaults are BaronWeatherApplication's initial values. name stays null when the saved place
	 * is no longer in the places table.
	 */
	public final ViewOptions loadOptions() {
		ViewOptions options = new ViewOptions();
		options.usemetric = prefs.getBoolean("usemetric", false);
		options.tab = prefs.getInt("tab", 0);
		options.place = prefs.getInt("place", -1);
		options.satellite = prefs.getBoolean("satellite", false);
		options.product = prefs.getInt("product", -1);
		options.legends = prefs.getBoolean("legends", true);
		options.gpsmode = prefs.getInt("gpsmode", Accuracy.LOW.ordinal());

		// A place id of -1 means none and skips the lookup; otherwise name, lat, lon and country
		// are taken from the single matching row.
		if (options.place != -1) {
			Cursor cursor = helper.getReadableDatabase().rawQuery(PLACES + " WHERE _id = ?",
					new String[] { String.valueOf(options.place) });
			try {
				if (cursor.moveToFirst()) {
					options.name = cursor.getString(1);
					options.lat = cursor.getDouble(2);
					options.lon = cursor.getDouble(3);
					options.country = cursor.getString(4);
				}
			} finally {
				cursor.close();
			}
		}
		return options;
	}

	/**
	 * Returns (key, secret), or null when no key is stored for this host and account.
	 */
	public final Pair<String, String> loadPair(String host, String account) {
		// Keys are built as prefix:host:account; for example, host h and account a use key:h:a and
		// secret:h:a.
		String key = prefs.getString("key:" + host + ":" + account, null);
		// The secret is read with a null default, so a returned pair may carry a key with a null
		// secret.
		return key == null ? null : new Pair<String, String>(key,
				prefs.getString("secret:" + host + ":" + account, null));
	}

	public final void savePair(String host, String account, String key, String secret) {
		prefs.edit().putString("key:" + host + ":" + account, key)
				.putString("secret:" + host + ":" + account, secret).commit();
	}

	// null when no account id is stored for this host and account
	public final SaftnetAccount loadSaftnetAccount(String host, String account) {
		String name = "saftnet:" + host + ":" + account;
		// contains is checked first because getInt cannot tell a stored -1 from a missing entry.
		return prefs.contains(name) ? new SaftnetAccount(prefs.getInt(name, -1)) : null;
	}

	public final int addPlace(String name, double lat, double lon, String country) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("lat", lat);
		values.put("lon", lon);
		values.put("country", country);
		// SQLite's insert returns the new row id, or -1 on failure, and the long is narrowed to
		// int here.
		return (int) helper.getWritableDatabase().insert("places", null, values);
	}

	/**
	 * Columns _id, name, lat, lon, country, sorted by name.
	 */
	public final Cursor queryLocations() {
		// The caller owns the returned cursor and must close it.
		return helper.getReadableDatabase().rawQuery(PLACES + " ORDER BY name", null);
	}

	public final void deleteLocation(int id) {
		// Deletes by _id; an id with no matching row deletes nothing.
		helper.getWritableDatabase().delete("places", "_id = ?", new String[] { String.valueOf(id) });
	}

	/**
	 * Columns _id, name, lat, lon, country, in insertion order.
	 */
	public final Cursor queryPlaces() {
		return helper.getReadableDatabase().rawQuery(PLACES + " ORDER BY _id", null);
	}

	/**
	 * Returns null once close has released the last session.
	 */
	public final Callback getSession() {
		return counter.openSession();
	}

	public final void close() {
		// Releases the session opened in the constructor; the helper itself is not closed here.
		session.call();
	}
}
