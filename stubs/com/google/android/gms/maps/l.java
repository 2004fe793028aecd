// Stand-in for the Google Maps marker click listener (OnMarkerClickListener, called l by the app);
// returning true means the click was handled and the map's default (info window, camera) is skipped.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.e;

public interface l {
    boolean c(e marker);
}
