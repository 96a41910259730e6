/*
 * Untyped hash map that TileCache uses from TileKey to TileEntry.
 */
package com.bradanor.mobilemet;

import java.util.HashMap;

final class TileMap extends HashMap
{

}
