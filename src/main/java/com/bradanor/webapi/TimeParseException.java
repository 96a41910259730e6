/*
 * Checked exception whose message quotes the text and the failing position.
 */
package com.bradanor.webapi;

public final class TimeParseException extends Exception
{
	public TimeParseException(String text, int position)
	{
		super(String.format("Cannot parse time \"%1$s\" at position %2$d", text, position));
	}
}
