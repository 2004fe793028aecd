/*
 * Timer task that polls the current device's location. Each run posts the serial number and, on a
 * non-null reply while not cancelled, stores it as ManbuConfig.CurDevice. It then posts the map
 * redraw to the UI thread. cancel sets the flag before the TimerTask cancel, so a reply still in
 * flight is discarded.
 */
package com.normetia.swatch.fragment;

import com.normetia.swatch.config.Api;
import com.normetia.swatch.config.ManbuConfig;
import com.normetia.swatch.entity.MobileDevicAndLocation;

import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

class GoogleMapFragment$27
extends TimerTask
{
  final GoogleMapFragment fragment;
  // Set by stopTimer through cancel(): a poll still waiting for its reply then leaves
  // CurDevice and the map alone.
  volatile boolean cancelled = false;
  
  GoogleMapFragment$27(GoogleMapFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public boolean cancel()
  {
    this.cancelled = true;
    return super.cancel();
  }
  
  @Override
  public void run()
  {
    // Records the timer's worker thread on the fragment at every run.
    this.fragment.timerThread = Thread.currentThread();
    Map params = new HashMap<>();
    params.put("Serialnumber", ManbuConfig.getCurDeviceSerialnumber());
    MobileDevicAndLocation location = this.fragment.apiClient.request(Api.getApi(Api.GetMobileDevicAndLocation), params, MobileDevicAndLocation.class, this.fragment.activity);
    // A null reply leaves CurDevice and the map unchanged until the next run.
    if (location != null && !this.cancelled)
    {
      ManbuConfig.CurDevice = location;
      this.fragment.activity.runOnUiThread(new GoogleMapFragment$27$1(this));
    }
  }
}
