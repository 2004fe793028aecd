// Stand-in for the Google Maps marker on the map (Marker).
package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final GoogleMap map;
    private volatile LatLng position;
    private volatile String title;
    private final BitmapDescriptor icon;
    private final float anchorU;
    private final float anchorV;
    private final boolean visible;
    private volatile View infoWindowView;

    /**
     * Google Maps makes markers only through addMarker and lets icon, anchor and visibility change
     * later; here they stay fixed.
     */
    public Marker(MarkerOptions options, GoogleMap map) {
        if (options.position == null) {
            throw new IllegalArgumentException("marker position not set");
        }
        this.map = map;
        this.position = options.position;
        this.title = options.title;
        this.icon = options.icon;
        this.anchorU = options.anchorU;
        this.anchorV = options.anchorV;
        this.visible = options.visible;
    }

    /** Moves the marker. */
    public void setPosition(LatLng position) {
        if (position == null) {
            throw new IllegalArgumentException("position is null");
        }
        this.position = position;
    }

    /** Sets the title. */
    public void setTitle(String title) {
        this.title = title;
    }

    /** Shows the info window: the map asks its info window adapter for the view. */
    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    /** Hides the info window. */
    public void hideInfoWindow() {
        map.hideInfoWindow(this);
    }

    /** Whether the info window is shown. */
    public boolean isInfoWindowShown() {
        return map.getInfoWindowMarker() == this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public boolean isVisible() {
        return visible;
    }

    /** The view of the last shown info window (kept after it is hidden), or null. */
    public View getInfoWindowView() {
        return infoWindowView;
    }

    /** Called by the map when it has built the info window view. */
    public void setInfoWindowView(View view) {
        // Exists only here; Google Maps gives no access to the info window view.
        this.infoWindowView = view;
    }
}
