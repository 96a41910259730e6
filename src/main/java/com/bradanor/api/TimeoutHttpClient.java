/*
 * Apache HTTP client whose connection and socket-read timeouts are both 20000 ms (20 seconds);
 * shutdownConnections shuts its connection manager down once the client is no longer needed.
 */
package com.bradanor.api;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

final class TimeoutHttpClient extends DefaultHttpClient {
	public TimeoutHttpClient() {
		super(createParams());
	}

	/**
	 * Static because it runs inside the super constructor call, before the instance exists.
	 */
	private static HttpParams createParams() {
		final HttpParams result = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(result, 20000);
		HttpConnectionParams.setSoTimeout(result, 20000);
		return result;
	}
	
	public final void shutdownConnections() {
		getConnectionManager().shutdown();
	}
}
