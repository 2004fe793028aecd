// Stand-in for the Google Maps initializer (MapsInitializer, called q by the app).
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.g;

public final class q {
    private static volatile boolean initialized;

    private q() {
    }

    /** Initializes the maps for the context; returns the Play services status code (0 = success). */
    public static int a(Context context) {
        int status = g.a(context);
        if (status == g.SUCCESS) {
            initialized = true;
        }
        return status;
    }
}
