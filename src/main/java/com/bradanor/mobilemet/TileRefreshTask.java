/*
 * Delayed step that moves the cache's animation on by calling advanceFrame.
 */
package com.bradanor.mobilemet;

final class TileRefreshTask implements Runnable
{

	final TileCache cache;

	TileRefreshTask(TileCache cache)
	{
		this.cache = cache;
	}

	public final void run()
	{
		cache.advanceFrame();
	}

}
