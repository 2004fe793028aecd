// Stand-in for the Google Maps camera update factory (CameraUpdateFactory).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    /** Camera update to the given target and zoom. */
    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        if (target == null) {
            throw new IllegalArgumentException("target is null");
        }
        return new CameraUpdate(target, zoom);
    }
}
