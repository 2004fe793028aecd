// Stand-in for the AMap SDK's PolylineOptions: the points and look a line is added with.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
	final List<LatLng> points = new ArrayList<LatLng>();
	int color = 0xFF000000;
	float width = 10.0F;
	boolean visible = true;

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	public PolylineOptions width(float width) {
		this.width = width;
		return this;
	}

	public PolylineOptions addAll(Iterable<LatLng> points) {
		for (LatLng point : points)
			this.points.add(point);
		return this;
	}

	public PolylineOptions visible(boolean visible) {
		this.visible = visible;
		return this;
	}
}
