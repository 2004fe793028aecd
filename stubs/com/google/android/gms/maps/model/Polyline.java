// Stand-in for the Google Maps polyline on the map (Polyline); the app replaces its points with setPoints.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final int color;
    private final float width;
    private volatile List<LatLng> points;

    /**
     * Colour and width are fixed here; Google Maps lets them change after addPolyline.
     */
    public Polyline(PolylineOptions options) {
        this.color = options.color;
        this.width = options.width;
        this.points = new ArrayList<LatLng>(options.points);
    }

    /** Replaces the points with a copy of the given ones. */
    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<LatLng>(points);
    }

    public List<LatLng> getPoints() {
        return new ArrayList<LatLng>(points);
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }
}
