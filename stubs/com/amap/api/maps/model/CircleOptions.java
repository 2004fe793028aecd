// Stand-in for the AMap SDK's CircleOptions: a circle's centre, radius (metres) and colours; the
// map keeps the options of every circle added.
package com.amap.api.maps.model;

public final class CircleOptions {
	private LatLng center;
	private double radius;
	private int strokeColor = 0xFF000000;
	private int fillColor;
	private float strokeWidth = 10.0F;

	public CircleOptions center(LatLng center) {
		this.center = center;
		return this;
	}

	public CircleOptions radius(double radius) {
		this.radius = radius;
		return this;
	}

	public CircleOptions strokeColor(int color) {
		strokeColor = color;
		return this;
	}

	public CircleOptions fillColor(int color) {
		fillColor = color;
		return this;
	}

	public CircleOptions strokeWidth(float width) {
		strokeWidth = width;
		return this;
	}

	public LatLng getCenter() {
		return center;
	}

	public double getRadius() {
		return radius;
	}

	public int getStrokeColor() {
		return strokeColor;
	}

	public int getFillColor() {
		return fillColor;
	}

	public float getStrokeWidth() {
		return strokeWidth;
	}
}
