// Stand-in for the AMap SDK's AMap (the map controller of a MapView). There is no map engine: it keeps
// what is put on it (markers, lines, circles, camera, listeners, the open info window) so a run or a
// test can read it back, and the perform* methods play a user's click or camera drag.
package com.amap.api.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AMap {
	public static final int LOCATION_TYPE_LOCATE = 1;

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	private final MapView mapView;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new CopyOnWriteArrayList<Marker>();
	private final List<Polyline> polylines = new CopyOnWriteArrayList<Polyline>();
	private final List<CircleOptions> circles = new CopyOnWriteArrayList<CircleOptions>();
	private volatile CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 10.0F);
	private Runnable pendingCameraFinish;
	private CancelableCallback pendingCameraCallback;

	private volatile OnMapClickListener mapClickListener;
	private volatile OnCameraChangeListener cameraChangeListener;
	private volatile OnMarkerClickListener markerClickListener;
	private volatile InfoWindowAdapter infoWindowAdapter;
	private volatile Marker infoWindowMarker;
	private View infoWindowView;

	private LocationSource locationSource;
	private boolean myLocationEnabled;
	private int myLocationType;
	private volatile Location myLocation;

	AMap(MapView mapView) {
		this.mapView = mapView;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(options);
		polylines.add(polyline);
		return polyline;
	}

	/**
	 * Returns nothing here, unlike the AMap SDK's addCircle, which returns a Circle the caller can
	 * change or remove.
	 */
	public void addCircle(CircleOptions options) {
		circles.add(options);
	}

	/** Removes every marker, line and circle, and closes the info window. */
	public void clear() {
		markers.clear();
		polylines.clear();
		circles.clear();
		closeInfoWindow();
	}

	/** The markers that stand somewhere on the map; one without a position is not shown. */
	public List<Marker> getMapScreenMarkers() {
		// Every marker with a position counts, whatever the camera shows, whereas the AMap SDK
		// returns only markers inside the visible screen area.
		List<Marker> shown = new ArrayList<Marker>();
		for (Marker marker : markers) {
			if (marker.getPosition() != null) {
				shown.add(marker);
			}
		}
		return shown;
	}

	public List<Polyline> getPolylines() {
		return new ArrayList<Polyline>(polylines);
	}

	public List<CircleOptions> getCircles() {
		return new ArrayList<CircleOptions>(circles);
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	public void animateCamera(CameraUpdate update) {
		animateCamera(update, 0L, null);
	}

	/**
	 * The camera takes the update's target and zoom at once; onCameraChange follows on the main
	 * thread, and onCameraChangeFinish and callback.onFinish after durationMs. A newer move cancels
	 * an unfinished one (callback.onCancel).
	 */
	public void animateCamera(CameraUpdate update, long durationMs, final CancelableCallback callback) {
		final CameraPosition position = update.toPosition();
		CancelableCallback cancelled = null;
		Runnable finish = new Runnable() {
			@Override
			public void run() {
				synchronized (AMap.this) {
					if (pendingCameraFinish != this)
						return;
					pendingCameraFinish = null;
					pendingCameraCallback = null;
				}
				OnCameraChangeListener listener = cameraChangeListener;
				if (listener != null)
					listener.onCameraChangeFinish(position);
				if (callback != null)
					callback.onFinish();
			}
		};
		synchronized (this) {
			if (pendingCameraFinish != null) {
				mainHandler.removeCallbacks(pendingCameraFinish);
				cancelled = pendingCameraCallback;
			}
			pendingCameraFinish = finish;
			pendingCameraCallback = callback;
			cameraPosition = position;
		}
		if (cancelled != null) {
			final CancelableCallback toCancel = cancelled;
			runOnMain(new Runnable() {
				@Override
				public void run() {
					toCancel.onCancel();
				}
			});
		}
		runOnMain(new Runnable() {
			@Override
			public void run() {
				OnCameraChangeListener listener = cameraChangeListener;
				if (listener != null)
					listener.onCameraChange(position);
			}
		});
		mainHandler.postDelayed(finish, durationMs);
	}

	/** Plays a user's drag/pinch ending at target and zoom (call on the main thread). */
	public void performCameraMove(LatLng target, float zoom) {
		CameraPosition position = new CameraPosition(target, zoom);
		cameraPosition = position;
		OnCameraChangeListener listener = cameraChangeListener;
		if (listener != null) {
			listener.onCameraChange(position);
			listener.onCameraChangeFinish(position);
		}
	}

	/** Plays a user's tap on the map (call on the main thread). */
	public void performMapClick(LatLng latLng) {
		OnMapClickListener listener = mapClickListener;
		if (listener != null)
			listener.onMapClick(latLng);
	}

	/** Plays a user's tap on a marker: unless the listener consumes it, the info window opens. */
	public boolean performMarkerClick(Marker marker) {
		OnMarkerClickListener listener = markerClickListener;
		boolean consumed = listener != null && listener.onMarkerClick(marker);
		if (!consumed)
			marker.showInfoWindow();
		return consumed;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	/** The marker whose info window is open, or null. */
	public Marker getInfoWindowMarker() {
		return infoWindowMarker;
	}

	/** The open info window's view (as the InfoWindowAdapter built it), shown inside the MapView. */
	public View getInfoWindowView() {
		return infoWindowView;
	}

	/** Used by Marker.showInfoWindow: builds the window through the adapter on the main thread. */
	public void openInfoWindow(final Marker marker) {
		infoWindowMarker = marker;
		runOnMain(new Runnable() {
			@Override
			public void run() {
				if (infoWindowMarker != marker)
					return;
				View view = null;
				InfoWindowAdapter adapter = infoWindowAdapter;
				if (adapter != null) {
					view = adapter.getInfoWindow(marker);
					if (view == null)
						view = adapter.getInfoContents(marker);
				}
				if (view == null) {
					TextView titleView = new TextView(mapView.getContext());
					titleView.setText(marker.getTitle());
					view = titleView;
				}
				placeInfoWindow(view);
			}
		});
	}

	/** Used by Marker.hideInfoWindow and clear. */
	public void closeInfoWindow() {
		infoWindowMarker = null;
		runOnMain(new Runnable() {
			@Override
			public void run() {
				if (infoWindowMarker == null)
					placeInfoWindow(null);
			}
		});
	}

	private void placeInfoWindow(View view) {
		if (infoWindowView != null)
			mapView.removeView(infoWindowView);
		infoWindowView = view;
		if (view != null) {
			if (view.getParent() instanceof ViewGroup)
				((ViewGroup) view.getParent()).removeView(view);
			mapView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
	}

	public void setLocationSource(LocationSource source) {
		locationSource = source;
	}

	/** Turning it on activates the location source, whose fixes the map keeps; off deactivates it. */
	public void setMyLocationEnabled(boolean enabled) {
		if (enabled == myLocationEnabled)
			return;
		myLocationEnabled = enabled;
		if (locationSource == null)
			return;
		if (enabled) {
			locationSource.activate(new LocationSource.OnLocationChangedListener() {
				@Override
				public void onLocationChanged(Location location) {
					myLocation = location;
				}
			});
		} else {
			locationSource.deactivate();
		}
	}

	/**
	 * The type is only stored and nothing reads it here, while the AMap SDK uses it to choose how
	 * the my-location point is shown and followed.
	 */
	public void setMyLocationType(int type) {
		myLocationType = type;
	}

	void restoreCamera(CameraPosition position) {
		cameraPosition = position;
	}

	/** Called by MapView.onDestroy: drops the overlays and listeners. */
	void destroy() {
		clear();
		mapClickListener = null;
		cameraChangeListener = null;
		markerClickListener = null;
		infoWindowAdapter = null;
		setMyLocationEnabled(false);
	}

	private void runOnMain(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper())
			r.run();
		else
			mainHandler.post(r);
	}
}
