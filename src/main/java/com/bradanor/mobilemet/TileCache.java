package com.bradanor.mobilemet;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;

import com.bradanor.webapi.BaronTextProducts;
import com.bradanor.webapi.BaronTextProducts$ImageTimeSpec;
import com.bradanor.webapi.RequestManager;
import com.bradanor.webapi.WebApiClient;

import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Animates one product's tiles across a few frame times. Tiles for the shown time sit in
 * currentBitmap. The next frame's tiles load into targetBitmap and are swapped in together once
 * every PRIMARY tile has one. The tile map and request set are touched only under this object's
 * lock.
 */
public final class TileCache
{
	final WebApiClient apiClient;
	final RequestManager requestManager;
	final TileCacheStore store;
	final String productKey;
	final String instanceKey;
	private final int productId;
	
	final ScheduledThreadPoolExecutor executor;
	private final BaronWeatherApplication app;
	
	private final TileMap tiles = new TileMap();
	private final TileRequestSet pendingRequests = new TileRequestSet();
	private final LinkedList recentKeys = new LinkedList();
	/**
	 * Posts to the looper of the thread that constructs the cache, so listener callbacks run on
	 * that thread.
	 */
	private final Handler handler = new Handler();

	private boolean destroyed = false;
	private Future scheduledRefresh = null;

	private boolean running = false;

	TileUpdateListener listener = null;

	private boolean fetchScheduled = false;
	private boolean notifyPending = false;

	/**
	 * Frame times, newest at index 0. Playback moves from the highest index down to 0.
	 */
	final private long[] timestamps;
	private final int refreshIntervalMs;

	/**
	 * Newest index time seen so far, 0 until the first index arrives. A currentTime of 0 means
	 * nothing is shown yet.
	 */
	long lastTime = 0;
	long currentTime = 0;
	long targetTime = 0;

	int prevIndexA = 0;
	int prevIndexB = 0;
	int frameIndex = 0;

	/**
	 * Number of PRIMARY tiles still missing a target bitmap. The swap happens when it reaches 0.
	 */
	int pendingCount = 0;

	public TileCache(Activity activity, TileCacheStore cacheStore, int productId, String productKey, String instanceKey, int refreshSeconds, int frameCount)
	{
		this.app = (BaronWeatherApplication)activity.getApplication();
		this.store = cacheStore;
		this.apiClient = app.getApiService();
		this.requestManager = app.getRequestManager();
		this.executor = app.getExecutor();

		this.productId = productId;
		this.productKey = productKey;
		this.instanceKey = instanceKey;

		this.timestamps = new long[frameCount];
		// Wanted spacing between frames, e.g. 300 seconds gives 300000 ms.
		this.refreshIntervalMs = refreshSeconds * 1000;
	}

	public final synchronized void requestTimestamps()
	{
		// Only one index fetch runs at a time. The flag stays set through retries until
		// processTimeSpecs finishes.
		if (!destroyed && !fetchScheduled)
		{
			fetchScheduled = true;
			app.getExecutor().execute(new TimestampIndexTask(this));
		}
	}

