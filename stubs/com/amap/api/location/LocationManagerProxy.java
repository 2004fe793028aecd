// Stand-in for the AMap location SDK's LocationManagerProxy. There is no device positioning: it keeps
// the listeners that asked for updates.
package com.amap.api.location;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationManagerProxy {
	private final List<AMapLocationListener> listeners = new CopyOnWriteArrayList<AMapLocationListener>();
	private String provider;
	private long minTimeMs;
	private float minDistance;
	private boolean destroyed;

	public void requestLocationUpdates(String provider, long minTimeMs, float minDistance, AMapLocationListener listener) {
		if (destroyed)
			throw new IllegalStateException("LocationManagerProxy destroyed");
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
