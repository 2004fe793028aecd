/*
 * Redraws the map on the UI thread after a location poll has stored a reply in
 * ManbuConfig.CurDevice. It places or moves the device marker and centres the camera. It also
 * completes a pending address query by showing the info window, and in work mode 2 it extends a
 * blue track line. The fields it shares with the fragment include currentLatLng, deviceMarker,
 * latLngList, trackLine, queryCount, firstLocate and zoomScale.
 */
package com.normetia.swatch.fragment;

import android.graphics.Color;
import android.view.View;

import com.normetia.swatch.R;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.normetia.swatch.config.ManbuConfig;
import com.normetia.swatch.util.ToastUtil;

class GoogleMapFragment$27$1
implements Runnable
{
  final GoogleMapFragment$27 parent;
  
  GoogleMapFragment$27$1(GoogleMapFragment$27 parent)
  {
    this.parent = parent;
  }
  
  @Override
  public void run()
  {
    // The timer was stopped after this poll's reply came: its redraw is dropped.
    if (this.parent.cancelled) {
      return;
    }
    try
    {
      if (ManbuConfig.CurDevice != null)
      {
        this.parent.fragment.logger.info("画", "绘制界面:" + this.parent.fragment.model);
        // The position is taken from CurDevice only in modes 1 and 2, or when there is no position
        // yet. Otherwise currentLatLng keeps its current value.
        if ((this.parent.fragment.model == 1) || (this.parent.fragment.model == 2) || (this.parent.fragment.currentLatLng == null))
        {
          GoogleMapFragment fragment = this.parent.fragment;
          // queryCount counts these updates. Counts 1 to 5 pass silently; at 6 it resets to 0 and
          // shows the position-failed toast, so the toast appears on every sixth update.
          fragment.queryCount = fragment.queryCount + 1;
          if (this.parent.fragment.queryCount > 5)
          {
            this.parent.fragment.queryCount = 0;
            ToastUtil.show(this.parent.fragment.activity, this.parent.fragment.activity.getResources().getString(R.string.device_position_failed));
          }
          // CurDevice is a shared static, so it is checked again before its offsets are read.
          if (ManbuConfig.CurDevice == null) {
            return;
          }
          this.parent.fragment.currentLatLng = new LatLng(ManbuConfig.CurDevice.getOffsetLat(), ManbuConfig.CurDevice.getOffsetLng());
        }
        if (this.parent.fragment.deviceMarker == null)
        {
          // The new marker uses hue 210, is anchored at its centre and is titled with the device
          // name.
          MarkerOptions options = new MarkerOptions().position(this.parent.fragment.currentLatLng).anchor(0.5F, 0.5F)
            .title(ManbuConfig.CurDevice.getDeviecName()).icon(BitmapDescriptorFactory.defaultMarker(210.0F)).visible(true);
          this.parent.fragment.deviceMarker = this.parent.fragment.googleMap.addMarker(options);
        }
        else
        {
          this.parent.fragment.deviceMarker.setPosition(this.parent.fragment.currentLatLng);
          this.parent.fragment.deviceMarker.setTitle(ManbuConfig.CurDevice.getDeviecName());
        }
        // The first fix zooms to 16. Later fixes reuse zoomScale, which the camera listener keeps
        // in step with the user's zoom.
        if (this.parent.fragment.firstLocate)
        {
          this.parent.fragment.zoomScale = 16.0F;
          this.parent.fragment.firstLocate = false;
        }
        this.parent.fragment.googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(this.parent.fragment.currentLatLng, this.parent.fragment.zoomScale));
        // When addressQueryDone is GONE, the running animation and any callbacks posted with
        // ADDRESS_TIMEOUT_TOKEN are cancelled.
        if (this.parent.fragment.addressQueryDone.getVisibility() == View.GONE)
        {
          this.parent.fragment.animation.cancel();
          this.parent.fragment.handler.removeCallbacksAndMessages(GoogleMapFragment.ADDRESS_TIMEOUT_TOKEN);
          // The tag must hold a Boolean; true means an address query is pending. Clearing it makes
          // the success texts show only once.
          if ((Boolean)this.parent.fragment.addressQueryView.getTag(R.id.btn_address))
          {
            this.parent.fragment.addressQueryView.setTag(R.id.btn_address, Boolean.valueOf(false));
            this.parent.fragment.progressText.showText(R.string.query_location_success, 0L, null, false);
            this.parent.fragment.progressText.showText(R.string.query_location_done, 1000L, null, true);
            // Hiding before showing makes the info window render again with the current marker
            // data.
            if (this.parent.fragment.deviceMarker.isInfoWindowShown()) {
              this.parent.fragment.deviceMarker.hideInfoWindow();
            }
            this.parent.fragment.deviceMarker.showInfoWindow();
          }
        }
        // In work mode 2 the positions are joined into a track line
        if (this.parent.fragment.model == 2)
        {
          // A point is appended unless it equals the last one. With fewer than two points it is
          // appended regardless, so the first two may be equal.
          if (this.parent.fragment.latLngList.size() > 1)
          {
            LatLng last = this.parent.fragment.latLngList.get(this.parent.fragment.latLngList.size() - 1);
            if (!this.parent.fragment.currentLatLng.equals(last)) {
              this.parent.fragment.latLngList.add(this.parent.fragment.currentLatLng);
            }
          }
          else
          {
            this.parent.fragment.latLngList.add(this.parent.fragment.currentLatLng);
          }
          // The line is created once, when the list first holds two points. From three points on,
          // setPoints replaces its points with the whole list.
          if ((this.parent.fragment.trackLine == null) && (this.parent.fragment.latLngList.size() > 1))
          {
            PolylineOptions options = new PolylineOptions();
            options.color(Color.BLUE).width(6.0F).addAll(this.parent.fragment.latLngList);
            this.parent.fragment.trackLine = this.parent.fragment.googleMap.addPolyline(options);
          }
          if (this.parent.fragment.latLngList.size() > 2) {
            this.parent.fragment.trackLine.setPoints(this.parent.fragment.latLngList);
          }
        }
      }
      else
      {
        // Default camera position while no device is selected
        this.parent.fragment.googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(22.5423073294293D, 114.08391416072845D), this.parent.fragment.zoomScale));
      }
    }
    catch (Exception e)
    {
      // Errors are only logged, unless the activity is gone or this fragment is no longer its
      // current fragment; then the timer is stopped too.
      this.parent.fragment.logger.debug("StartTime()", e.getMessage());
      if ((this.parent.fragment.activity == null) || (this.parent.fragment != this.parent.fragment.activity.getCurrentFragment())) {
        this.parent.fragment.stopTimer();
      }
    }
  }
}
