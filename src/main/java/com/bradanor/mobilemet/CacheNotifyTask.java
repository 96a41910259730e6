/*
 * Carries a tile cache's change notice to its listener; TileCache.notifyListener posts it through
 * its handler, and run clears the pending flag, then reports an invalidation and, if asked, the
 * new time.
 */
package com.bradanor.mobilemet;

final class CacheNotifyTask implements Runnable
{

    final TileCache cache;

    private final boolean withTime;
    private final long time;

    CacheNotifyTask(TileCache cache, boolean withTime, long time)
    {
        this.cache = cache;
        this.withTime = withTime;
        this.time = time;
    }

    public final void run()
    {
        // Reset the notify flag...
        cache.clearNotifyPending();

        // Clearing the flag first lets a tile arriving during these callbacks post a fresh notice.
        if (cache.listener != null)
        {
            cache.listener.onInvalidate();

            if (withTime)
            {
                cache.listener.onTimeChanged(time);
            }
        }
    }

}
