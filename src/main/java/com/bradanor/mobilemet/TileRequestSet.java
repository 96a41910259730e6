/*
 * Untyped hash set of pending TileRequest objects, deduplicated through TileRequest.equals.
 */
package com.bradanor.mobilemet;

import java.util.HashSet;

final class TileRequestSet extends HashSet
{

}
