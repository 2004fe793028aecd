package com.normetia.swatch.fragment;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.b;
import com.normetia.swatch.config.ManbuConfig;

import java.util.TimerTask;

/**
 * Timer task that replays one trace point per tick. The loader schedules it every 200 ms.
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
    // Replays one queued trace point per tick; stops once the queue is empty
    if (this.parent.fragment.traceQueue.size() != 0)
    {
      // traceSize records the queue length once, on the first tick, while it is still 0.
      if (this.parent.fragment.traceSize == 0) {
        this.parent.fragment.traceSize = this.parent.fragment.traceQueue.size();
      }
      // poll() removes the head, so each queued point is drawn exactly once.
      this.parent.fragment.currentPosition = this.parent.fragment.traceQueue.poll();
      // The start circle is created only once, at the first track point.
      if ((this.parent.fragment.startCircle == null) && (this.parent.fragment.trackPoints != null) && (this.parent.fragment.trackPoints.size() > 0))
      {
        LatLng first = this.parent.fragment.trackPoints.get(0);
        this.parent.fragment.startCircle = GoogleMapFragment.createGeofenceCircle(this.parent.fragment, first);
      }
      if (this.parent.fragment.deviceMarker == null)
      {
        MarkerOptions options = new MarkerOptions().a(this.parent.fragment.currentPosition).a(0.5F, 0.5F)
          .a(ManbuConfig.CurDevice.getDeviecName()).a(b.a(210.0F)).a(true);
        this.parent.fragment.deviceMarker = this.parent.fragment.map.a(options);
      }
      else
      {
        this.parent.fragment.deviceMarker.a(this.parent.fragment.currentPosition);
      }
      if (this.parent.fragment.trackPoints.size() > 1)
      {
        LatLng last = this.parent.fragment.trackPoints.get(this.parent.fragment.trackPoints.size() - 1);
        // A repeated position adds no point; a circle is created at the last point instead.
        if (!this.parent.fragment.currentPosition.equals(last)) {
          this.parent.fragment.trackPoints.add(this.parent.fragment.currentPosition);
        } else {
          GoogleMapFragment.createGeofenceCircle(this.parent.fragment, last);
        }
      }
      else
      {
        this.parent.fragment.trackPoints.add(this.parent.fragment.currentPosition);
      }
      // The line is created at two points. From three points on, the whole list is pushed to it.
      if ((this.parent.fragment.trackLine == null) && (this.parent.fragment.trackPoints.size() > 1))
      {
        PolylineOptions options = new PolylineOptions();
        options.a(-65536).a(6.0F).a(this.parent.fragment.trackPoints);
        this.parent.fragment.trackLine = this.parent.fragment.map.a(options);
      }
      if (this.parent.fragment.trackPoints.size() > 2) {
        this.parent.fragment.trackLine.a(this.parent.fragment.trackPoints);
      }
      this.parent.fragment.map.a(com.google.android.gms.maps.b.a(this.parent.fragment.currentPosition, this.parent.fragment.zoomLevel));
    }
    else
    {
      try
      {
        // Cancelling ends further ticks. Any exception is only logged.
        this.parent.fragment.traceTimer.cancel();
      }
      catch (Exception e)
      {
        this.parent.fragment.logger.d("StartTrace()", e);
      }
    }
  }
}
