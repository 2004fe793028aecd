/*
 * Map-tap listener for the history screen that closes the device marker's info window; a tap while
 * no marker exists or no window is open does nothing.
 */
package com.normetia.swatch.fragment;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;

class HistoryRouteFragment$5 implements AMap.OnMapClickListener {
	final HistoryRouteFragment outer;

	HistoryRouteFragment$5(final HistoryRouteFragment histRouteFragment) {
		outer = histRouteFragment;
	}

	@Override
	public void onMapClick(final LatLng latLng) {
		// A tap on the map closes the device's info window.
		if (outer.deviceMarker != null && outer.deviceMarker.isInfoWindowShown()) {
			outer.deviceMarker.hideInfoWindow();
		}
	}
}
