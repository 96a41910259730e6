/*
 * Supplies the hooks that the WebApiClient base class calls: the host names, account value and
 * device id fixed at construction, a constant API version of "v1", HTTP clients with timeouts, and
 * logging to the Android log under the tag "BaronWx:API". Each HttpClient handed out by
 * createHttpClient is expected back in releaseHttpClient, which shuts its connections down.
 */
package com.bradanor.api;

import android.util.Log;

import com.bradanor.webapi.SharedKeyStore;
import com.bradanor.webapi.WebApiClient;

import org.apache.http.client.HttpClient;

public final class BaronApiService extends WebApiClient {
	private final String keystoreKey;
	private final String openSecret;
	private final String hostName;
	private final String alertsHostName;
	private final String mobileHostName;
	private final String keystoreHostName;
	
	public BaronApiService(SharedKeyStore store, String hostName, String alertHostName, String mobileHostName, String keystoreHostName, String keystoreKey, String openSecret) {
		super(store);
		this.keystoreKey = keystoreKey;
		this.openSecret = openSecret;
		this.hostName = hostName;
		this.alertsHostName = alertHostName;
		this.mobileHostName = mobileHostName;
		this.keystoreHostName = keystoreHostName;
	}
	
	@Override
	protected final String getHost() {
		return hostName;
	}

	@Override
	protected final String getAlertsHost() {
		return alertsHostName;
	}
	
	@Override
	protected final String getMobileHost() {
		return mobileHostName;
	}
	
	@Override
	protected final String getKeystoreHost() {
		return keystoreHostName;
	}
	
	/**
	 * The account value given to the base class is the keystoreKey constructor argument, and
	 * getDeviceId below returns openSecret.
	 */
	@Override
	protected final String getAccount() {
		return keystoreKey;
	}

	@Override
	protected final String getDeviceId() {
		return openSecret;
	}
	
	@Override
	protected final String getApiVersion() {
		return "v1";
	}
	
	@Override
	protected final HttpClient createHttpClient() {
		return new TimeoutHttpClient();
	}
	
	/**
	 * Only clients made by createHttpClient may be passed in; any other HttpClient fails the cast
	 * with a ClassCastException.
	 */
	@Override
	protected final void releaseHttpClient(HttpClient httpClient) {
		((TimeoutHttpClient) httpClient).shutdownConnections();
	}
	
	@Override
	protected final void log(int level, String text) {
		// Maps the base class level to an Android priority: 0 becomes DEBUG, 2 becomes ERROR, and
		// any other value, such as 1, becomes INFO.
		int androidLevel;
		switch (level) {
			case 0:
				androidLevel=Log.DEBUG;
				break;
			case 2:
				androidLevel=Log.ERROR;
				break;
			default:
				androidLevel=Log.INFO;
		}
		Log.println(androidLevel, "BaronWx:API", text);
	}
}