	public final void setListener(TileUpdateListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Once destroyed is set, later index results, claims and fetch results are ignored.
	 * cancel(false) lets a refresh that is already running finish.
	 */
	public final synchronized void release()
	{
		this.destroyed = true;
		this.tiles.clear();
		this.listener = null;

		if (this.scheduledRefresh != null)
		{
			this.scheduledRefresh.cancel(false);
		}
	}

	/**
	 * With frameIndex at 0, this jumps to the oldest frame, so playback starts from the oldest
	 * time.
	 */
	public final synchronized void start()
	{
		running = true;
		advanceFrame();
	}

	public final synchronized void stop()
	{
		running = false;

		if (scheduledRefresh != null)
		{
			scheduledRefresh.cancel(false);

			scheduledRefresh = null;
		}

		// Returns to the newest frame.
		setFrame(0);
	}

	/**
	 * Called by TileRefreshTask. Clearing the handle lets swapTimes schedule the next step.
	 */
	final synchronized void advanceFrame()
	{
		scheduledRefresh = null;

		if (running)
		{
			// Steps one frame newer, wrapping from 0 (newest) to the oldest frame.
			setFrame(frameIndex == 0 ? timestamps.length - 1 : frameIndex - 1);
		}
	}

	/**
	 * Runs on executor threads without the cache lock, so the network call blocks no cache method.
	 * The local store is tried first, and a remote tile is saved only if it decodes. Returns null
	 * if neither source yields a bitmap; a failed request throws. y is already the flipped TMS row.
	 */
	final Bitmap loadTile(int zoom, int x, int y, long time) throws java.io.IOException
	{
		// Try getting from local store
		byte[] buffer = store.loadTile(productId, zoom, time, x, y);
		Bitmap bitmap;

		if (buffer != null)
		{
			bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);

			if (bitmap != null)
			{
				return bitmap;
			}
		}

		// Try getting from remote location
		String localTime = BaronTextProducts.DATE_FORMAT.format(new Date(time));
		// e.g. zoom 5, x 9, y 20 gives a path ending in "/5/9/20.png".
		String path = String.format("tms/1.0.0/%1$s+%2$s+%3$s/%4$d/%5$d/%6$d.png", productKey, instanceKey, localTime, zoom, x, y);

		buffer = apiClient.getBytes(path, "");

		if (buffer != null)
		{
			bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);

			if (bitmap != null)
			{
				Log.i("BaronWx:Tiles", String.format("Remote retrieve for %1$d, %2$d, %3$d", zoom, x, y));
				store.saveTile(productId, zoom, time, x, y, buffer);

				return bitmap;
			}
			else
			{
				Log.e("BaronWx:Tiles", String.format("Corrupt bitmap for %1$d, %2$d, %3$d", zoom, x, y));
			}
		}

