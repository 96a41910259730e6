/*
 * Runs signed HTTP calls for one pooled session. authenticate must succeed first, because
 * buildRequest signs with the sharedKeyId and mac it sets; execute then derives the body,
 * buildRequest picks host and signature, and the response is read in full and turned into an
 * ApiException on an error status. The shared key lives on the client and is filled under
 * client.lock, so all sessions share one key while each keeps its own Mac, Gson and signature
 * cache.
 */
package com.bradanor.webapi;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Date;

import javax.crypto.Mac;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;

final class ApiSession
{
	private final Gson codec;	
	final HttpClient httpClient;
	
	/**
	 * cachedQuery and lastWindow hold the last windowed ts/sig pair, so non-mobile requests run
	 * the HMAC only once per window.
	 */
	private String cachedQuery;
	private long lastWindow;
	private String sharedKeyId;
	private Mac mac;
	
	final WebApiClient client;

	ApiSession(WebApiClient client)
	{
		this.client = client;
		
		mac = null;
		cachedQuery = "";
		sharedKeyId = null;
		lastWindow = 0;
		
		codec = client.convert.create();
		httpClient = client.createHttpClient();
	}
	
	public final boolean authenticate()
	{
		if (sharedKeyId == null)
		{
			synchronized (client.lock)
			{
				if (client.sharedKey == null)
				{
					// Lookup order is client cache, then key store, then the server. A fetched key
					// is saved so later runs skip the request, and null from all three fails
					// authentication.
					client.sharedKey = client.keyStore.load();
					
					if (client.sharedKey == null)
					{
						// Called with client.lock held, so other sessions wait instead of each
						// requesting a key. Keystore calls are unsigned, so this works before mac
						// exists.
						client.sharedKey = requestSharedKey();
						
						if (client.sharedKey == null)
						{
							return false;
						}
						
						client.keyStore.save(client.sharedKey);
					}
				}
				
				sharedKeyId = client.sharedKey.key;
				mac = WebApiClient.createHmac(client.sharedKey.secret);
			}
		}
		
		return true;
	}
	
	/**
	 * Yields null when the reply lacks key or secret or is not enabled. It also yields null when
	 * the call throws an IOException, which is logged at priority 2.
	 */
	private SharedKeyPair requestSharedKey()
	{
		BaronTextProducts$SharedKeyParams params = new BaronTextProducts$SharedKeyParams(client.getDeviceId());
		
		try
		{	
			ApiRequest request = new ApiRequest("sharedkey");
			request.setBodyObject(params);
			request.setEndpoint(EndpointType.KEYSTORE);
			request.setMethod(RequestMethod.POST);
					
			BaronTextProducts$SharedKey keypair = (BaronTextProducts$SharedKey)executeAs(request, BaronTextProducts$SharedKey.class);
			
			if (keypair == null || keypair.key == null || keypair.secret == null || !keypair.enabled)
			{
				return null;
			}
			
			return new SharedKeyPair(keypair.key, keypair.secret);
		}
		catch (IOException ex)
		{			
			client.log(2, String.format("Cannot create shared key: %1$s", ex.getMessage()));
		}

		return null;
	}
	
