/*
 * Camera listener that copies the map's zoom into the fragment's zoomLevel on every camera change,
 * so the fragment holds the zoom last seen.
 */
package com.normetia.swatch.fragment;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CameraPosition;

class HistoryRouteFragment$6 implements AMap.OnCameraChangeListener {
	final HistoryRouteFragment outer;

	HistoryRouteFragment$6(final HistoryRouteFragment histRouteFragment) {
		outer = histRouteFragment;
	}

	/**
	 * Zoom is kept during and after camera moves, so the playback's camera moves keep the user's
	 * zoom.
	 */
	@Override
	public void onCameraChange(final CameraPosition cameraPosition) {
		outer.zoomLevel = cameraPosition.zoom;
	}

	@Override
	public void onCameraChangeFinish(final CameraPosition cameraPosition) {
		// The final zoom written here replaces any mid-gesture value.
		outer.zoomLevel = cameraPosition.zoom;
	}
}
