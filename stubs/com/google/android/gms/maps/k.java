// Stand-in for the Google Maps map click listener (OnMapClickListener, called k by the app).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public interface k {
    void a(LatLng point);
}
