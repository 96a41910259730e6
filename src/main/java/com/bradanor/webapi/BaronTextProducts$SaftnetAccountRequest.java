/*
 * Gson body giving a location plus a platform name and push token.
 */
package com.bradanor.webapi;

public class BaronTextProducts$SaftnetAccountRequest {
	public double lat;
	public double lon;
	public String platform;
	public String pushToken;
}
