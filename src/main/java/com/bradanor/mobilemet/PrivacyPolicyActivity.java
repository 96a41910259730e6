/*
 * Shows the privacy policy page, loaded from a URL string resource into a WebView, and logs an
 * analytics event each time the screen starts.
 */
package com.bradanor.mobilemet;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.flurry.android.FlurryAgent;
import com.wboy.wboystormtracker12.R;

public class PrivacyPolicyActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privacy_policy);
		WebView tv = (WebView)findViewById(R.id.privacyPolicy);
		tv.loadUrl(getString(R.string.privacy_url));
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	    // The analytics session opened here is closed in onStop.
	    FlurryAgent.onStartSession(this, getString(R.string.flurryApiKey));
		FlurryAgent.logEvent("privacy page entered");
	}

	@Override
	protected void onStop() {
		super.onStop();
        FlurryAgent.onEndSession(this);
	} 
}
