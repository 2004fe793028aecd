// Stand-in for the AMap location SDK's LocationManagerProxy. There is no device positioning: it keeps
// the listeners that asked for updates.
package com.amap.api.location;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationManagerProxy {
	private final List<AMapLocationListener> listeners = new CopyOnWriteArrayList<AMapLocationListener>();
	private String provider;
	private long minTimeMs;
	private float minDistance;
	private boolean destroyed;

	/** A new manager; one that was destroyed is not handed out again. */
	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	public void requestLocationUpdates(String provider, long minTimeMs, float minDistance, AMapLocationListener listener) {
		if (destroyed)
			throw new IllegalStateException("LocationManagerProxy destroyed");
		// These are only stored here and no listener is ever called; the AMap SDK delivers fixes
		// at this rate.
		this.provider = provider;
		this.minTimeMs = minTimeMs;
		this.minDistance = minDistance;
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void removeUpdates(AMapLocationListener listener) {
		listeners.remove(listener);
	}

	public void destroy() {
		listeners.clear();
		destroyed = true;
	}
}
