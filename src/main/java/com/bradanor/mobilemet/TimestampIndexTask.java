/*
 * Downloads the times available for the cache's product instance, sorts them newest first, and
 * passes them to processTimeSpecs, which treats index 0 as the latest. It returns without a retry
 * if requests are disabled or the cache is destroyed. Any exception, including one thrown by
 * processTimeSpecs, schedules this same task again after five seconds.
 */
package com.bradanor.mobilemet;

import android.util.Log;

import com.bradanor.webapi.BaronTextProducts$ImageTimeSpec;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

final class TimestampIndexTask implements Runnable
{

    final TileCache cache;

    TimestampIndexTask(TileCache cache)
    {
        this.cache = cache;
    }

    public final void run()
    {
        if (cache.requestManager.isDisabled())
        {
            return;
        }

        if (cache.isDestroyed())
        {
            return;
        }

        boolean success = false;

        try
        {
            // Fetch the available times of the product instance
            String urlFormat = "meta/tiles/product-instances/%1$s/%2$s";
            String urlParams = String.format(urlFormat, cache.productKey, cache.instanceKey);
            BaronTextProducts$ImageTimeSpec[] times = (BaronTextProducts$ImageTimeSpec[])cache.apiClient.getObject(urlParams, "", BaronTextProducts$ImageTimeSpec[].class);

            // Sort them descending...
            Arrays.sort(times, new TimeSpecComparator(this));

            cache.processTimeSpecs(times);
            success = true;
        }
        catch (Exception ex)
        {
            Log.e("BaronWx:Tiles", "fetchTimestampIndex: " + ex.toString());
        }
        finally
        {
            // Retry later if the index could not be processed
            if (!success)
            {
                // fetchScheduled stays set during the wait, so requestTimestamps starts no second
                // fetch.
                cache.executor.schedule(this, 5, TimeUnit.SECONDS);
            }
        }
    }

}
