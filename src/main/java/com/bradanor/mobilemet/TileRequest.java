/*
 * Names one tile at one frame time; pending requests sit in a set, so the same tile and time is
 * not queued twice.
 */
package com.bradanor.mobilemet;

final class TileRequest
{

	public final int zoom;

	public final int row;
	public final int column;
	public final long time;

	public TileRequest(long time, TileKey key)
	{
		this.time = time;

		this.zoom = key.zoom;
		this.column = key.column;
		this.row = key.row;
	}

	@Override
	public final boolean equals(Object obj)
	{
		if (!(obj instanceof TileRequest))
		{
			return false;
		}

		TileRequest test = (TileRequest)obj;

		return time == test.time && zoom == test.zoom && column == test.column && row == test.row;
	}

	@Override
	public final int hashCode()
	{
		// The cast keeps only the low 32 bits of time.
		return (int)time ^ zoom ^ column ^ row;
	}

}
