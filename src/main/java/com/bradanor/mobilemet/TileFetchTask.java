/*
 * Fetches one tile for one frame time on an executor thread and hands the bitmap back to the
 * cache. It stops without a retry when requests are disabled, the cache refuses the claim, or no
 * store session is available. Otherwise a null bitmap or any exception schedules this same task
 * again after five seconds.
 */
package com.bradanor.mobilemet;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.concurrent.TimeUnit;

final class TileFetchTask implements Runnable
{

    final TileCache cache;

    private TileRequest request;
    private TileEntry entry;

    public TileFetchTask(TileCache cache, TileRequest request, TileEntry entry)
    {
        this.cache = cache;

        this.request = request;
        this.entry = entry;
    }

    public final void run()
    {
        // Get out if requests are disabled...
        if (cache.requestManager.isDisabled())
        {
            return;
        }

        // Skip tiles that are no longer visible...
        if (!cache.claimRequest(entry, request))
        {
            return;
        }

        Callback lockToken = cache.store.getSession();
        boolean success = false;

        if (lockToken == null)
        {
            return;
        }

        try
        {
            // Try to load it
            Bitmap bitmap = cache.loadTile(request.zoom, request.column, request.row, request.time);

            if (bitmap != null)
            {
                // Notify listeners
                cache.onTileFetched(entry, request, bitmap);
                success = true;
            }
        }
        catch (Exception ex)
        {
            Log.e("BaronWx:Tiles", "fetchTile: " + ex.toString());
        }
        finally
        {
            // The session is released before a retry is scheduled, so no session is held while the
            // retry waits.
            lockToken.call();

            if (!success)
            {
                cache.executor.schedule(this, 5, TimeUnit.SECONDS);
            }

        }
    }

}
