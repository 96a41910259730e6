/*
 * Two volatile flags that request code polls. pause, resume and refresh toggle one of them;
 * cancelAll sets the other, and no method clears it.
 */
package com.bradanor.webapi;

/**
 * Gate for background requests: paused while the app's screens are hidden, cancelled for good
 * when the application closes its connections.
 */
public final class RequestManager
{
	/**
	 * Volatile, so a flag written on one thread is seen by the others without locking.
	 */
	private volatile boolean paused = false;
	private volatile boolean cancelled = false;

	public final void pause()
	{
		paused = true;
	}

	public final void resume()
	{
		paused = false;
	}

	/** Lets requests run again while the tab host stays paused, e.g. under the place chooser. */
	public final void refresh()
	{
		paused = false;
	}

	public final void cancelAll()
	{
		cancelled = true;
	}

	/** Report requests are skipped (not retried) while paused or cancelled. */
	public final boolean isBusy()
	{
		return paused || cancelled;
	}

	/** Tile requests stop only once cancelled. */
	public final boolean isDisabled()
	{
		return cancelled;
	}
}
