/*
 * Runs on the UI thread after each successful poll by MapFragment$28 and draws the polled
 * CurDevice. It places or moves the device marker, moves the camera, completes a pending "querying
 * location" status, and in page model 2 extends a blue track line. It returns at once if the timer
 * task was cancelled after its reply arrived. With no device the camera goes to fixed default
 * coordinates. Exceptions are logged, and the timer is stopped only if this fragment is no longer
 * the activity's current one.
 */
package com.normetia.swatch.fragment;

import android.graphics.Color;
import android.view.View;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.normetia.swatch.R;
import com.normetia.swatch.config.ManbuConfig;
import com.normetia.swatch.util.ToastUtil;

//查询设备地址信息结果回调
class MapFragment$28$1 implements Runnable {
    final MapFragment$28 parent;

    MapFragment$28$1(MapFragment$28 parent) {
        super();
        this.parent = parent;
    }

    @Override
    public void run() {
        // The timer was stopped after this poll's reply came: its redraw is dropped.
        if (this.parent.cancelled) {
            return;
        }
        try {
            if(ManbuConfig.CurDevice != null) {
                this.parent.fragment.logger.info("画", "绘制界面:" + this.parent.fragment.pageModel);
                // In page models 1 and 2, or when no position is known yet, the position is taken
                // from CurDevice's offset coordinates; other models keep the existing
                // currentLatLng. Each pass increments locateRetryCount, and on the sixth pass it
                // resets to 0 and shows device_position_failed, so that toast appears once every
                // six passes.
                if(this.parent.fragment.pageModel == 1 || this.parent.fragment.pageModel == 2 || this.parent.fragment.currentLatLng == null) {
                    ++this.parent.fragment.locateRetryCount;
                    if(this.parent.fragment.locateRetryCount > 5) {
                        this.parent.fragment.locateRetryCount = 0;
                        ToastUtil.show(this.parent.fragment.activity, this.parent.fragment.activity.getResources().getString(R.string.device_position_failed));
                    }

                    if(ManbuConfig.CurDevice == null) {
                        return;
                    }

                    this.parent.fragment.currentLatLng = new LatLng(ManbuConfig.CurDevice.getOffsetLat().doubleValue(), ManbuConfig.CurDevice.getOffsetLng().doubleValue());
                }

                if(this.parent.fragment.deviceMarker == null) {
                    // The marker is created once, with the animated markerIcons at period 24.
                    // Later polls only move it and update its title.
                    MarkerOptions markerOptions = new MarkerOptions().position(this.parent.fragment.currentLatLng).anchor(0.5f, 0.5f).title(ManbuConfig.CurDevice.getDeviecName()).icons(this.parent.fragment.markerIcons).draggable(true).period(24);
                    this.parent.fragment.deviceMarker = this.parent.fragment.aMap.addMarker(markerOptions);
                }
                else {
                    this.parent.fragment.deviceMarker.setPosition(this.parent.fragment.currentLatLng);
                    this.parent.fragment.deviceMarker.setTitle(ManbuConfig.CurDevice.getDeviecName());
                }

                // One-time zoom: the first draw after isLocateEnabled is set uses zoom 16. Later
                // draws keep whatever mapZoomLevel holds, which MapFragment$23 keeps current.
                if(this.parent.fragment.isLocateEnabled) {
                    this.parent.fragment.mapZoomLevel = 16f;
                    this.parent.fragment.isLocateEnabled = false;
                }

                this.parent.fragment.aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(this.parent.fragment.currentLatLng, this.parent.fragment.mapZoomLevel));
                // When queryDoneIcon is GONE, the blink is stopped and uiHandler callbacks posted
                // with queryDoneIcon as token are removed. If the busy tag is set, it is cleared,
                // the success text and then the done text are shown, and the info window is hidden
                // and shown again so it redraws. The tag must hold a Boolean; a missing tag throws
                // on unboxing and lands in the catch below.
                if(this.parent.fragment.queryDoneIcon.getVisibility() == View.GONE) {
                    this.parent.fragment.blinkAnimation.cancel();
                    this.parent.fragment.uiHandler.removeCallbacksAndMessages(this.parent.fragment.queryDoneIcon);
                    if((Boolean) this.parent.fragment.queryIcon.getTag(R.id.locateBusyStatusIcon)) {
                        this.parent.fragment.queryIcon.setTag(R.id.locateBusyStatusIcon, Boolean.valueOf(false));
                        this.parent.fragment.progressTextView.showText(R.string.query_location_success, 0, null, false);
                        this.parent.fragment.progressTextView.showText(R.string.query_location_done, 1000, null, true);
                        if(this.parent.fragment.deviceMarker.isInfoWindowShown()) {
                            this.parent.fragment.deviceMarker.hideInfoWindow();
                        }

                        this.parent.fragment.deviceMarker.showInfoWindow();
                    }
                }

                // With fewer than two points a point is always added; after that, a point is added
                // only if it differs from the last one. The line is created at two points and
                // refreshed with setPoints above two. For example, the first poll gives one point
                // and no line, the second creates the line, and a third distinct point updates it.
                if(this.parent.fragment.pageModel == 2) {
                    if(this.parent.fragment.trackPoints.size() > 1) {
                        LatLng prevLatLng = this.parent.fragment.trackPoints.get(this.parent.fragment.trackPoints.size() - 1);
                        if(!this.parent.fragment.currentLatLng.equals(prevLatLng)) {
                            this.parent.fragment.trackPoints.add(this.parent.fragment.currentLatLng);
                        }
                    }
                    else {
                        this.parent.fragment.trackPoints.add(this.parent.fragment.currentLatLng);
                    }

                    if(this.parent.fragment.trackPolyline == null && this.parent.fragment.trackPoints.size() > 1) {
                        PolylineOptions options = new PolylineOptions();
                        options.color(Color.BLUE).width(6f).addAll(this.parent.fragment.trackPoints);
                        this.parent.fragment.trackPolyline = this.parent.fragment.aMap.addPolyline(options);
                    }

                    if(this.parent.fragment.trackPoints.size() > 2) {
                        this.parent.fragment.trackPolyline.setPoints(this.parent.fragment.trackPoints);
                    }
                }
            }
            else {
                this.parent.fragment.aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(22.5423073294293, 114.08391416072845), this.parent.fragment.mapZoomLevel));
            }
        }
        catch(Exception e) {
            this.parent.fragment.logger.error("StartTime()", e.getMessage());
            // The timer keeps running while this fragment is still current, so one failed draw
            // does not end polling.
            if(this.parent.fragment.activity == null || this.parent.fragment != this.parent.fragment.activity.getCurrentFragment()) {
                this.parent.fragment.stopTimer();
            }
        }
    }
}
