/*
 * Tab change handler that logs an analytics event for the tab entered and saves its position in
 * the app state.
 */
package com.bradanor.mobilemet;

import android.widget.TabHost;

import com.flurry.android.FlurryAgent;

final class TabChangeListener
	implements TabHost.OnTabChangeListener {

	TabChangeListener(final MobileMetActivity activity) {
		this.activity = activity;
	}
	
	final MobileMetActivity activity;
	
	@Override
	public final void onTabChanged(final String tabId) {
		// Maps "Current" to 0, "Forecast" to 1 and "Map" to 2; any other id also saves 0, with
		// nothing logged.
		int tabNumber = 0;

        if (tabId.equals("Current")) {
            FlurryAgent.logEvent("currents page entered");
        } else if (tabId.equals("Forecast")) {
            tabNumber = 1;
            FlurryAgent.logEvent("forecast page entered");
        } else if (tabId.equals("Map")) {
            tabNumber = 2;
            FlurryAgent.logEvent("map page entered");
        }

        this.activity.app.setSelectedTab(tabNumber);
	}
	
}
