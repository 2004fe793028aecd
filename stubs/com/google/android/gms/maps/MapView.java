// Stand-in for the Google Maps map view (MapView): a FrameLayout, usable from layout XML and from code,
// that hands out its GoogleMap through the map-ready callback and shows the info window.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class MapView extends FrameLayout {
    private static final String STATE_KEY = "com.google.android.gms.maps.MapView.camera";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private GoogleMap map;
    private CameraPosition restoredCamera;
    private View infoWindowView;
    private boolean created;
    private boolean resumed;
    private boolean destroyed;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Life cycle: create; restores the camera saved by onSaveInstanceState. */
    public void onCreate(Bundle savedInstanceState) {
        created = true;
        destroyed = false;
        if (savedInstanceState != null) {
            Bundle state = savedInstanceState.getBundle(STATE_KEY);
            if (state != null) {
                restoredCamera = new CameraPosition(
                        new LatLng(state.getDouble("lat"), state.getDouble("lng")), state.getFloat("zoom"));
                if (map != null) {
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(restoredCamera.getTarget(), restoredCamera.zoom));
                }
            }
        }
    }

    /** Gets the map: the callback is posted on the main looper and called with it once it is ready. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                callback.onMapReady(getOrCreateMap());
            }
        });
    }

    /** Life cycle: resume. */
    public void onResume() {
        // Only sets a flag that nothing reads; nothing is drawn, unlike the real view, which
        // resumes rendering here.
        resumed = true;
    }

    /** Life cycle: pause. */
    public void onPause() {
        resumed = false;
    }

    /** Life cycle: saves the camera into the state bundle. */
    public void onSaveInstanceState(Bundle outState) {
        CameraPosition position = map != null ? map.getCameraPosition() : restoredCamera;
        if (position != null) {
            Bundle state = new Bundle();
            state.putDouble("lat", position.getTarget().latitude);
            state.putDouble("lng", position.getTarget().longitude);
            state.putFloat("zoom", position.zoom);
            outState.putBundle(STATE_KEY, state);
        }
    }

    /** Life cycle: destroy; no map-ready callback is delivered after it. */
    public void onDestroy() {
        destroyed = true;
        resumed = false;
        hideInfoWindowView();
    }

    /** The map, or null before the map-ready callback ran. */
    public GoogleMap getMap() {
        return map;
    }

    /** The info window view shown on the map, or null. */
    public View getInfoWindowView() {
        return infoWindowView;
    }

    private GoogleMap getOrCreateMap() {
        if (map == null) {
            map = new GoogleMap(this);
            if (restoredCamera != null) {
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(restoredCamera.getTarget(), restoredCamera.zoom));
            }
        }
        return map;
    }

    void showInfoWindowView(View window) {
        hideInfoWindowView();
        if (window.getParent() instanceof ViewGroup) {
            ((ViewGroup) window.getParent()).removeView(window);
        }
        infoWindowView = window;
        // Centred in the view wherever the marker is; the real map draws the window above the
        // marker's anchor.
        addView(window, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    void hideInfoWindowView() {
        if (infoWindowView != null) {
            removeView(infoWindowView);
            infoWindowView = null;
        }
    }
}
