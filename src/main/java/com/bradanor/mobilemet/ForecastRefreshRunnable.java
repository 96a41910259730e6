package com.bradanor.mobilemet;

final class ForecastRefreshRunnable implements Runnable	{
	final ForecastActivity activity;
	
	private ForecastRefreshRunnable(final ForecastActivity activity) {
		this.activity = activity;
	}

	/**
	 * The byte argument only makes this constructor reachable; it is ignored.
	 */
	ForecastRefreshRunnable(final ForecastActivity activity, final byte ignored) {
		this(activity);
	}
	
	@Override
	public final void run() {
		activity.scheduleRefresh();
	}
}
