package com.normetia.swatch.fragment;

import com.normetia.swatch.config.Api;

/**
 * Timeout check for the single-address query.
 */
class MapFragment$32 implements Runnable {
  final MapFragment fragment;

  MapFragment$32(MapFragment fragment) {
    this.fragment = fragment;
  }
  
  @Override
  public void run() {
    // The tag holds a start time in ms. Acts only once 120000 ms (2 minutes) have passed;
    // otherwise it does nothing.
    if (System.currentTimeMillis() - ((Long)this.fragment.queryIcon.getTag(2131558712)).longValue() >= 120000L) {
      this.fragment.queryIcon.setTag(2131558715, Boolean.valueOf(false));
      this.fragment.progressTextView.showText(2131230908, 100L, null, false);
      this.fragment.taskRunner.cancel(Api.SHX520SigleAddressQuery);
      this.fragment.stopTimer2();
      this.fragment.startTimer();
      this.fragment.progressTextView.showText(2131230905, 0L, null, true);
      this.fragment.blinkAnimation.cancel();
    } 
  }
}
