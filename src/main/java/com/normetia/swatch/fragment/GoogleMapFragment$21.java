package com.normetia.swatch.fragment;

import com.google.android.gms.maps.k;
import com.google.android.gms.maps.model.LatLng;

class GoogleMapFragment$21
implements k
{
  final GoogleMapFragment fragment;
  
  GoogleMapFragment$21(GoogleMapFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void a(LatLng latLng)
  {
    // Map click callback. It acts on the device marker only when the marker exists and c() returns
    // true.
    if ((this.fragment.deviceMarker != null) && (this.fragment.deviceMarker.c())) {
      this.fragment.deviceMarker.b();
    }
  }
}
