/*
 * Runs tests under Robolectric but keeps some classes out of its instrumented per-test class
 * loaders, so they load only once, from the ordinary class path.
 */
package com.bradanor.testing;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import weatherapi.stub.WeatherApiServer;

/** Leaves org.apache.http to the real httpclient on the class path, not android-all's stale copies. */
public class AppTestRunner extends RobolectricTestRunner {
	/** TestHost's API stand-in, one for all sandboxes: they share this class and weatherapi.stub. */
	public static WeatherApiServer server;

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.")
				.doNotAcquireClass("org.apache.http.conn.ssl.SSLSocketFactory")
				.doNotAcquireClass(AppTestRunner.class.getName())
				.doNotAcquirePackage("weatherapi.stub.")
				.build();
	}
}
