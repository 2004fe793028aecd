/*
 * A tap on the map hides the device marker's info window. Nothing happens when no marker exists or
 * its window is already hidden, and the tapped position is ignored.
 */
package com.normetia.swatch.fragment;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;

class MapFragment$22 implements AMap.OnMapClickListener {
    final MapFragment fragment;

    MapFragment$22(MapFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        if(this.fragment.deviceMarker != null && this.fragment.deviceMarker.isInfoWindowShown()) {
            this.fragment.deviceMarker.hideInfoWindow();
        }
    }
}
