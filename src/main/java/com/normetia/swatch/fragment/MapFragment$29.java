/*
 * Fetches the current device's trace between the stored start and end times and feeds it to the
 * fragment. Each point of the reply becomes a LatLng on the fragment's shared pendingLatLngQueue,
 * and a new daemon Timer then runs MapFragment$29$2 immediately and every 200 ms. An empty reply
 * posts MapFragment$29$3, and a missing serial posts the no-device toast. The finally block posts
 * MapFragment$29$1 on every path, including the early returns and an exception.
 */
package com.normetia.swatch.fragment;

import com.amap.api.maps.model.LatLng;
import com.normetia.swatch.config.ManbuConfig;
import com.normetia.swatch.util.ApiClient;

import java.util.Timer;
import java.util.concurrent.ConcurrentLinkedQueue;

class MapFragment$29 implements Runnable {
  final MapFragment fragment;
  private final String startTime;
  private final String endTime;

  MapFragment$29(MapFragment fragment, String startTime, String endTime) {
    this.fragment = fragment;
    this.startTime = startTime;
    this.endTime = endTime;
  }
  
  @Override
  public void run() {
    try {
      ApiClient apiClient = ApiClient.getInstance();
      String str = ManbuConfig.getCurDeviceSerialnumber();
      if (str == null || "".equals(str)) {
        this.fragment.activity.runOnUiThread(new MapFragment$29$4(this));
      } else {
        // The queue is created once and reused, so this call appends to whatever is already
        // queued.
        if (this.fragment.pendingLatLngQueue == null)
          this.fragment.pendingLatLngQueue = new ConcurrentLinkedQueue<LatLng>();
        String str1 = apiClient.queryTrace(str, this.startTime, this.endTime, this.fragment.activity);
        if (str1 != null && !str1.equals("")) {
          String[] points = str1.split(";");
          for (int i = 0; i < points.length; i++) {
            // each point is a comma-separated record with latitude at index 2 and longitude at index 3
            String[] arrayOfString = points[i].split(",");
            // Example: the record "a,b,22.5,113.9" gives LatLng(22.5, 113.9). A record with fewer
            // than four fields throws and is logged by the catch, and points already offered stay
            // queued.
            double d1 = Double.parseDouble(arrayOfString[2]);
            double d2 = Double.parseDouble(arrayOfString[3]);
            LatLng latLng = new LatLng(d1, d2);
            this.fragment.pendingLatLngQueue.offer(latLng);
          }
          this.fragment.stopTimer();
          this.fragment.locateTimer = new Timer(true);
          this.fragment.locateTimerTask = new MapFragment$29$2(this);
          this.fragment.locateTimer.schedule(this.fragment.locateTimerTask, 0L, 200L);
          return;
        } 
        this.fragment.activity.runOnUiThread(new MapFragment$29$3(this));
      }
    } catch (Exception e) {
      this.fragment.logger.debug("StartTrace()", e);
      return;
    } finally {
      this.fragment.activity.runOnUiThread(new MapFragment$29$1(this));
    }
  }
}
