// Stands in for Gson's GsonBuilder under its renamed name; hands on to com.google.gson.GsonBuilder.
package com.google.a;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializer;

public final class t {
	private final GsonBuilder builder = new GsonBuilder();

	/** Registers an x (deserializer) or an af (serializer) for the class. */
	public t a(Class type, Object adapter) {
		if (adapter instanceof x) {
			final x deserializer = (x)adapter;
			builder.registerTypeAdapter(type, (JsonDeserializer<Object>)(json, typeOfT, context) -> deserializer.a(y.wrap(json), typeOfT));
		}
		if (adapter instanceof af) {
			final af serializer = (af)adapter;
			builder.registerTypeAdapter(type, (JsonSerializer<Object>)(src, typeOfSrc, context) -> serializer.a(src).element);
		}
		return this;
	}

	public k a() {
		return new k(builder.create());
	}
}
