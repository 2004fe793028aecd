// Stand-in for the Google Maps camera position (CameraPosition); the app reads the field zoom.
package com.google.android.gms.maps.model;

public final class CameraPosition {
    /**
     * Google Maps makes target a public field and also has tilt and bearing.
     */
    private final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public LatLng getTarget() {
        return target;
    }

    public float getZoom() {
        return zoom;
    }

    @Override
    public String toString() {
        return "CameraPosition(" + target + ", zoom " + zoom + ")";
    }
}