	private HttpUriRequest buildRequest(EndpointType endpointType, RequestMethod requestMethod, String path, String body, boolean useContentBody)
		throws IOException
	{
		String host;
		
		String query;
		String formatString;
		String fullUri;
		
		// Keystore URLs put the account where other endpoints put the key id, and they carry no
		// signature.
		if (endpointType == EndpointType.KEYSTORE)
		{
			host = client.getKeystoreHost();
			
			fullUri = String.format("https://%1$s/%2$s/%3$s/%4$s", host, client.getApiVersion(), client.getAccount(), path);
		}
		else
		{
			if (endpointType == EndpointType.ALERTS)
			{
				host = client.getAlertsHost();
			}
			else if (endpointType == EndpointType.MOBILE)
			{
				host = client.getMobileHost();
			}
			else
			{
				host = client.getHost();
			}
			
			boolean useContextAsHash = endpointType == EndpointType.MOBILE;
			boolean useHttps = endpointType == EndpointType.MOBILE;
			
			// Currently, body is query params and only for GETs
			query = "";
			
			if (requestMethod == RequestMethod.GET)
			{
				query = body;
			}
			
			// %7$s is the scheme, %1$s to %4$s are host, version, key id and path, %5$s is the
			// query and %6$s the ts/sig pair; the first form drops the query.
			formatString = (query == "" ? "%7$s://%1$s/%2$s/%3$s/%4$s?%6$s" : "%7$s://%1$s/%2$s/%3$s/%4$s?%5$s&%6$s");
			
			String hash;
			
			// Only MOBILE requests are signed per call, over a text such as
			// "GET\n/abc/news\nts=1000", with the query inserted before ts when present.
			if (useContextAsHash)
			{
				String key = sharedKeyId;			
				long timestamp = new Date().getTime() / 1000;
				
				String hashInput;
				
				if (query == "")
				{
					hashInput = String.format("GET\n/%1$s/%2$s\nts=%3$d", key, path, timestamp);
				}
				else
				{
					hashInput = String.format("GET\n/%1$s/%2$s\n%3$s&ts=%4$d", key, path, query, timestamp);
				}
				
				byte[] data = hashInput.getBytes();
				String digest = SignatureEncoder.encode(mac.doFinal(data));
				
				hash = String.format("ts=%1$d&sig=%2$s", timestamp, digest);
			}
			else
			{
				// The signature is computed once per time window and reused within it
				long timestamp = new Date().getTime() / 1000;
				long keyRotationSeconds = 300;
				// The window is the midpoint of a 300-second bucket: timestamp 1000 gives 1000 -
				// 100 + 150 = 1050, and every timestamp from 900 to 1199 shares it.
				long window = ((timestamp - (timestamp % keyRotationSeconds)) + (keyRotationSeconds / 2));
				
				if (window == lastWindow)
				{
					hash = cachedQuery;
				}
				else
				{
					byte[] input = String.format("%1$s:%2$d", sharedKeyId, window).getBytes();
					String digest = SignatureEncoder.encode(mac.doFinal(input));
					
					hash = String.format("ts=%1$d&sig=%2$s", window, digest);
					cachedQuery = hash; lastWindow = window;
				}
			}
			
			String schema = (useHttps ? "https" : "http");
			
			fullUri = String.format(formatString, host, client.getApiVersion(), sharedKeyId, path, query, hash, schema);
		}
		
		HttpUriRequest result;
		
		// POST and PUT carry the body as a string entity, typed as JSON only when it came from a
		// serialized object.
		if (requestMethod == RequestMethod.GET)
		{
			result = new HttpGet(fullUri);
		}
		else
		{
			if (requestMethod == RequestMethod.POST)
			{	
				result = new HttpPost(fullUri);
			}
			else
			{
				result = new HttpPut(fullUri);
			}
			
			((HttpEntityEnclosingRequestBase)result).setHeader("Content-Type", (useContentBody ? "application/json" : "text/plain"));
			
			try
			{
				((HttpEntityEnclosingRequestBase)result).setEntity(new StringEntity(body));
			}
			catch (UnsupportedEncodingException ex)
			{
				throw new IOException("Could not encode content", ex);
			}
		}		
		
		return result;
	}
		
	/**
	 * Fails on an absent body and decodes the rest into klass with this session's Gson, so the
	 * date, range and temperature adapters apply.
	 */
	public final Object executeAs(ApiRequest request, Class klass)
		throws IOException
	{
		byte[] blob = execute(request);
		if (blob == null)
		{
			throw new IOException("Empty response");
		}
		String content = new String(blob);
		
		return codec.fromJson(content, klass);
	}
	
	public final byte[] execute(ApiRequest request)
		throws IOException
	{
		// Explicit text is sent as-is and not marked JSON; a body object is serialized and marked
		// JSON; with neither, the body is empty.
		boolean content = true;
		String body = request.getBody();
		
		if (body == null)
		{
			Object obj = request.getBodyObject();
			
			if (obj != null)
			{
				body = codec.toJson(obj);
			}
			else
			{
				body = "";
				
				content = false;
			}
		}
		else
		{
			content = false;
		}
		
		HttpUriRequest httpRequest = buildRequest(request.getEndpoint(), request.getMethod(), request.path, body, content);
		
		httpRequest.setHeader("User-Agent", "MobileMet/1.0");

		HttpResponse httpResponse = httpClient.execute(httpRequest);
		
		HttpEntity httpEntity = httpResponse.getEntity();
		StatusLine statusLine = httpResponse.getStatusLine();
		InputStream inputStream = httpEntity.getContent();
		
		byte[] blob = null;
		
		try
		{
			// Length 0 skips reading and leaves blob null. An unknown length (-1) still reads the
			// whole stream, and a count that differs from the header is only logged.
			int length = (int)httpEntity.getContentLength();
			
			if (length != 0)
			{
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				
				WebApiClient.copyStream(inputStream, out);
				
				blob = out.toByteArray();
				
				if (blob.length != length)
				{
					client.log(1, String.format("Blob: %1$d  Content: %2$d", blob.length, length));
				}
			}
		}
		finally
		{
			WebApiClient.closeQuietly(inputStream);
		}
				
		// Set before the error check, so the request keeps the status even when an ApiException
		// follows.
		request.setStatusCode(statusLine.getStatusCode());
		
		if (statusLine.getStatusCode() >= 400 && request.isParseErrors())
		{
			ErrorResponse error = null;

			if (blob != null)
			{
				String message = new String(blob);
				
				try
				{
					error = codec.fromJson(message, ErrorResponse.class);
				}
				catch (JsonParseException ex)
				{
					// Swallow; catch in block below
				}
			}
			
			// The status line text is used when the body is missing, isn't valid JSON, or lacks a
			// nonzero subcode and a message.
			if (error == null || error.subcode == 0 || error.message == null)
			{
				throw new ApiException(statusLine.toString());
			}
			
			throw new ApiException(error);
		}
	
		return blob;
	}
}
