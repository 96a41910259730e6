/*
 * Wraps MobileMetActivity.showTabs as a Runnable so the call can be posted or scheduled.
 */
package com.bradanor.mobilemet;

/**
 * Runnable that calls the activity's showTabs.
 */
final class ShowTabsRunnable
	implements Runnable {

	ShowTabsRunnable(final MobileMetActivity activity) {
		this.activity = activity;
	}
	
	final MobileMetActivity activity;
	
	@Override
	public final void run() {
		this.activity.showTabs();
	}
	
}
