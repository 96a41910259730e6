/*
 * Wind speed with its units, and direction as an integer.
 */
package com.bradanor.webapi;

public class BaronTextProducts$WindVal {
	public float speed;
	public String speed_units;
	public int dir;
}
