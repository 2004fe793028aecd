package com.normetia.swatch.fragment;

/**
 * UI step after the request: resets the power button background and shows a message.
 */
class MapFragment$31$1 implements Runnable {
  final MapFragment$31 outer;

  MapFragment$31$1(MapFragment$31 outer) {
    this.outer = outer;
  }
  
  @Override
  public void run() {
    this.outer.fragment.standardModeButton.setBackgroundResource(2130837639);
    this.outer.fragment.progressTextView.showText(this.outer.fragment.activity.getResources().getString(2131230859), 0L, null, true);
  }
}
