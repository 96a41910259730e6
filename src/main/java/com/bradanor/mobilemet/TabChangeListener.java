package com.bradanor.mobilemet;

import android.widget.TabHost;

final class TabChangeListener
	implements TabHost.OnTabChangeListener {

	TabChangeListener(final MobileMetActivity activity) {
		this.activity = activity;
	}
	
	final MobileMetActivity activity;
	
	@Override
	public final void onTabChanged(final String tabId) {
		// Current=0, Forecast=1, Map=2. An unrecognised id also gives 0.
		int tabNumber = 0;

        if (tabId.equals("Current")) {
            com.flurry.android.f.a("currents page entered");
        } else if (tabId.equals("Forecast")) {
            tabNumber = 1;
            com.flurry.android.f.a("forecast page entered");
        } else if (tabId.equals("Map")) {
            tabNumber = 2;
            com.flurry.android.f.a("map page entered");
        }

        // Stores the index in the app on every tab change.
        this.activity.app.setUnits(tabNumber);
	}
	
}
