package com.normetia.swatch.fragment;

import com.google.android.gms.maps.j;
import com.google.android.gms.maps.model.CameraPosition;

class GoogleMapFragment$22
implements j
{
  final GoogleMapFragment fragment;
  
  GoogleMapFragment$22(GoogleMapFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void a(CameraPosition position)
  {
    // Cached, because the location refresh and the trace replay reuse zoomLevel for every camera
    // move.
    this.fragment.zoomScale = position.c;
  }
}
