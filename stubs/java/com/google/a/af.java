// Stands in for Gson's JsonSerializer under its renamed name.
package com.google.a;

public interface af {
	y a(Object obj);
}
