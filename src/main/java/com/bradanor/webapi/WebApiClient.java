/*
 * Base client that subclasses configure with hosts, account, device id, API version, HTTP client
 * handling and logging. Each getObject or getBytes call builds an ApiRequest, borrows an
 * ApiSession from the pool, authenticates it, executes the request, and always returns the session
 * to the pool. The Gson builder, lock and cached sharedKey are shared by every session, and close
 * drains idle sessions and frees their HTTP clients.
 */
package com.bradanor.webapi;

import com.google.gson.GsonBuilder;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.client.HttpClient;

public abstract class WebApiClient
{
	public static int API_VERSION = 1;

	final GsonBuilder convert;
	final Object lock;	
	private final ObjectPool sessionPool;
	
	final SharedKeyStore keyStore;
	
	SharedKeyPair sharedKey;

	public WebApiClient(SharedKeyStore keyStore)
	{
		GsonBuilder builder = new GsonBuilder();
		
		// Adapters are registered before any session calls create on this builder.
		BaronTextProducts.registerAdapters(builder);

		convert = builder;
		
		sessionPool = new ObjectPool(new SessionFactory(this));
		lock = new Object();
		sharedKey = null;
		
		this.keyStore = keyStore;
	}


	
	/*
	 * Execute request (JSON) and parse into object
	 */
	
	private Object fetchObject(ApiRequest request, Class klass)
		throws IOException
	{
		ApiSession session = (ApiSession)sessionPool.acquire();

		try {
			if (!session.authenticate())
			{
				// A session that cannot obtain a shared key yields null instead of an exception.
				return null;
			}
			
			return session.executeAs(request, klass);
		}
		finally {
			sessionPool.release(session);
		}
	}
	
	public final Object getObject(String path, Object body, Class klass)
		throws IOException
	{
		ApiRequest request = new ApiRequest(path);
		
		// A String body becomes the raw query or body text. Any other object, null included, is
		// serialized to JSON by the session, and null ends up as an empty body.
		if (body instanceof String)
		{
			request.setBody((String)body);
		}
		else
		{
			request.setBodyObject(body);
		}

		request.setEndpoint(EndpointType.DEFAULT);
		request.setMethod(RequestMethod.GET);
		
		return fetchObject(request, klass);
	}
	
	
	
	/*
	 * Execute request (raw bytes)
	 */
	
	private byte[] fetchBytes(ApiRequest request)
		throws IOException
	{
		ApiSession session = (ApiSession)sessionPool.acquire();
		
		try {
			if (!session.authenticate())
			{
				return null;
			}
			
			return session.execute(request);
		}
		finally {
			sessionPool.release(session);
		}
	}

	public final byte[] getBytes(String path, Object body, EndpointType endpoint, RequestMethod method)
		throws IOException
	{
		ApiRequest request = new ApiRequest(path);
		
		if (body instanceof String)
		{
			request.setBody((String)body);
		}
		else
		{
			request.setBodyObject(body);
		}

		request.setEndpoint(endpoint);
		request.setMethod(method);
		
		return fetchBytes(request);
	}
	
	/**
	 * Shorthand for a signed GET on the default host.
	 */
	public final byte[] getBytes(String path, Object body)
		throws IOException
	{
		return getBytes(path, body, EndpointType.DEFAULT, RequestMethod.GET);
	}

	
	
	/*
	 * Client lifecycle
	 */

	public final void close()
	{
		ObjectPool pool = sessionPool;
		// Closed is set first; only sessions returned by poll are released here.
		pool.closed = true;

		// Release every idle session through the factory
		while (true)
		{
			Object session = pool.poll();

			if (session == null)
			{
				return;
			}

			pool.factory.release(session);
		}
	}

	/**
	 * Builds an HMAC-SHA1 keyed with the secret's bytes in the platform charset. If the algorithm
	 * or key is refused, it prints the error and returns null.
	 */
	static Mac createHmac(String sharedSecret)
	{
		SecretKeySpec signingKey = new SecretKeySpec(sharedSecret.getBytes(), "HmacSHA1");

		try {
			Mac result = Mac.getInstance("HmacSHA1");
			result.init(signingKey);

			return result;
		}
		catch (NoSuchAlgorithmException e) {
			System.err.println(e);
		}
		catch (InvalidKeyException e) {
			System.err.println(e);
		}

		return null;
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1; neither stream is closed here.
	 */
	public static void copyStream(InputStream input, OutputStream output) throws IOException
	{
		byte[] buf = new byte[1024];
		int len;

		while (true)
		{
			len = input.read(buf);

			if (-1 == len) break;

			output.write(buf, 0, len);
		}
	}

	/**
	 * A failing close is printed to stderr and otherwise ignored, so it cannot mask an earlier
	 * exception.
	 */
	public static void closeQuietly(Closeable closeable)
	{
		try {
			closeable.close();
		}
		catch (IOException e) {
			System.err.println(e);
		}
	}

	protected abstract String getAlertsHost();

	protected abstract String getMobileHost();

	protected abstract String getKeystoreHost();

	protected abstract String getHost();

	protected abstract String getAccount();

	protected abstract String getDeviceId();

	protected abstract String getApiVersion();

	protected abstract HttpClient createHttpClient();

	protected abstract void releaseHttpClient(HttpClient httpClient);

	protected abstract void log(int priority, String message);
}
