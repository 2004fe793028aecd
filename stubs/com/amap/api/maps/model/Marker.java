// Stand-in for the AMap SDK's Marker: a marker on the map; it keeps its position, title, icons,
// rotation and visibility, and shows its info window through the map's InfoWindowAdapter.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import java.util.ArrayList;

public final class Marker {
	private final AMap map;
	private final MarkerOptions options;
	private volatile float rotateAngle;

	public Marker(AMap map, MarkerOptions options) {
		this.map = map;
		this.options = options.copy();
	}

	public void setPosition(LatLng position) {
		options.position = position;
	}

	public LatLng getPosition() {
		return options.position;
	}

	public void setTitle(String title) {
		options.title = title;
	}

	public String getTitle() {
		return options.title;
	}

	public void setIcon(BitmapDescriptor icon) {
		options.icon(icon);
	}

	public void setIcons(ArrayList<BitmapDescriptor> icons) {
		options.icons(icons);
	}

	public ArrayList<BitmapDescriptor> getIcons() {
		return options.getIcons();
	}

	public void setRotateAngle(float rotateAngle) {
		this.rotateAngle = rotateAngle;
	}

	/** The marker's current settings (position, title, icons, visibility). */
	public MarkerOptions getOptions() {
		return options;
	}

	public boolean isInfoWindowShown() {
		return map.getInfoWindowMarker() == this;
	}

	public void showInfoWindow() {
		map.openInfoWindow(this);
	}

	public void hideInfoWindow() {
		if (isInfoWindowShown())
			map.closeInfoWindow();
	}
}
