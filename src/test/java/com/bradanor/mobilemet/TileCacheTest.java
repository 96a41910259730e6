package com.bradanor.mobilemet;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.bradanor.testing.AppTestRunner;
import com.bradanor.testing.TestHost;
import com.bradanor.webapi.BaronTextProducts;
import com.bradanor.webapi.BaronTextProducts$ImageTimeSpec;
import com.bradanor.webapi.BaronTextProducts$XmlDate;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** TileCache's rules: frames from a time index, purge, store-first loading, visibility and trimming. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TileCacheTest {
	/**
	 * T is a fixed base time in epoch milliseconds and MIN is one minute in milliseconds, so every
	 * frame time below is T minus whole minutes.
	 */
	private static final long T = 1800000000000L, MIN = 60000;
	private Activity activity;
	private TileCacheStore store;

	@Before
	public void setUp() {
		((BaronWeatherApplication) RuntimeEnvironment.getApplication()).acquire();
		activity = Robolectric.buildActivity(Activity.class).get();
		store = new TileCacheStore(activity);
	}

	@Test
	public void framesStepBackThroughTheIndexAndOlderTilesArePurged() throws Exception {
		byte[] png = png(Color.RED);
		// Stored tiles are keyed by the cache's 7 first. The tile at T − 60 lies before every
		// frame, the one at T − 40 is the oldest frame, and the one under 8 belongs to a different
		// key.
		store.saveTile(7, 2, T - 60 * MIN, 0, 2, png);
		store.saveTile(7, 2, T - 40 * MIN, 0, 2, png);
		store.saveTile(8, 2, T - 60 * MIN, 0, 2, png);
		TileCache radar = cache(600);
		radar.processTimeSpecs(index(T));
		// With 600 s between frames and five frames, each frame is ten minutes before the last,
		// all of them times in the five-minute index.
		assertArrayEquals(new long[] { T, T - 10 * MIN, T - 20 * MIN, T - 30 * MIN, T - 40 * MIN }, frames(radar));
		assertEquals(T, radar.currentTime);
		// Purging removes only this cache's tiles older than its frames: T − 60 under 7 goes,
		// while the frame tile and the tile under 8 stay.
		assertNull(store.loadTile(7, 2, T - 60 * MIN, 0, 2));
		assertNotNull(store.loadTile(7, 2, T - 40 * MIN, 0, 2));
		assertNotNull(store.loadTile(8, 2, T - 60 * MIN, 0, 2));

		// an hour back is past the index's 55 minutes: the nearest time, then the oldest
		TileCache hourly = cache(3600);
		hourly.processTimeSpecs(index(T));
		// T − 55 is the index's oldest entry, eleven five-minute steps before T.
		long last = T - 55 * MIN;
		assertArrayEquals(new long[] { T, last, last, last, last }, frames(hourly));

		// the frame count comes from the product: fewer or more than five
		TileCache three = new TileCache(activity, store, 7, "radar", "standard", 600, 3);
		three.processTimeSpecs(index(T));
		assertArrayEquals(new long[] { T, T - 10 * MIN, T - 20 * MIN }, frames(three));
		TileCache seven = new TileCache(activity, store, 7, "radar", "standard", 600, 7);
		seven.processTimeSpecs(index(T));
		// The sixth of seven frames is T − 50, still in the index; the seventh would be T − 60, so
		// it falls back to the oldest, T − 55.
		assertEquals(T - 50 * MIN, frames(seven)[5]);
		assertEquals(last, frames(seven)[6]);

		// a newer index moves the frames and the shown time; a stale one changes nothing
		radar.processTimeSpecs(index(T + 5 * MIN));
		assertEquals(T + 5 * MIN, frames(radar)[0]);
		assertEquals(T + 5 * MIN, radar.currentTime);
		radar.processTimeSpecs(index(T));
		assertEquals(T + 5 * MIN, frames(radar)[0]);
	}

	@Test
	public void tilesComeFromTheStoreFirstElseFromTheServerAndAreStored() throws Exception {
		TestHost.server();
		TileCache cache = cache(600);
		int served = cache.loadTile(2, 1, 2, T).getPixel(9, 9);
		assertNotEquals(Color.RED, served);
		// The store key puts the cache's 7 first, then loadTile's first argument, the time and its
		// other two, so loadTile(2, 1, 2, T) lands under (7, 2, T, 1, 2).
		byte[] saved = store.loadTile(7, 2, T, 1, 2);
		assertEquals(served, BitmapFactory.decodeByteArray(saved, 0, saved.length).getPixel(9, 9));
		// the next load of that tile reads the store, not the server
		store.saveTile(7, 2, T, 1, 2, png(Color.RED));
		assertEquals(Color.RED, cache.loadTile(2, 1, 2, T).getPixel(9, 9));
		// a stored tile that doesn't decode is fetched again
		store.saveTile(7, 2, T, 0, 2, new byte[] { 1, 2, 3 });
		// Three bytes don't decode as an image, so coordinate 0 is loaded from the server and
		// shows the same pixel as the first served tile.
		assertEquals(served, cache.loadTile(2, 0, 2, T).getPixel(9, 9));
		// For coordinate 9 the load fails, and the failure reaches the caller as IOException.
		assertThrows(IOException.class, () -> cache.loadTile(2, 9, 2, T));
	}

	@Test
	public void aLapseKeepsSteppingWhenStartedBeforeTheIndexOrOverRepeatedFrames() throws Exception {
		TileCache radar = cache(600);
		radar.start();
		radar.processTimeSpecs(index(T));
		// Once the index arrives, a lapse that is already running begins at the oldest frame, T −
		// 40, not at the newest.
		assertEquals(T - 40 * MIN, radar.currentTime);
		TestHost.waitFor("the next frame", () -> radar.currentTime == T - 30 * MIN);
		radar.stop();
		// an hour apart, four frames share the index's oldest time
		TileCache hourly = cache(3600);
		hourly.processTimeSpecs(index(T));
		hourly.start();
		assertEquals(T - 55 * MIN, hourly.currentTime);
		// Reaching T shows that the lapse stepped over the four equal T − 55 frames instead of
		// stalling on a time that never changes.
		TestHost.waitFor("the newest frame", () -> hourly.currentTime == T);
		hourly.stop();
	}

	@Test
	public void onlyTilesNoLongerVisibleAreDroppedBeyondSixteen() throws Exception {
		TileCache cache = cache(600);
		cache.processTimeSpecs(index(T));
		// This drops whatever processTimeSpecs queued, so pendingRequests then counts only the
		// getTile calls below.
		cache.requestManager.cancelAll();
		Map<TileKey, TileEntry> tiles = ReflectionHelpers.getField(cache, "tiles");
		for (int x = 0; x < 20; x++)
			cache.getTile(true, 5, x, 0);
		cache.trimCache();
		// All 20 tiles were drawn in the current pass, so none can go even though there are more
		// than 16.
		assertEquals(20, tiles.size());
		// none could go, yet the new tiles are fetched
		assertEquals(20, ((Set<?>) ReflectionHelpers.getField(cache, "pendingRequests")).size());
		// invalidateTiles starts a new pass, and tiles not drawn again after it become INVISIBLE.
		cache.invalidateTiles();
		for (int x = 20; x < 24; x++)
			cache.getTile(true, 5, x, 0);
		cache.getTile(false, 5, 19, 0);
		// There are now 24 entries, 5 of them drawn in this pass. Trimming to 16 removes the 8
		// invisible tiles drawn earliest, x 0 to 7.
		cache.trimCache();
		// the 8 least recently drawn go; rows count from the bottom
		assertEquals(16, tiles.size());
		// At zoom 5, row 0 is keyed 31, that is 2^5 − 1 − 0.
		assertNull(tiles.get(new TileKey(5, 7, 31)));
		assertEquals(TileVisibility.INVISIBLE, tiles.get(new TileKey(5, 8, 31)).visibility);
		// getTile with false leaves a tile VISIBLE, and with true it becomes PRIMARY, as x 23
		// shows.
		assertEquals(TileVisibility.VISIBLE, tiles.get(new TileKey(5, 19, 31)).visibility);
		assertEquals(TileVisibility.PRIMARY, tiles.get(new TileKey(5, 23, 31)).visibility);
		assertFalse(cache.claimRequest(tiles.get(new TileKey(5, 8, 31)), new TileRequest(T, new TileKey(5, 8, 31))));
	}

	private TileCache cache(int deltaSeconds) {
		return new TileCache(activity, store, 7, "radar", "standard", deltaSeconds, 5);
	}

	private static long[] frames(TileCache cache) {
		return ReflectionHelpers.getField(cache, "timestamps");
	}

	/** Twelve times five minutes apart up to newest, sorted as TimestampIndexTask sorts them. */
	private static BaronTextProducts$ImageTimeSpec[] index(long newest) throws Exception {
		// Entry i is newest − (11 − i) × 5 min, so entry 0 is 55 minutes before newest and entry
		// 11 is newest itself.
		BaronTextProducts$ImageTimeSpec[] times = new BaronTextProducts$ImageTimeSpec[12];
		for (int i = 0; i < 12; i++) {
			times[i] = new BaronTextProducts$ImageTimeSpec();
			times[i].time = new BaronTextProducts$XmlDate(BaronTextProducts.DATE_FORMAT.format(new Date(newest - (11 - i) * 5 * MIN)));
		}
		Arrays.sort(times, new TimeSpecComparator(null));
		return times;
	}

	private static byte[] png(int color) {
		// A solid 256 × 256 tile. PNG is lossless and ignores the quality value, so every pixel
		// decodes back to exactly this color.
		Bitmap bitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
