/*
 * Runnable whose run calls scheduleRefresh on the ForecastActivity it was given.
 */
package com.bradanor.mobilemet;

final class ForecastRefreshRunnable implements Runnable	{
	final ForecastActivity activity;
	
	ForecastRefreshRunnable(final ForecastActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		activity.scheduleRefresh();
	}
}
