/*
 * Request parameters holding the device identifier given to the constructor.
 */
package com.bradanor.webapi;

public class BaronTextProducts$SharedKeyParams {
	public String device_id;

	public BaronTextProducts$SharedKeyParams(String device_id) {
		this.device_id = device_id;
	}
}
