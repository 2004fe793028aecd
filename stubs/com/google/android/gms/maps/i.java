// Stand-in for the Google Maps info window adapter (InfoWindowAdapter, called i by the app):
// a(marker) gives the whole window, b(marker) only its contents; null from both means the default window.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.e;

public interface i {
    View a(e marker);

    View b(e marker);
}
