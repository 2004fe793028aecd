/*
 * Shows the no-device toast on the UI thread; the loader posts it when the current serial number
 * is null or empty.
 */
package com.normetia.swatch.fragment;

import com.normetia.swatch.R;
import com.normetia.swatch.util.ToastUtil;

class GoogleMapFragment$28$4
implements Runnable
{
  final GoogleMapFragment$28 parent;
  
  GoogleMapFragment$28$4(GoogleMapFragment$28 parent)
  {
    this.parent = parent;
  }
  
  @Override
  public void run()
  {
    String str = this.parent.fragment.activity.getResources().getString(R.string.no_device);
    ToastUtil.show(this.parent.fragment.activity, str);
  }
}
