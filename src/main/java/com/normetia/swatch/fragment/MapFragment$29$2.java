/*
 * Timer task that replays queued positions one per run. Each run takes the next point from
 * pendingLatLngQueue, moves the device marker to it, extends a red trace line and centres the
 * camera on it. A start marker is placed once at the first stored track point. When the queue is
 * empty, the run cancels locateTimer to end the replay.
 */
package com.normetia.swatch.fragment;

import android.graphics.Color;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.normetia.swatch.config.ManbuConfig;

import java.util.TimerTask;

class MapFragment$29$2 extends TimerTask {
    final MapFragment$29 parent;

    MapFragment$29$2(MapFragment$29 parent) {
        super();
        this.parent = parent;
    }

    @Override
    public void run() {
        if(this.parent.fragment.pendingLatLngQueue.size() != 0) {
            // locateCount records the queue length only while it is 0. For example, a queue of 10
            // points sets it to 10, and later runs leave it unchanged.
            if(this.parent.fragment.locateCount == 0) {
                this.parent.fragment.locateCount = this.parent.fragment.pendingLatLngQueue.size();
            }

            this.parent.fragment.currentLatLng = this.parent.fragment.pendingLatLngQueue.poll();
            // The start marker is added only once and only when trackPoints already has a point.
            if(this.parent.fragment.trackMarker == null && this.parent.fragment.trackPoints != null && this.parent.fragment.trackPoints.size() > 0) {
                LatLng prevLatLng = this.parent.fragment.trackPoints.get(0);
                this.parent.fragment.trackMarker = this.parent.fragment.addLocationMarker(prevLatLng);
            }

            if(this.parent.fragment.deviceMarker == null) {
                MarkerOptions markerOptions = new MarkerOptions().position(this.parent.fragment.currentLatLng).anchor(0.5f, 0.5f).title(ManbuConfig.CurDevice.getDeviecName()).icons(this.parent.fragment.markerIcons).draggable(true).period(24);
                this.parent.fragment.deviceMarker = this.parent.fragment.aMap.addMarker(markerOptions);
            }
            else {
                this.parent.fragment.deviceMarker.setPosition(this.parent.fragment.currentLatLng);
            }

            // From two points on, a new point is appended only if it differs from the last. A
            // repeated point instead adds a location marker at that spot. With fewer than two
            // points the point is always appended.
            if(this.parent.fragment.trackPoints.size() > 1) {
                LatLng prevLatLng = this.parent.fragment.trackPoints.get(this.parent.fragment.trackPoints.size() - 1);
                if(!this.parent.fragment.currentLatLng.equals(prevLatLng)) {
                    this.parent.fragment.trackPoints.add(this.parent.fragment.currentLatLng);
                }
                else {
                    this.parent.fragment.addLocationMarker(prevLatLng);
                }
            }
            else {
                this.parent.fragment.trackPoints.add(this.parent.fragment.currentLatLng);
            }

            // Created once at two points, drawn in red, unlike the blue line of the live view. It
            // is refreshed with setPoints only above two points.
            if(this.parent.fragment.trackPolyline == null && this.parent.fragment.trackPoints.size() > 1) {
                PolylineOptions options = new PolylineOptions();
                options.color(Color.RED).width(6f).addAll(this.parent.fragment.trackPoints);
                this.parent.fragment.trackPolyline = this.parent.fragment.aMap.addPolyline(options);
            }

            if(this.parent.fragment.trackPoints.size() > 2) {
                this.parent.fragment.trackPolyline.setPoints(this.parent.fragment.trackPoints);
            }

            this.parent.fragment.aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(this.parent.fragment.currentLatLng, this.parent.fragment.mapZoomLevel));
        }
        else {
            // An empty queue ends the replay by cancelling locateTimer. Any exception from that
            // call is logged instead of being thrown.
            try {
                this.parent.fragment.locateTimer.cancel();
            }
            catch(Exception e) {
                this.parent.fragment.logger.error("StartTrace()", e);
            }
        }

    }
}
