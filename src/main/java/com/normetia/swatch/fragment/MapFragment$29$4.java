/*
 * Shows the no-device string from the activity's resources as a toast. MapFragment$29 posts it to
 * the UI thread when no serial number is set.
 */
package com.normetia.swatch.fragment;

import com.normetia.swatch.R;
import com.normetia.swatch.util.ToastUtil;

class MapFragment$29$4 implements Runnable {
  final MapFragment$29 outer;
  
  MapFragment$29$4(MapFragment$29 outer) {
    this.outer = outer;
  }
  
  @Override
  public void run() {
    String str = this.outer.fragment.activity.getResources().getString(R.string.no_device);
    ToastUtil.show(this.outer.fragment.activity, str);
  }
}
