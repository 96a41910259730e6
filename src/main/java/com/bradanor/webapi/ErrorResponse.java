/*
 * Gson model of an error body, read for status codes of 400 and above.
 */
package com.bradanor.webapi;

public class ErrorResponse
{
	public int code;
	public String message;
	public int subcode;
}
