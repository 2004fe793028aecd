// Stand-in for the Google Maps circle options (CircleOptions): center, radius, stroke and fill.
package com.google.android.gms.maps.model;

public final class CircleOptions {
    LatLng center;
    double radius;
    int strokeColor = 0xff000000;
    int fillColor = 0;
    float strokeWidth = 10.0F;

    /** Center. */
    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    /** Radius in meters. */
    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    /** Stroke colour (ARGB). */
    public CircleOptions strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    /** Fill colour (ARGB). */
    public CircleOptions fillColor(int color) {
        this.fillColor = color;
        return this;
    }

    /** Stroke width in pixels. */
    public CircleOptions strokeWidth(float width) {
        this.strokeWidth = width;
        return this;
    }
}
