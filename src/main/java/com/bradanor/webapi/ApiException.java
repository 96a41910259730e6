/*
 * Carries a server failure as an IOException; the error-response constructor builds text like
 * "Server response: 404 Not found (12)" from code, message and subcode.
 */
package com.bradanor.webapi;

import java.io.IOException;

public final class ApiException extends IOException
{
	private int code;
	private String message;
	private int errorCode;
	
	public ApiException(ErrorResponse error)
	{
		super(String.format("Server response: %1$d %2$s (%3$d)", error.code, error.message, error.subcode));
	
		code = error.code;
		message = error.message;
		errorCode = error.subcode;
	}
	
	public ApiException(String message)
	{
		super(message);
		
		code = 0;
		this.message = null;
		errorCode = 0;
	}
}
