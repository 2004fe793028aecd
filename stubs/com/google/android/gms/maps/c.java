// Stand-in for the Google Maps map object (GoogleMap, called c by the app). It keeps what the app puts on it
// (markers, polylines, circles, camera, listeners) so that a run or a test can read it back, and it can
// simulate the user's map and marker clicks.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.e;
import com.google.android.gms.maps.model.g;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class c {
    private final MapView view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<e> markers = new CopyOnWriteArrayList<e>();
    private final List<Polyline> polylines = new CopyOnWriteArrayList<Polyline>();
    private final List<g> circles = new CopyOnWriteArrayList<g>();
    private volatile CameraPosition camera = new CameraPosition(new LatLng(0.0D, 0.0D), 2.0F);
    private volatile l markerClickListener;
    private volatile i infoWindowAdapter;
    private volatile j cameraChangeListener;
    private volatile k mapClickListener;
    private volatile e infoWindowMarker;

    c(MapView view) {
        this.view = view;
    }

    /** The map's UI settings. */
    public UiSettings b() {
        return uiSettings;
    }

    /** Sets the marker click listener. */
    public void a(l listener) {
        this.markerClickListener = listener;
    }

    /** Sets the info window adapter. */
    public void a(i adapter) {
        this.infoWindowAdapter = adapter;
    }

    /** Sets the camera change listener. */
    public void a(j listener) {
        this.cameraChangeListener = listener;
    }

    /** Sets the map click listener. */
    public void a(k listener) {
        this.mapClickListener = listener;
    }

    /** Adds a marker. */
    public e a(MarkerOptions options) {
        e marker = new e(options, this);
        markers.add(marker);
        return marker;
    }

    /** Adds a polyline. */
    public Polyline a(PolylineOptions options) {
        Polyline line = new Polyline(options);
        polylines.add(line);
        return line;
    }

    /** Adds a circle. */
    public g a(CircleOptions options) {
        g circle = new g(options);
        circles.add(circle);
        return circle;
    }

    /** Moves the camera to the update's target and zoom, then tells the camera change listener. */
    public void a(CameraUpdate update) {
        final CameraPosition position = new CameraPosition(update.getTarget(), update.getZoom());
        camera = position;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                j listener = cameraChangeListener;
                if (listener != null) {
                    listener.a(position);
                }
            }
        });
    }

    /** Removes every marker, polyline and circle. */
    public void a() {
        e shown = infoWindowMarker;
        if (shown != null) {
            hideInfoWindow(shown);
        }
        markers.clear();
        polylines.clear();
        circles.clear();
    }

    public List<e> getMarkers() {
        return new ArrayList<e>(markers);
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<Polyline>(polylines);
    }

    public List<g> getCircles() {
        return new ArrayList<g>(circles);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public LatLng getCameraTarget() {
        return camera.getTarget();
    }

    public float getZoom() {
        return camera.c;
    }

    /** The marker whose info window is shown, or null. */
    public e getInfoWindowMarker() {
        return infoWindowMarker;
    }

    public MapView getView() {
        return view;
    }

    /** Simulates a tap on the map at the point: calls the map click listener. */
    public void performMapClick(LatLng point) {
        k listener = mapClickListener;
        if (listener != null) {
            listener.a(point);
        }
    }

    /**
     * Simulates a tap on a marker: calls the marker click listener; unless it returns true the map
     * shows the marker's info window and centres the camera on it. Returns the listener's answer.
     */
    public boolean performMarkerClick(e marker) {
        if (!markers.contains(marker)) {
            return false;
        }
        l listener = markerClickListener;
        if (listener != null && listener.c(marker)) {
            return true;
        }
        showInfoWindow(marker);
        a(com.google.android.gms.maps.b.a(marker.getPosition(), camera.c));
        return false;
    }

    /**
     * Shows the marker's info window: the adapter's a(marker), else its b(marker), else a text view
     * with the title (nothing without a title). The view is kept on the marker and shown in the map view.
     */
    public void showInfoWindow(final e marker) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (!markers.contains(marker)) {
                    return;
                }
                View window = null;
                i adapter = infoWindowAdapter;
                if (adapter != null) {
                    window = adapter.a(marker);
                    if (window == null) {
                        window = adapter.b(marker);
                    }
                }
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
                view.showInfoWindowView(window);
            }
        });
    }

    /** Hides the marker's info window if it is the one shown. */
    public void hideInfoWindow(final e marker) {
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

    private void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }
}
