// Stand-in for the Google Maps map-ready callback (OnMapReadyCallback, called r by the app).
package com.google.android.gms.maps;

public interface r {
    void a(c map);
}
