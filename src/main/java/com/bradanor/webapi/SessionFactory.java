/*
 * Lets the session pool create ApiSessions bound to one client and, on release, hands each
 * session's HttpClient back to that client.
 */
package com.bradanor.webapi;

final class SessionFactory implements PoolFactory
{
	final WebApiClient client;
	
	SessionFactory(WebApiClient client)
	{
		this.client = client;
	}
	
	public final Object create()
	{	
		return new ApiSession(client);
	}

	public final void release(Object obj)
	{
		ApiSession session = (ApiSession)obj;
		
		client.releaseHttpClient(session.httpClient);
	}
}
