/*
 * Shared-key record: key and secret strings plus an enabled flag.
 */
package com.bradanor.webapi;

public class BaronTextProducts$SharedKey {
	public String key;
	public String secret;
	public boolean enabled;
}
