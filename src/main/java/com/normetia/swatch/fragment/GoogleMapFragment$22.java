package com.normetia.swatch.fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

class GoogleMapFragment$22
implements GoogleMap.OnCameraChangeListener
{
  final GoogleMapFragment fragment;
  
  GoogleMapFragment$22(GoogleMapFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void onCameraChange(CameraPosition position)
  {
    // Cached, because the location refresh and the trace replay reuse zoomScale for every camera
    // move.
    this.fragment.zoomScale = position.zoom;
  }
}
