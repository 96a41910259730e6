// Stands in for HockeyApp's crash manager (renamed): logs the crash-report check instead of sending reports.
package net.hockeyapp.android;

import android.content.Context;
import android.util.Log;

public final class b {
	private b() {
	}

	/** Sends any stored crash reports for the app with this id. */
	public static void a(Context context, String appId) {
		Log.i("HockeyApp", "crash reports: " + appId);
	}
}
