package com.normetia.swatch.fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

class GoogleMapFragment$21
implements GoogleMap.OnMapClickListener
{
  final GoogleMapFragment fragment;
  
  GoogleMapFragment$21(GoogleMapFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void onMapClick(LatLng latLng)
  {
    // A tap on the map hides the device marker's info window if it is shown.
    if ((this.fragment.deviceMarker != null) && (this.fragment.deviceMarker.isInfoWindowShown())) {
      this.fragment.deviceMarker.hideInfoWindow();
    }
  }
}
