// Stand-in for the Google Maps circle options (CircleOptions): center, radius, stroke and fill.
package com.google.android.gms.maps.model;

public final class CircleOptions {
    LatLng center;
    double radius;
    int strokeColor = 0xff000000;
    int fillColor = 0;
    float strokeWidth = 10.0F;

    /** Center. */
    public CircleOptions a(LatLng center) {
        this.center = center;
        return this;
    }

    /** Radius in meters. */
    public CircleOptions a(double radius) {
        this.radius = radius;
        return this;
    }

    /** Stroke colour (ARGB). */
    public CircleOptions a(int color) {
        this.strokeColor = color;
        return this;
    }

    /** Fill colour (ARGB). */
    public CircleOptions b(int color) {
        this.fillColor = color;
        return this;
    }

    /** Stroke width in pixels. */
    public CircleOptions a(float width) {
        this.strokeWidth = width;
        return this;
    }
}
