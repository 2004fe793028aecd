/*
 * Reads a map screen the same way whichever map the locale chose: MapFragment with its AMap, or
 * else GoogleMapFragment. Any other Fragment type fails with a ClassCastException.
 */
package com.normetia.swatch.fragment;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/** Reads what a map screen shows: its title and the markers on its map stand-in. */
public final class ScreenText {
	public static String title(Fragment map) {
		return map instanceof MapFragment ? ((MapFragment) map).titleText.getText().toString()
				: ((GoogleMapFragment) map).titleText.getText().toString();
	}

	/** Each marker as "lat,lng". */
	public static List<String> markers(Fragment map) {
		List<String> markers = new ArrayList<String>();
		if (map instanceof MapFragment) {
			for (com.amap.api.maps.model.Marker marker : ((MapFragment) map).aMap.getMapScreenMarkers()) {
				// Coordinates are joined with Java's default double-to-string conversion. Tests
				// therefore build their expected strings the same way, e.g. 39.95 + "," + 116.41
				// gives "39.95,116.41".
				markers.add(marker.getPosition().latitude + "," + marker.getPosition().longitude);
			}
		} else {
			for (com.google.android.gms.maps.model.Marker marker : ((GoogleMapFragment) map).googleMap.getMarkers()) {
				markers.add(marker.getPosition().latitude + "," + marker.getPosition().longitude);
			}
		}
		return markers;
	}
}
