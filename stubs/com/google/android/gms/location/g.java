// Stand-in for the Play services location entry point (LocationServices, called g by the app); a is its API handle.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class g {
    public static final Api a = new Api("LocationServices.API");

    private g() {
    }
}
