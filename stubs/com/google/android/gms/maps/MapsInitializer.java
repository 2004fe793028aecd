// Stand-in for the Google Maps initializer (MapsInitializer).
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesUtil;

public final class MapsInitializer {
    private static volatile boolean initialized;

    private MapsInitializer() {
    }

    /** Initializes the maps for the context; returns the Play services status code (0 = success). */
    public static int initialize(Context context) {
        // Unlike Google Maps, this loads nothing, and BitmapDescriptorFactory here works without
        // this call.
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (status == GooglePlayServicesUtil.SUCCESS) {
            initialized = true;
        }
        return status;
    }
}
