// Stand-in for the AMap SDK's Polyline: a line on the map; it keeps a copy of its points.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
	private volatile List<LatLng> points;
	private final int color;
	private final float width;
	private final boolean visible;

	public Polyline(PolylineOptions options) {
		points = new ArrayList<LatLng>(options.points);
		color = options.color;
		width = options.width;
		visible = options.visible;
	}

	/** Copies the points, so later changes to the caller's list need another setPoints. */
	public void setPoints(List<LatLng> points) {
		this.points = new ArrayList<LatLng>(points);
	}

	public List<LatLng> getPoints() {
		return new ArrayList<LatLng>(points);
	}

	public int getColor() {
		return color;
	}

	public float getWidth() {
		return width;
	}

	public boolean isVisible() {
		return visible;
	}
}
