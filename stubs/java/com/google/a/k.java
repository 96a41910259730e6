// Stands in for Gson (the converter) under its renamed name; hands on to com.google.gson.Gson.
package com.google.a;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public final class k {
	private final Gson gson;

	k(Gson gson) {
		this.gson = gson;
	}

	/** Parses json into an instance of type; parse errors (also a bad number, which Gson lets through) are thrown as ac. */
	public Object a(String json, Class type) {
		try {
			return gson.fromJson(json, type);
		} catch (JsonParseException | NumberFormatException e) {
			throw new ac(e.getMessage(), e);
		}
	}

	public String a(Object obj) {
		return gson.toJson(obj);
	}
}
