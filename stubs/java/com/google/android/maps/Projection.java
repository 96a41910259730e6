// Stands in for the Google Maps add-on's Projection: Web Mercator (256-px tiles) from a MapView's centre, zoom and size.
package com.google.android.maps;

import android.graphics.Point;

/**
 * The add-on's Projection is an interface; here it is a class bound to one MapView that rereads
 * its centre, zoom and size on each call.
 */
public class Projection {
	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	private double worldSize() {
		return 256.0 * (1L << mapView.zoom);
	}

	private static double worldX(GeoPoint p, double world) {
		return (p.getLongitudeE6() / 1E6 / 360.0 + 0.5) * world;
	}

	private static double worldY(GeoPoint p, double world) {
		double lat = Math.toRadians(p.getLatitudeE6() / 1E6);
		return (0.5 - Math.log(Math.tan(Math.PI / 4 + lat / 2)) / (2 * Math.PI)) * world;
	}

	/** Screen pixel of point, relative to the view's top-left. */
	public Point toPixels(GeoPoint point, Point out) {
		if (out == null) out = new Point();
		double world = worldSize();
		GeoPoint c = mapView.center;
		out.x = (int)Math.round(worldX(point, world) - worldX(c, world) + mapView.getWidth() / 2.0);
		out.y = (int)Math.round(worldY(point, world) - worldY(c, world) + mapView.getHeight() / 2.0);
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		double world = worldSize();
		GeoPoint c = mapView.center;
		double wx = worldX(c, world) + x - mapView.getWidth() / 2.0;
		double wy = worldY(c, world) + y - mapView.getHeight() / 2.0;
		double lon = wx / world * 360.0 - 180.0;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / world))));
		return new GeoPoint((int)Math.round(lat * 1E6), (int)Math.round(lon * 1E6));
	}
}
