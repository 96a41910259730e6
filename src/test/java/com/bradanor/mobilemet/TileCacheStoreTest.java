package com.bradanor.mobilemet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bradanor.testing.AppTestRunner;
import com.bradanor.testing.TestHost;
import com.bradanor.webapi.BaronTextProducts;
import com.bradanor.webapi.BaronTextProducts$ImageTimeSpec;
import com.bradanor.webapi.BaronTextProducts$XmlDate;

import java.io.ByteArrayOutputStream;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TileCacheStoreTest {
	private static final long T = 1700000100000L, MIN = 60000;
	private TileCacheStore store;
	private TileCache cache;

	@Before
	public void setUp() throws Exception {
		TestHost.server();
		((BaronWeatherApplication) RuntimeEnvironment.getApplication()).acquire();
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		store = new TileCacheStore(activity);
		// as TiledProductsActivity.showProduct makes it for products.xml's radar
		cache = new TileCache(activity, store, 1, "radar", "standard", 600, 5);
	}

	private static byte[] png(int size) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	private int storedWidth() {
		byte[] data = store.loadTile(1, 4, T, 3, 9);
		return BitmapFactory.decodeByteArray(data, 0, data.length).getWidth();
	}

	@Test
	public void tileFetchedOnceIsReadFromStore() throws Exception {
		assertEquals(256, cache.loadTile(4, 3, 9, T).getWidth()); // the server's tile
		assertEquals(256, storedWidth());
		store.saveTile(1, 4, T, 3, 9, png(8)); // marks the stored copy
		assertEquals(8, cache.loadTile(4, 3, 9, T).getWidth());
	}

	@Test
	public void undecodableStoredTileIsFetchedAgainAndPurgeKeepsOldestFrame() throws Exception {
		store.saveTile(1, 4, T, 3, 9, new byte[] { 1, 2, 3 });
		assertEquals(256, cache.loadTile(4, 3, 9, T).getWidth());
		assertEquals(256, storedWidth()); // replaced by the server's

		// index times every 5 minutes for an hour; frames every 10: the oldest is T - 40 min
		BaronTextProducts$ImageTimeSpec[] times = new BaronTextProducts$ImageTimeSpec[12];
		for (int i = 0; i < times.length; i++) {
			times[i] = new BaronTextProducts$ImageTimeSpec();
			times[i].time = new BaronTextProducts$XmlDate(BaronTextProducts.DATE_FORMAT.format(new Date(T - i * 5 * MIN)));
		}
		for (long t : new long[] { T - 40 * MIN, T - 45 * MIN }) {
			store.saveTile(1, 4, t, 3, 9, png(8));
			store.saveTile(2, 4, t, 3, 9, png(8));
		}
		cache.processTimeSpecs(times);
		assertNotNull(store.loadTile(1, 4, T - 40 * MIN, 3, 9));
		assertNull(store.loadTile(1, 4, T - 45 * MIN, 3, 9));
		assertNotNull(store.loadTile(2, 4, T - 45 * MIN, 3, 9));
		assertNotNull(store.loadTile(1, 4, T, 3, 9));
	}
}
