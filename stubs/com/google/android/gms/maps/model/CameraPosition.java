// Stand-in for the Google Maps camera position (CameraPosition); the app reads the zoom as field c.
package com.google.android.gms.maps.model;

public final class CameraPosition {
    private final LatLng target;
    public final float c;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.c = zoom;
    }

    public LatLng getTarget() {
        return target;
    }

    public float getZoom() {
        return c;
    }

    @Override
    public String toString() {
        return "CameraPosition(" + target + ", zoom " + c + ")";
    }
}
