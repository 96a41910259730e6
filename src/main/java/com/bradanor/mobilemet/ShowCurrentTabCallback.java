/*
 * State callback whose refresh switches the activity's tab host to the first tab.
 */
package com.bradanor.mobilemet;

final class ShowCurrentTabCallback
	implements StateListener {

	ShowCurrentTabCallback(final MobileMetActivity activity) {
		this.activity = activity;
	}
	
	final MobileMetActivity activity;
	
	@Override
    public final void refresh() {
		this.activity.tabHost.setCurrentTab(0);
    }
	
}
