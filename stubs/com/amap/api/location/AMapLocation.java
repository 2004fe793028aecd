// Stand-in for the AMap location SDK's AMapLocation: an android Location with an address and an
// error state.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	private String address;
	private AMapLocException exception = new AMapLocException(0, "success");

	public AMapLocation(String provider) {
		super(provider);
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public AMapLocException getAMapException() {
		return exception;
	}
}
