/*
 * Immutable key id and secret; the id goes into URLs and the secret keys the HMAC.
 */
package com.bradanor.webapi;

public final class SharedKeyPair
{
	public final String key;
	public final String secret;
	
	public SharedKeyPair(String key, String secret)
	{
		this.key = key;
		this.secret = secret;
	}
}
