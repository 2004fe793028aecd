// Stand-in for the Google Maps polyline options (PolylineOptions): colour, width, points.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
    int color = 0xff000000;
    float width = 10.0F;
    final List<LatLng> points = new ArrayList<LatLng>();

    /** Colour (ARGB). */
    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    /** Width in pixels. */
    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    /** Adds the points, copied as they are now. */
    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            this.points.add(point);
        }
        return this;
    }
}
