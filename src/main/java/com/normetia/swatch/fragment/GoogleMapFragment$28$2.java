/*
 * Draws the trace replay. Each main-thread tick takes one point from pointQueue, creates or moves
 * the marker, grows latLngList and the red trace line, and centres the camera. Stop circles of
 * STOP_RADIUS mark the first point and any repeated point. Once the queue is empty, the tick
 * cancels fragment.timer.
 */
package com.normetia.swatch.fragment;

import android.graphics.Color;
import android.os.Looper;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.normetia.swatch.config.ManbuConfig;

import java.util.TimerTask;

/**
 * Timer task that replays one trace point per tick on the main thread. The loader schedules it
 * every 200 ms.
 */
class GoogleMapFragment$28$2
extends TimerTask
{
  final GoogleMapFragment$28 parent;
  
  GoogleMapFragment$28$2(GoogleMapFragment$28 parent)
  {
    this.parent = parent;
  }
  
  @Override
  public void run()
  {
    // The timer thread hands each tick to the main thread, where the map may be changed.
    if (Looper.myLooper() != Looper.getMainLooper())
    {
      // The task reposts itself to the UI thread and returns, so its body never runs on the timer
      // thread.
      this.parent.fragment.activity.runOnUiThread(this);
      return;
    }
    // Replays one queued trace point per tick; stops once the queue is empty
    if (this.parent.fragment.pointQueue.size() != 0)
    {
      // traceSize records the queue length at the first replayed point and is set only while it is
      // 0.
      if (this.parent.fragment.traceSize == 0) {
        this.parent.fragment.traceSize = this.parent.fragment.pointQueue.size();
      }
      this.parent.fragment.currentLatLng = this.parent.fragment.pointQueue.poll();
      // The first stop circle needs a non-empty list. The first tick adds the first point, so the
      // circle at that point appears on the second tick and only once, since circle is then set.
      if ((this.parent.fragment.circle == null) && (this.parent.fragment.latLngList != null) && (this.parent.fragment.latLngList.size() > 0))
      {
        LatLng first = this.parent.fragment.latLngList.get(0);
        this.parent.fragment.circle = this.parent.fragment.drawCircle(first, GoogleMapFragment.STOP_RADIUS);
      }
      if (this.parent.fragment.deviceMarker == null)
      {
        // The marker title needs a non-null CurDevice.
        MarkerOptions options = new MarkerOptions().position(this.parent.fragment.currentLatLng).anchor(0.5F, 0.5F)
          .title(ManbuConfig.CurDevice.getDeviecName()).icon(BitmapDescriptorFactory.defaultMarker(210.0F)).visible(true);
        this.parent.fragment.deviceMarker = this.parent.fragment.googleMap.addMarker(options);
      }
      else
      {
        this.parent.fragment.deviceMarker.setPosition(this.parent.fragment.currentLatLng);
      }
      if (this.parent.fragment.latLngList.size() > 1)
      {
        LatLng last = this.parent.fragment.latLngList.get(this.parent.fragment.latLngList.size() - 1);
        // A point equal to the last one is not appended; a stop circle is drawn at it instead.
        // With fewer than two points, even a duplicate is appended.
        if (!this.parent.fragment.currentLatLng.equals(last)) {
          this.parent.fragment.latLngList.add(this.parent.fragment.currentLatLng);
        } else {
          this.parent.fragment.drawCircle(last, GoogleMapFragment.STOP_RADIUS);
        }
      }
      else
      {
        this.parent.fragment.latLngList.add(this.parent.fragment.currentLatLng);
      }
      if ((this.parent.fragment.trackLine == null) && (this.parent.fragment.latLngList.size() > 1))
      {
        PolylineOptions options = new PolylineOptions();
        options.color(Color.RED).width(6.0F).addAll(this.parent.fragment.latLngList);
        this.parent.fragment.trackLine = this.parent.fragment.googleMap.addPolyline(options);
      }
      if (this.parent.fragment.latLngList.size() > 2) {
        this.parent.fragment.trackLine.setPoints(this.parent.fragment.latLngList);
      }
      this.parent.fragment.googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(this.parent.fragment.currentLatLng, this.parent.fragment.zoomScale));
    }
    else
    {
      try
      {
        // The task cancels its own timer from inside a tick; failures are only logged.
        this.parent.fragment.timer.cancel();
      }
      catch (Exception e)
      {
        this.parent.fragment.logger.debug("StartTrace()", e);
      }
    }
  }
}
