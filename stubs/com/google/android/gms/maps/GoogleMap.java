// Stand-in for the Google Maps map object (GoogleMap). It keeps what the app puts on it
// (markers, polylines, circles, camera, listeners) so that a run or a test can read it back, and it can
// simulate the user's map and marker clicks.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class GoogleMap {
    private final MapView view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new CopyOnWriteArrayList<Marker>();
    private final List<Polyline> polylines = new CopyOnWriteArrayList<Polyline>();
    private final List<Circle> circles = new CopyOnWriteArrayList<Circle>();
    private volatile CameraPosition camera = new CameraPosition(new LatLng(0.0D, 0.0D), 2.0F);
    private volatile OnMarkerClickListener markerClickListener;
    private volatile InfoWindowAdapter infoWindowAdapter;
    private volatile OnCameraChangeListener cameraChangeListener;
    private volatile OnMapClickListener mapClickListener;
    private volatile Marker infoWindowMarker;

    GoogleMap(MapView view) {
        this.view = view;
    }

    /** The map's UI settings. */
    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Sets the marker click listener. */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    /** Sets the info window adapter. */
    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    /** Sets the camera change listener. */
    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.cameraChangeListener = listener;
    }

    /** Sets the map click listener. */
    public void setOnMapClickListener(OnMapClickListener listener) {
        this.mapClickListener = listener;
    }

    /** Adds a marker. */
    public Marker addMarker(MarkerOptions options) {
        // Callable from any thread here; the real map must be used from the main thread and throws
        // otherwise.
        Marker marker = new Marker(options, this);
        markers.add(marker);
        return marker;
    }

    /** Adds a polyline. */
    public Polyline addPolyline(PolylineOptions options) {
        Polyline line = new Polyline(options);
        polylines.add(line);
        return line;
    }

    /** Adds a circle. */
    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        return circle;
    }

    /** Moves the camera to the update's target and zoom, then tells the camera change listener. */
    public void animateCamera(CameraUpdate update) {
        final CameraPosition position = new CameraPosition(update.getTarget(), update.getZoom());
        // The camera jumps at once and the listener is told once with the end position, while the
        // real map animates over time and can report the camera while it moves.
        camera = position;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                OnCameraChangeListener listener = cameraChangeListener;
                if (listener != null) {
                    listener.onCameraChange(position);
                }
            }
        });
    }

    /** Removes every marker, polyline and circle. */
    public void clear() {
        Marker shown = infoWindowMarker;
        if (shown != null) {
            hideInfoWindow(shown);
        }
        markers.clear();
        polylines.clear();
        circles.clear();
    }

    public List<Marker> getMarkers() {
        return new ArrayList<Marker>(markers);
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<Polyline>(polylines);
    }

    public List<Circle> getCircles() {
        return new ArrayList<Circle>(circles);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public LatLng getCameraTarget() {
        return camera.getTarget();
    }

    public float getZoom() {
        return camera.zoom;
    }

    /** The marker whose info window is shown, or null. */
    public Marker getInfoWindowMarker() {
        return infoWindowMarker;
    }

    public MapView getView() {
        return view;
    }

    /** Simulates a tap on the map at the point: calls the map click listener. */
    public void performMapClick(LatLng point) {
        OnMapClickListener listener = mapClickListener;
        if (listener != null) {
            listener.onMapClick(point);
        }
    }

    /**
     * Simulates a tap on a marker: calls the marker click listener; unless it returns true the map
     * shows the marker's info window and centres the camera on it. Returns the listener's answer.
     */
    public boolean performMarkerClick(Marker marker) {
        if (!markers.contains(marker)) {
            return false;
        }
        OnMarkerClickListener listener = markerClickListener;
        if (listener != null && listener.onMarkerClick(marker)) {
            return true;
        }
        showInfoWindow(marker);
        animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), camera.zoom));
        return false;
    }

    /**
     * Shows the marker's info window: the adapter's getInfoWindow, else its getInfoContents, else a text view
     * with the title (nothing without a title). The view is kept on the marker and shown in the map view.
     */
    public void showInfoWindow(final Marker marker) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (!markers.contains(marker)) {
                    return;
                }
                View window = null;
                InfoWindowAdapter adapter = infoWindowAdapter;
                if (adapter != null) {
                    window = adapter.getInfoWindow(marker);
                    if (window == null) {
                        window = adapter.getInfoContents(marker);
                    }
                }
                // The fallback shows the title alone; the real default window shows title and
                // snippet in a bubble, and wraps getInfoContents' view in that bubble too, while
                // here that view is shown bare.
                if (window == null && marker.getTitle() != null) {
                    TextView text = new TextView(view.getContext());
                    text.setText(marker.getTitle());
                    window = text;
                }
                if (window == null) {
                    return;
                }
                marker.setInfoWindowView(window);
                infoWindowMarker = marker;
                // The view is added live to the map view, so later changes to it show; the real
                // map renders the window to an image once when it is shown.
                view.showInfoWindowView(window);
            }
        });
    }

    /** Hides the marker's info window if it is the one shown. */
    public void hideInfoWindow(final Marker marker) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (infoWindowMarker == marker) {
                    infoWindowMarker = null;
                    view.hideInfoWindowView();
                }
            }
        });
    }

    /**
     * The info window's view: getInfoWindow gives the whole window, getInfoContents only its
     * contents; null from both means the default window.
     */
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    /** Told when the camera has moved. */
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    /** Told when the map is tapped. */
    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    /**
     * Told when a marker is tapped; returning true means the click was handled and the map's
     * default (info window, camera) is skipped.
     */
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }
}
