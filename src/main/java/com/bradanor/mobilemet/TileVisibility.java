/*
 * INVISIBLE tiles are skipped; VISIBLE ones fetch the shown time; PRIMARY ones fetch the next
 * frame too.
 */
package com.bradanor.mobilemet;

enum TileVisibility {
	INVISIBLE,
	VISIBLE,
	PRIMARY,
}
