package com.bradanor.webapi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import com.bradanor.mobilemet.BaronWeatherApplication;
import com.bradanor.testing.AppTestRunner;
import com.bradanor.testing.TestHost;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import weatherapi.stub.WeatherApiServer;

@RunWith(AppTestRunner.class)
public class WebApiClientTest {
	/**
	 * Preference names under which the client keeps its key and secret; the tests read them and
	 * overwrite them.
	 */
	private static final String KEY = "key:localhost:8480:mobilemet", SECRET = "secret:localhost:8480:mobilemet";
	private static final String HUNTSVILLE = "lat=34.730400&lon=-86.586100&within_radius=100&max_age=70";
	private WeatherApiServer server;
	private BaronWeatherApplication app;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		server = TestHost.server();
		app = (BaronWeatherApplication) RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("settings", 0);
		app.acquire();
	}

	/** The app's last client leaves; its delayed stop closes the services; a new client starts them afresh. */
	private void restart() {
		app.release();
		// Eleven seconds of clock carry the main looper past the delayed stop before the next
		// acquire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		app.acquire();
	}

	/** Runs a call on a background thread, as the app's tasks do. */
	private static <T> T background(Callable<T> call) throws Exception {
		ExecutorService thread = Executors.newSingleThreadExecutor();
		try {
			return thread.submit(call).get();
		} catch (ExecutionException e) {
			// Unwrapping the cause lets callers catch ApiException itself, as refusal does.
			throw (Exception) e.getCause();
		} finally {
			thread.shutdown();
		}
	}

	private BaronTextProducts$Metar$Report metar(String query) throws Exception {
		WebApiClient api = app.getApiService();
		return ((BaronTextProducts$Metar) background(() -> api.getObject("reports/metar/nearest.json", query, BaronTextProducts$Metar.class))).metars.data;
	}

	private String refusal(String query) throws Exception {
		try {
			metar(query);
		} catch (ApiException e) {
			return e.getMessage();
		}
		throw new AssertionError("not refused");
	}

	@Test
	public void sharedKeyFetchedOnceStoredAndReusedForSignedRequests() throws Exception {
		// No key is stored yet, so this first call has to obtain one.
		assertNull(prefs.getString(KEY, null));
		BaronTextProducts$Metar$Report r = metar(HUNTSVILLE);
		String key = prefs.getString(KEY, null), secret = prefs.getString(SECRET, null);
		assertNotNull(key);
		assertNotNull(secret);
		assertEquals("F", r.temperature.units);
		assertEquals(78f, r.temperature.value, 0);
		assertEquals(62f, r.temperature.dew_point, 0);
		assertEquals(BaronTextProducts.MISSING_VALUE, r.temperature.heat_index, 0);
		assertEquals("Partly Cloudy", r.weather_code.text);
		assertEquals(190, r.wind.dir);
		long age = Instant.now().toEpochMilli() - r.issuetime.getTime();
		assertTrue(age >= 0 && age <= 3600000);

		// The mobile host's signature (method, key, path and query) on a PUT with a JSON body.
		BaronTextProducts$SaftnetLocationUpdate at = new BaronTextProducts$SaftnetLocationUpdate();
		at.lat = 39.7392;
		at.lon = -104.9903;
		WebApiClient api = app.getApiService();
		background(() -> api.getBytes("saftnet/accounts/42/locations/mobile", at, EndpointType.MOBILE, RequestMethod.PUT));
		assertArrayEquals(new double[] { 39.7392, -104.9903 }, server.mobileLocation(42), 0);

		// After a restart the stored key is read back and accepted: no new key is asked for.
		restart();
		// restart replaced the client, so the new client has to use the stored key.
		assertNotSame(api, app.getApiService());
		assertEquals(190, metar(HUNTSVILLE).wind.dir);
		assertEquals(key, prefs.getString(KEY, null));
		assertEquals(secret, prefs.getString(SECRET, null));
	}

	@Test
	public void errorAnswersBecomeApiExceptions() throws Exception {
		// A 404 reaches the caller as ApiException, whose message carries the status, the server's
		// text and the number in parentheses.
		assertEquals("Server response: 404 No observation within 100 km and 70 minutes (6)", refusal("lat=0&lon=0&within_radius=100&max_age=70"));

		// commit writes before the restart, so the new client starts with the wrong secret and its
		// signed request is refused with 403.
		prefs.edit().putString(SECRET, "not-the-secret").commit();
		restart();
		assertEquals("Server response: 403 Bad signature (2)", refusal(HUNTSVILLE));

		// An unknown key is refused with 401 rather than being replaced.
		prefs.edit().putString(KEY, "0123456789abcdef").commit();
		restart();
		assertEquals("Server response: 401 Unknown key 0123456789abcdef (1)", refusal(HUNTSVILLE));
	}

	@Test
	public void datesRoundTripAndBadTextsFailWhereTheyGoWrong() throws Exception {
		DateFormatter f = BaronTextProducts.DATE_FORMAT;
		assertEquals(Instant.parse("2026-03-01T14:05:00Z").toEpochMilli(), f.parse("2026-03-01T14:05:00Z").getTime());
		assertEquals("2026-03-01T14:05:00Z", f.format(f.parse("2026-03-01T14:05:00Z")));
		// Local midnight in America/Chicago is 06:00 UTC in winter, six hours later.
		DateFormatter day = new DateFormatter("yyyy-MM-dd", TimeZone.getTimeZone("America/Chicago"));
		assertEquals(Instant.parse("2026-12-31T06:00:00Z").toEpochMilli(), day.parse("2026-12-31").getTime());
		assertEquals("2026-12-31", day.format(day.parse("2026-12-31")));

		// Range text is a start and an end joined by _ and read as UTC; the end 02:00 parses to
		// 02:00Z, and toString gives the same text back.
		BaronTextProducts$DateTimeRange range = new BaronTextProducts$DateTimeRange("2026-03-01 14:05_2026-03-02 02:00");
		assertEquals(Instant.parse("2026-03-02T02:00:00Z").toEpochMilli(), range.end.getTime());
		assertEquals("2026-03-01 14:05_2026-03-02 02:00", range.toString());

		// Each pair is a text and the position where parsing must fail: 20 is the stray x, 10 the
		// space where T belongs, 15 the end of the short minutes, and 6 the letter in the month.
		String[][] bad = { { "2026-03-01T14:05:00Zx", "20" }, { "2026-03-01 14:05:00Z", "10" }, { "2026-03-01T14:5", "15" }, { "2026-0a-01T14:05:00Z", "6" } };
		for (String[] b : bad) {
			try {
				f.parse(b[0]);
				fail(b[0]);
			} catch (TimeParseException e) {
				assertTrue(e.getMessage(), e.getMessage().endsWith("position " + b[1]));
			}
		}
		assertThrows(TimeParseException.class, () -> f.parse("2026-13-01T14:05:00Z"));
	}

	@Test
	public void poolReusesIdleObjectsUntilClosed() {
		List<Object> released = new ArrayList<>();
		ObjectPool pool = new ObjectPool(new PoolFactory() {
			public Object create() {
				return new Object();
			}

			public void release(Object o) {
				released.add(o);
			}
		});
		Object a = pool.acquire();
		pool.release(a);
		// An idle object is handed out again before a new one is created.
		assertSame(a, pool.acquire());
		Object b = pool.acquire();
		assertNotSame(a, b);
		pool.release(a);
		// Once the pool is closed, a released object goes to the factory's release instead of back
		// into the pool. a was released before closing, so it stays pooled and poll returns it.
		pool.closed = true;
		pool.release(b);
		assertEquals(List.of(b), released);
		assertSame(a, pool.poll());
		assertNull(pool.poll());
	}

	@Test
	public void requestsPauseWithTheTabHostAndStopForGoodOnClose() {
		RequestManager requests = app.getRequestManager();
		app.suspend();
		assertTrue(requests.isBusy());
		assertFalse(requests.isDisabled());
		// refresh clears the busy state even while the manager is still suspended.
		requests.refresh();
		assertFalse(requests.isBusy());
		app.suspend();
		app.resume();
		assertFalse(requests.isBusy());

		restart();
		// After a restart the old manager is disabled for good: resume no longer clears busy, and
		// the application hands out a new manager.
		assertTrue(requests.isBusy());
		assertTrue(requests.isDisabled());
		requests.resume();
		assertTrue(requests.isBusy());
		assertNotSame(requests, app.getRequestManager());
		assertFalse(app.getRequestManager().isBusy());
	}
}
