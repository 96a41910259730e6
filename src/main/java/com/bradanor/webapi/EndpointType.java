/*
 * Selects the host, scheme and signing that ApiSession.buildRequest uses.
 */
package com.bradanor.webapi;

public enum EndpointType
{
	DEFAULT,
	ALERTS,
	KEYSTORE,
	MOBILE
}