		return null;
	}

	/**
	 * Expects times sorted newest first. Nothing changes unless a time newer than any seen so far
	 * arrives, so an empty or repeated index is ignored.
	 */
	synchronized void processTimeSpecs(BaronTextProducts$ImageTimeSpec[] times)
	{
		if (destroyed)
		{
			return;
		}

		boolean modified = false;

		// Look for a new most-recent date
		for (BaronTextProducts$ImageTimeSpec time : times)
		{
			long localTime = time.time.getTime();

			if (lastTime == 0 || localTime > lastTime)
			{
				lastTime = localTime;
				modified = true;
			}
		}

		if (modified)
		{
			// Store the most recent time...
			long lastTime = timestamps[0] = times[0].time.getTime();
			long cutoffTime = times[times.length - 1].time.getTime();

			// Set the remaining (historical) times
			int parentIndex = 0;

			// Each frame takes the index time nearest to the previous frame minus
			// refreshIntervalMs, searching only past the previous pick. The local lastTime shadows
			// the field. e.g. with a 10-minute interval and times every 5 minutes from 12:00, the
			// frames are 12:00, 11:50, 11:40, 11:30, 11:20.
			for (int tt = 1; tt < timestamps.length; tt++)
			{
				long refTime = lastTime - refreshIntervalMs;

				// Rough and dirty search...
				int closeIndex = -1;
				int delta = 0;
				long timeClose = 0;

				for (int cc = parentIndex + 1; cc < times.length; cc++)
				{
					long t = times[cc].time.getTime();
					int dt = (int)Math.abs(t - refTime);

					if (closeIndex == -1 || dt < delta)
					{
						closeIndex = cc;
						delta = dt;
						timeClose = t;
					}

					// Quit if we went too far...
					if (t < refTime)
					{
						break;
					}
				}

				// With no times left past the previous pick, the frame takes the oldest index
				// time.
				if (closeIndex == -1)
				{
					timestamps[tt] = cutoffTime;
				}
				else
				{
					timestamps[tt] = timeClose;

					parentIndex = closeIndex;
					lastTime = timeClose;
				}
			}

			// Use the time of the current frame
			long midTime = timestamps[frameIndex];

			// First index: this time is shown directly, with no swap, and its tiles are fetched.
			if (currentTime == 0)
			{
				currentTime = midTime;
				targetTime = midTime;

				scheduleMissingTiles();
				notifyListener(true);
			}
			else
			{
				setTargetTime(midTime);
			}

			// Purge stored tiles up to the oldest frame time
			long last = timestamps[timestamps.length - 1];

			store.purgeTiles(productId, last);
		}

		// Also reached when nothing changed, so a later requestTimestamps can fetch again.
		fetchScheduled = false;
	}

	/**
	 * Checked by TileFetchTask before loading. Removing a dropped request lets
	 * scheduleMissingTiles issue it again once the tile is visible.
	 */
	final synchronized boolean claimRequest(TileEntry entry, TileRequest request)
	{
		if (destroyed)
		{
			return false;
		}

		// Drop the request if the tile is no longer visible
		if (entry.visibility == TileVisibility.INVISIBLE)
		{
			pendingRequests.remove(request);
			return false;
		}

		return true;
	}

	/**
	 * A result whose time is neither the current nor the target time is discarded, e.g. after the
	 * target has moved on.
	 */
	final synchronized void onTileFetched(TileEntry entry, TileRequest request, Bitmap bitmap)
	{
		if (destroyed)
		{
			return;
		}

		// Make sure it is no longer in the map, since we are processing it...
		pendingRequests.remove(request);

		if (request.time == currentTime)
		{
			entry.currentBitmap = bitmap;

			if (bitmap != null && entry.visibility != TileVisibility.INVISIBLE)
			{
				// Notify listeners, but without a time update
				notifyListener(false);
			}
		}
		else if (request.time == targetTime)
		{
			entry.targetBitmap = bitmap;

			// Swap to the new times when all are done loading...
			if (entry.visibility == TileVisibility.PRIMARY)
			{
				// Only PRIMARY tiles are counted, so VISIBLE tiles never hold back the swap.
				if (--pendingCount == 0)
				{
					swapTimes();
				}
			}
		}
	}

	private synchronized void setFrame(int index)
	{
		frameIndex = index;

		if (index >= 0 && index < timestamps.length)
		{
			setTargetTime(timestamps[index]);
		}
	}

	private void setTargetTime(long time)
	{
		// A time already shown drops a target still loading, so stop() does not swap to it later,
		// and swapTimes schedules a running lapse's next step, as no swap will.
		if (time == currentTime)
		{
			this.targetTime = time;
			swapTimes();
		}
		if (this.targetTime == time)
		{
			return;
		}

		// Start loading the target time...
		this.targetTime = time;

		// Clear all target bitmaps, since we may have an outgoing request based on this...
		for (TileEntry entry : (Collection<TileEntry>)tiles.values())
		{
			entry.targetBitmap = null;
		}

		scheduleMissingTiles();
	}

	/**
	 * Tiles that lack a target bitmap end up with no current bitmap. The following
	 * scheduleMissingTiles refetches them at the new time. The mutual calls with
	 * scheduleMissingTiles stop because target equals current after the swap.
	 */
	private void swapTimes()
	{
		if (targetTime != currentTime)
		{
			// Swap in the new time...
			currentTime = targetTime;

			for (TileEntry entry : (Collection<TileEntry>)tiles.values())
			{
				entry.currentBitmap = entry.targetBitmap;
				entry.targetBitmap = null;
			}

			// Notify a time change...
			notifyListener(true);
			scheduleMissingTiles();
		}

		// The null check keeps at most one refresh scheduled.
		if (running && scheduledRefresh == null)
		{
			// Begin loading the next animation time...
			int delay = frameIndex == 0 ? 3000 : 500;

			// Holds 3 s on the newest frame and 0.5 s on the others.
			scheduledRefresh = executor.schedule(new TileRefreshTask(this), delay, TimeUnit.MILLISECONDS);
		}
	}

	final synchronized boolean isDestroyed()
	{
		return destroyed;
	}

	/**
	 * Resets and recounts pendingCount. Requests already in pendingRequests are not queued again.
	 * If nothing is missing for the target, the swap happens at once.
	 */
	private void scheduleMissingTiles()
	{
		pendingCount = 0;

		for (Map.Entry pair : (Set<Map.Entry>)tiles.entrySet())
		{
			TileEntry entry = (TileEntry)pair.getValue();
			TileKey key = (TileKey)pair.getKey();

			if (entry.visibility != TileVisibility.INVISIBLE && entry.currentBitmap == null)
			{
				TileRequest request = new TileRequest(currentTime, key);

				if (!pendingRequests.contains(request))
				{
					pendingRequests.add(request);
					executor.execute(new TileFetchTask(this, request, entry));
				}
			}

			if (targetTime != currentTime && entry.visibility == TileVisibility.PRIMARY && entry.targetBitmap == null)
			{
				pendingCount++;

				TileRequest request = new TileRequest(targetTime, key);

				if (!pendingRequests.contains(request))
				{
					pendingRequests.add(request);
					executor.execute(new TileFetchTask(this, request, entry));
				}
			}
		}

		if (targetTime != currentTime && pendingCount == 0)
		{
			swapTimes();
		}
	}

	/**
	 * Only desiredVisibility changes here, and trimCache applies it. Tiles requested through
	 * getTile in between are raised again.
	 */
	public final synchronized void invalidateTiles()
	{
		for (TileEntry entry : (Collection<TileEntry>)tiles.values())
		{
			entry.desiredVisibility = TileVisibility.INVISIBLE;
		}
	}

	/**
	 * TMS counts rows from the bottom, so the row is flipped. e.g. at zoom 3, row 0 becomes 7.
	 */
	public final synchronized Bitmap getTile(boolean allowRequests, int zoom, int x, int y)
	{
		// Flip the row numbering
		y = (1 << zoom) - 1 - y;

		// Try getting the entry from the map
		TileKey key = new TileKey(zoom, x, y);
		TileEntry entry = (TileEntry)tiles.get(key);

		if (entry == null)
		{
			entry = new TileEntry();
			tiles.put(key, entry);
		}

		// PRIMARY is never lowered here. Without requests, INVISIBLE only rises to VISIBLE.
		if (allowRequests)
		{
			entry.desiredVisibility = TileVisibility.PRIMARY;
		}
		else
		{
			if (entry.desiredVisibility == TileVisibility.INVISIBLE)
			{
				entry.desiredVisibility = TileVisibility.VISIBLE;
			}
		}

		// Moves the key to the tail, so the head holds the least recently used key.
		recentKeys.remove(key);
		recentKeys.add(key);

		return entry.currentBitmap;
	}

	/**
	 * Keeps at most 16 keys by evicting invisible entries from the head. It stops at the first
	 * entry that is still visible.
	 */
	public final synchronized void trimCache()
	{
		// Transfer everything from "desired" to "visibility"
		for (TileEntry entry : (Collection<TileEntry>)tiles.values())
		{
			entry.visibility = entry.desiredVisibility;
		}

		final int cacheSize = 16;

		// Pop from the queue's head.
		while (recentKeys.size() > cacheSize)
		{
			// Pop off the oldest
			TileKey key = (TileKey)recentKeys.remove();
			TileEntry entry = (TileEntry)tiles.get(key);

			// Can't kick out visibles, so put them back at the head
			if (entry.visibility != TileVisibility.INVISIBLE)
			{
				recentKeys.addFirst(key);
				break;
			}
			else
			{
				tiles.remove(key);
			}
		}

		// Skipped before the first index, when there is no time to fetch.
		if (currentTime != 0)
		{
			scheduleMissingTiles();
		}
	}

	/**
	 * Time changes always post. Plain invalidations are merged until CacheNotifyTask clears
	 * notifyPending. The time is read now, under the lock.
	 */
	private void notifyListener(boolean canUpdateTime)
	{
		if (canUpdateTime || !notifyPending)
		{
			long localTime = currentTime;

			notifyPending = true;
			handler.post(new CacheNotifyTask(this, canUpdateTime, localTime));
		}
	}

	final synchronized void clearNotifyPending()
	{
		notifyPending = false;
	}

}
