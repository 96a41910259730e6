/*
 * Holds one call's path, endpoint, HTTP method and body until ApiSession.execute consumes it, then
 * records the returned status code. Defaults are the DEFAULT endpoint, GET and error parsing on.
 */
package com.bradanor.webapi;

public final class ApiRequest
{
	public final String path;

	/**
	 * When set, this raw text wins over bodyObject in ApiSession.execute and is sent as
	 * text/plain, or as the query string for GET.
	 */
	private String body;
	private Object bodyObject;
	private EndpointType endpoint;
	private RequestMethod method;

	private boolean parseErrors;
	private int statusCode;
	
	public ApiRequest(String path)
	{
		this.body = null;
		this.bodyObject = null;
		this.endpoint = EndpointType.DEFAULT;
		this.method = RequestMethod.GET;
		this.parseErrors = true;
		this.statusCode = 0;

		this.path = path;
	}

	public final EndpointType getEndpoint()
	{
		return endpoint;
	}

	public final void setEndpoint(EndpointType endpoint)
	{
		this.endpoint = endpoint;
	}

	public final RequestMethod getMethod()
	{
		return method;
	}

	public final void setMethod(RequestMethod method)
	{
		this.method = method;
	}

	public final boolean isParseErrors()
	{
		return parseErrors;
	}
	
	public final void setStatusCode(int statusCode)
	{
		this.statusCode = statusCode;
	}
	
	public final void setBody(String body)
	{
		this.body = body;
	}
	
	public final void setBodyObject(Object bodyObject)
	{
		this.bodyObject = bodyObject;
	}
	
	public final String getBody()
	{
		return body;
	}

	public final Object getBodyObject()
	{
		return bodyObject;
	}
}
