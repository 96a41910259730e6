// Stands in for Gson's JsonElement under its renamed name; wraps a real com.google.gson.JsonElement.
package com.google.a;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public class y {
	final JsonElement element;

	y(JsonElement element) {
		this.element = element;
	}

	static y wrap(JsonElement element) {
		if (element instanceof JsonObject) return new ab((JsonObject)element);
		if (element instanceof JsonPrimitive) return new ad((JsonPrimitive)element);
		return new y(element);
	}

	/** As a primitive; IllegalStateException (a parse error to Gson) otherwise. */
	public ad n() {
		return new ad(element.getAsJsonPrimitive());
	}

	/** As an object; ClassCastException otherwise. */
	public ab l() {
		return new ab((JsonObject)element);
	}

	public String b() {
		return element.getAsString();
	}

	public float d() {
		return element.getAsFloat();
	}
}
