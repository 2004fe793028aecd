/*
 * Handler that draws the visible red track and recenters the map while playback runs. The playback
 * thread sends message 0x5566 every eleventh step, and clearMap removes any still queued.
 */
package com.normetia.swatch.fragment;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.PolylineOptions;

class HistoryRouteFragment$1 extends Handler{
	final HistoryRouteFragment outer;

	HistoryRouteFragment$1(final HistoryRouteFragment mapFragment) {
		super();
		outer = mapFragment;
	}

	@Override
	public void handleMessage(final Message msg) {
		switch (msg.what) {
		case 0x5566:
			// The line is built once per cleared map, and only when at least two points exist.
			// Later messages replace its points once there are more than two.
			if (outer.trackPolyline == null && outer.trackPoints.size() > 1) {
				final PolylineOptions polylineOptions = new PolylineOptions();
				polylineOptions.color(Color.RED).width(20)
						.addAll(outer.trackPoints);
				polylineOptions.visible(true);
				outer.trackPolyline = outer.aMap.addPolyline(polylineOptions);
			}

			if (outer.trackPoints.size() > 2) {
				outer.trackPolyline.setPoints(outer.trackPoints);
			}

			// Centers one or two points behind pointIndex at zoomLevel; e.g. pointIndex 11 targets
			// index 9, and pointIndex 2 targets index 1.
			outer.aMap.animateCamera(CameraUpdateFactory
					.newLatLngZoom(outer.trackPoints
							.get(outer.pointIndex > 2 ? outer.pointIndex - 2
									: outer.pointIndex - 1),
							outer.zoomLevel));
			break;
		}
	}
}
