// Stands in for HockeyApp's crash manager: logs the crash-report check instead of sending reports.
package net.hockeyapp.android;

import android.content.Context;
import android.util.Log;

public final class CrashManager {
	private CrashManager() {
	}

	/** Sends any stored crash reports for the app with this id. */
	public static void register(Context context, String appId) {
		Log.i("HockeyApp", "crash reports: " + appId);
	}
}
