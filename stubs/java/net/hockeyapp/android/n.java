// Stands in for HockeyApp's update manager (renamed): logs the update check instead of running it.
package net.hockeyapp.android;

import android.app.Activity;
import android.util.Log;

public final class n {
	private n() {
	}

	/** Checks for an update of the app with this id. */
	public static void a(Activity activity, String appId) {
		Log.i("HockeyApp", "update check: " + appId);
	}
}
