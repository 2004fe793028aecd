/*
 * Location-query timeout check: once 120000 ms (two minutes) have passed since the start time
 * stored in queryIcon's tag, it clears the busy flag, cancels the pending query task, restarts the
 * fragment timer and stops the blinking.
 */
package com.normetia.swatch.fragment;

import com.normetia.swatch.R;
import com.normetia.swatch.config.Api;

class MapFragment$32 implements Runnable {
  final MapFragment fragment;

  MapFragment$32(MapFragment fragment) {
    this.fragment = fragment;
  }
  
  @Override
  public void run() {
    // The tag must already hold a Long start time.
    if (System.currentTimeMillis() - ((Long)this.fragment.queryIcon.getTag(R.id.mapOptionContainer)).longValue() >= 120000L) {
      this.fragment.queryIcon.setTag(R.id.locateBusyStatusIcon, Boolean.valueOf(false));
      this.fragment.progressTextView.showText(R.string.request_timeout, 100L, null, false);
      this.fragment.taskRunner.cancel(Api.SHX520SigleAddressQuery);
      this.fragment.stopTimer();
      this.fragment.startTimer();
      this.fragment.progressTextView.showText(R.string.query_location_end, 0L, null, true);
      this.fragment.blinkAnimation.cancel();
    } 
  }
}
