// Stands in for HockeyApp's update manager: logs the update check instead of running it.
package net.hockeyapp.android;

import android.app.Activity;
import android.util.Log;

public final class UpdateManager {
	private UpdateManager() {
	}

	/** Checks for an update of the app with this id. */
	public static void register(Activity activity, String appId) {
		Log.i("HockeyApp", "update check: " + appId);
	}
}
