/*
 * Immutable description of one map product: its names, code, config, legend, opacity, animation
 * frames, and initial pan and zoom.
 */
package com.bradanor.mobilemet;

/**
 * One map product from res/xml/products.xml. Alpha there is a 0..1 fraction; opacity is it as a 0..255 paint alpha.
 */
final class ProductInfo {
	final int id;
	final String displayName;
	final String code;
	final String config;
	final String legend;
	final int opacity;
	final int deltaSeconds;
	final int numFrames;
	final double panLat;
	final double panLon;
	final int zoomLevel;

	ProductInfo(int id, String displayName, String code, String config, String legend, double alpha, int deltaSeconds, int numFrames, double panLat, double panLon, int zoomLevel) {
		this.id = id;
		this.displayName = displayName;
		this.code = code;
		this.config = config;
		this.legend = legend;
		// The value is truncated, not rounded: alpha 0.5 gives 127 and alpha 1.0 gives 255.
		this.opacity = (int) (alpha * 255);
		this.deltaSeconds = deltaSeconds;
		this.numFrames = numFrames;
		this.panLat = panLat;
		this.panLon = panLon;
		this.zoomLevel = zoomLevel;
	}

	@Override
	public String toString() {
		return displayName;
	}
}
