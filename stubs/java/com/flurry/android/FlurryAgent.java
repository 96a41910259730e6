// Stands in for the Flurry analytics agent: logs sessions and events instead of sending them.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
	private static final String TAG = "Analytics";

	private FlurryAgent() {
	}

	/** Starts a session. */
	public static void onStartSession(Context context, String apiKey) {
		// apiKey is ignored here, while the real agent sends it to identify the app.
		Log.i(TAG, "session start: " + context.getClass().getSimpleName());
	}

	/** Ends a session. */
	public static void onEndSession(Context context) {
		Log.i(TAG, "session end: " + context.getClass().getSimpleName());
	}

	public static void logEvent(String event) {
		Log.i(TAG, "event: " + event);
	}

	public static void logEvent(String event, Map parameters) {
		Log.i(TAG, "event: " + event + " " + parameters);
	}
}
