// Stand-in for the Google Maps camera update factory (CameraUpdateFactory, called b by the app).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class b {
    private b() {
    }

    /** Camera update to the given target and zoom. */
    public static CameraUpdate a(LatLng target, float zoom) {
        if (target == null) {
            throw new IllegalArgumentException("target is null");
        }
        return new CameraUpdate(target, zoom);
    }
}
