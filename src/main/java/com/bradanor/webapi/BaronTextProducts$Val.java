/*
 * Generic measurement: a float value paired with its units string.
 */
package com.bradanor.webapi;

public class BaronTextProducts$Val {
	public float value;
	public String units;
}
