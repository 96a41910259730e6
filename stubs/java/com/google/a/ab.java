// Stands in for Gson's JsonObject under its renamed name.
package com.google.a;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class ab extends y {
	public ab() {
		this(new JsonObject());
	}

	ab(JsonObject object) {
		super(object);
	}

	/** The member, or null when absent. */
	public y a(String name) {
		JsonElement value = ((JsonObject)element).get(name);
		return value == null ? null : wrap(value);
	}

	public void a(String name, String value) {
		((JsonObject)element).addProperty(name, value);
	}

	public void a(String name, Number value) {
		((JsonObject)element).addProperty(name, value);
	}
}
