// Stand-in for the AMap SDK's MyLocationStyle: the look of the "my location" point.
package com.amap.api.maps.model;

public final class MyLocationStyle {
	private BitmapDescriptor myLocationIcon;

	public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
		myLocationIcon = icon;
		return this;
	}
}
