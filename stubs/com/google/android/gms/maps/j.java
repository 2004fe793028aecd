// Stand-in for the Google Maps camera change listener (OnCameraChangeListener, called j by the app).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public interface j {
    void a(CameraPosition position);
}
