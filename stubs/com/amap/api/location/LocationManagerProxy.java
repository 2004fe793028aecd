// Stand-in for the AMap location SDK's LocationManagerProxy. There is no device positioning: it keeps
// the listeners that asked for updates, and deliverLocation hands them a fix on the main thread.
package com.amap.api.location;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationManagerProxy {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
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

	public String getProvider() {
		return provider;
	}

	public long getMinTime() {
		return minTimeMs;
	}

	public float getMinDistance() {
		return minDistance;
	}

	/** Plays a position fix: every registered listener gets it on the main thread. */
	public void deliverLocation(final AMapLocation location) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				for (AMapLocationListener listener : listeners)
					listener.onLocationChanged(location);
			}
		});
	}
}
