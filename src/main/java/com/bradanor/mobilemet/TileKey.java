/*
 * Names a tile by zoom, column and row, and serves as the key of the tile map.
 */
package com.bradanor.mobilemet;

final class TileKey implements Comparable
{

	public final int zoom;

	public final int row;
	public final int column;

	public TileKey(int zoom, int col, int row)
	{
		this.zoom = zoom;
		this.column = col;
		this.row = row;
	}

	@Override
	public final boolean equals(Object obj)
	{
		if (!(obj instanceof TileKey))
		{
			return false;
		}

		TileKey test = (TileKey)obj;

		return zoom == test.zoom && column == test.column && row == test.row;
	}

	@Override
	public final int hashCode()
	{
		// XOR of the three fields, so (3,1,2) and (3,2,1) both hash to 0; equals still tells them
		// apart.
		return zoom ^ column ^ row;
	}

	public final int compareTo(Object o)
	{
		TileKey key2 = (TileKey)o;

		if (zoom == key2.zoom)
		{
			if (column == key2.column)
			{
				return row - key2.row;
			}
			else
			{
				return column - key2.column;
			}
		}
		else
		{
			return zoom - key2.zoom;
		}
	}

}
