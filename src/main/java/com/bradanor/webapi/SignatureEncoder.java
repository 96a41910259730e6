/*
 * Stateless helper around the URL-safe encoder from java.util.Base64.
 */
package com.bradanor.webapi;

import java.util.Base64;

final class SignatureEncoder
{
	/** URL-safe Base64 ('-' and '_'), without padding or line breaks, for the sig= query value. */
	static String encode(byte[] data)
	{
		return Base64.getUrlEncoder().withoutPadding().encodeToString(data);
	}
}
