/*
 * Recording timeout step: once the current time reaches the Long stored in recordButton's tag, it
 * clears the recording flag, shows the timeout text, cancels the start-record task and resets the
 * animation to its first frame.
 */
package com.normetia.swatch.fragment;

import com.normetia.swatch.R;
import com.normetia.swatch.config.Api;

class MapFragment$34 implements Runnable {
  final MapFragment fragment;

  MapFragment$34(MapFragment fragment) {
    this.fragment = fragment;
  }
  
  @Override
  public void run() {
    long l = ((Long)this.fragment.recordButton.getTag(R.string.audio_record_syncing)).longValue();
    if (System.currentTimeMillis() - l >= 0L) {
      this.fragment.recordButton.setTag(R.id.btnPrivateSure, Boolean.valueOf(false));
      this.fragment.progressTextView.showText(R.string.request_timeout, 0L, null, true);
      this.fragment.taskRunner.cancel(Api.SHX520StartRecord);
      this.fragment.recordAnimation.stop();
      this.fragment.recordAnimation.selectDrawable(0);
    } 
  }
}
