/*
 * Final step of MapFragment$31, run through runAfterMinDelay: restores the standard-mode button's
 * normal background and shows the find-device-done text at once.
 */
package com.normetia.swatch.fragment;

import com.normetia.swatch.R;

class MapFragment$31$1 implements Runnable {
  final MapFragment$31 outer;

  MapFragment$31$1(MapFragment$31 outer) {
    this.outer = outer;
  }
  
  @Override
  public void run() {
    this.outer.fragment.standardModeButton.setBackgroundResource(R.drawable.sos_normal);
    this.outer.fragment.progressTextView.showText(this.outer.fragment.activity.getResources().getString(R.string.find_device_done), 0L, null, true);
  }
}
