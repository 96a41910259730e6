// Stands in for Gson's parse error (JsonParseException) under its renamed name.
package com.google.a;

public class ac extends RuntimeException {
	public ac(String message) {
		super(message);
	}

	public ac(String message, Throwable cause) {
		super(message, cause);
	}
}
