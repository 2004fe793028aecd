// Stand-in for the AMap location SDK's LocationProviderProxy: provider names.
package com.amap.api.location;

public final class LocationProviderProxy {
	/** Network (cell/wifi) positioning. */
	public static final String AMapNetwork = "lbs";

	private LocationProviderProxy() {
	}
}
