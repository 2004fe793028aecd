/*
 * Loads the current device's trace between startDate and endDate and starts its replay. With a
 * serial number, it queries the trace text, parses each record into a point and offers the points
 * to pointQueue. It then replaces any running timer with a daemon timer that ticks the replay task
 * every 200 ms. The finally block posts the progress dialog dismissal on every exit, including the
 * early returns.
 */
package com.normetia.swatch.fragment;

import com.google.android.gms.maps.model.LatLng;
import com.normetia.swatch.config.ManbuConfig;
import com.normetia.swatch.util.ApiClient;

import java.util.Timer;
import java.util.concurrent.ConcurrentLinkedQueue;

class GoogleMapFragment$28
implements Runnable
{
  final GoogleMapFragment fragment;
  private final String startDate;
  private final String endDate;
  
  GoogleMapFragment$28(GoogleMapFragment fragment, String startDate, String endDate)
  {
    this.fragment = fragment;
    this.startDate = startDate;
    this.endDate = endDate;
  }
  
  @Override
  public void run()
  {
    try
    {
      ApiClient apiClient = ApiClient.getInstance();
      String serialNumber = ManbuConfig.getCurDeviceSerialnumber();
      if ((serialNumber == null) || ("".equals(serialNumber)))
      {
        this.fragment.activity.runOnUiThread(new GoogleMapFragment$28$4(this));
      }
      else
      {
        // The queue is created once and then reused, so points still queued from an earlier load
        // are replayed before the new ones.
        if (this.fragment.pointQueue == null) {
          this.fragment.pointQueue = new ConcurrentLinkedQueue<>();
        }
        String trace = apiClient.queryTrace(serialNumber, this.startDate, this.endDate, this.fragment.activity);
        if ((trace != null) && (!trace.equals("")))
        {
          // Records are separated by ';'; fields 2 and 3 of a record hold latitude and longitude
          String[] records = trace.split(";");
          for (int i = 0; i < records.length; i++)
          {
            String[] fields = records[i].split(",");
            // A record with fewer than four fields, or with non-numeric fields, throws. The catch
            // then only logs and no replay starts, but points parsed before it stay queued. For
            // example, the record "x,y,1.5,2.5" becomes LatLng(1.5, 2.5).
            double latitude = Double.parseDouble(fields[2]);
            double longitude = Double.parseDouble(fields[3]);
            LatLng point = new LatLng(latitude, longitude);
            this.fragment.pointQueue.offer(point);
          }
          // The running timer is stopped before the fields are replaced, so only one timer drives
          // the map.
          this.fragment.stopTimer();
          this.fragment.timer = new Timer(true);
          this.fragment.timerTask = new GoogleMapFragment$28$2(this);
          this.fragment.timer.schedule(this.fragment.timerTask, 0L, 200L);
          return;
        }
        this.fragment.activity.runOnUiThread(new GoogleMapFragment$28$3(this));
      }
    }
    catch (Exception e)
    {
      this.fragment.logger.debug("StartTrace()", e);
      return;
    }
    finally
    {
      this.fragment.activity.runOnUiThread(new GoogleMapFragment$28$1(this));
    }
  }
}
