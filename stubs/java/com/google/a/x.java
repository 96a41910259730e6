// Stands in for Gson's JsonDeserializer under its renamed name.
package com.google.a;

import java.lang.reflect.Type;

public interface x {
	Object a(y element, Type type);
}
