// Stand-in for the AMap SDK's MarkerOptions: the settings a marker is added with.
package com.amap.api.maps.model;

import java.util.ArrayList;

public final class MarkerOptions {
	LatLng position;
	String title;
	float anchorU = 0.5F;
	float anchorV = 1.0F;
	ArrayList<BitmapDescriptor> icons = new ArrayList<BitmapDescriptor>();
	boolean draggable;
	int period = 20;
	boolean visible = true;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions anchor(float u, float v) {
		anchorU = u;
		anchorV = v;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		icons = new ArrayList<BitmapDescriptor>();
		icons.add(icon);
		return this;
	}

	/** Frames shown in turn, each for {@link #period(int)} refreshes. */
	public MarkerOptions icons(ArrayList<BitmapDescriptor> icons) {
		this.icons = new ArrayList<BitmapDescriptor>(icons);
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}

	public MarkerOptions period(int period) {
		this.period = period;
		return this;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public float getAnchorU() {
		return anchorU;
	}

	public float getAnchorV() {
		return anchorV;
	}

	public ArrayList<BitmapDescriptor> getIcons() {
		return new ArrayList<BitmapDescriptor>(icons);
	}

	public boolean isVisible() {
		return visible;
	}

	MarkerOptions copy() {
		MarkerOptions o = new MarkerOptions().position(position).title(title)
				.anchor(anchorU, anchorV).icons(icons).draggable(draggable).period(period);
		o.visible = visible;
		return o;
	}
}
