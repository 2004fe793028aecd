package com.normetia.swatch.gaode;

import com.amap.api.maps.model.LatLng;

/**
 * The phone's own position as the AMap location callbacks last reported it.
 */
public class Constants {
	/** The phone's last position fix; null until the first fix. */
	public static LatLng myLocation;

	/** The city code of the last fix, from its extras. */
	public static String cityCode;
}
