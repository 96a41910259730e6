/*
 * HTTP verb; only POST and PUT send a request entity.
 */
package com.bradanor.webapi;

public enum RequestMethod
{
	GET,
	POST,
	PUT
}
