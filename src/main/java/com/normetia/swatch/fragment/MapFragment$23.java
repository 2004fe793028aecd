/*
 * Copies the camera zoom into mapZoomLevel both during and at the end of every camera move. This
 * lets the later animateCamera calls in the location redraw and trace replay keep the user's
 * current zoom.
 */
package com.normetia.swatch.fragment;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CameraPosition;

class MapFragment$23 implements AMap.OnCameraChangeListener {
    final MapFragment fragment;

    MapFragment$23(MapFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        this.fragment.mapZoomLevel = cameraPosition.zoom;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        this.fragment.mapZoomLevel = cameraPosition.zoom;
    }
}
