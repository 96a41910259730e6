package com.bradanor.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import weatherapi.stub.WeatherApiServer;

/** The tests' host: the API stand-in, started once, and a main looper run while background threads work. */
public final class TestHost {
	private TestHost() {
	}

	/** Starts the API stand-in on its fixed ports unless it runs already; ports taken elsewhere fail the caller. */
	public static WeatherApiServer server() throws Exception {
		if (AppTestRunner.server == null)
			AppTestRunner.server = WeatherApiServer.start();
		return AppTestRunner.server;
	}

	/** Runs the main looper, 50 ms of clock at a time in real time, until done holds; fails after 15 s. */
	public static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
		// The 15 s limit is wall-clock time, while the looper's clock advances separately, 50 ms
		// per step.
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			step();
		}
	}

	/** Runs the main looper for the given milliseconds of clock, in real time. */
	public static void settle(int millis) throws InterruptedException {
		for (int i = 0; i < millis; i += 50)
			step();
	}

	/**
	 * Advancing the looper clock runs the main-thread work that is due, and the real sleep gives
	 * background threads time to finish and post their results.
	 */
	private static void step() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		Thread.sleep(50);
	}
}
