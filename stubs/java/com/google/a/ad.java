// Stands in for Gson's JsonPrimitive under its renamed name.
package com.google.a;

import com.google.gson.JsonPrimitive;

public final class ad extends y {
	public ad(String value) {
		this(new JsonPrimitive(value));
	}

	ad(JsonPrimitive primitive) {
		super(primitive);
	}
}
