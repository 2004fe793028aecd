/*
 * Shows the no-trace toast on the UI thread; the loader posts it when the trace query returns null
 * or an empty string.
 */
package com.normetia.swatch.fragment;

import com.normetia.swatch.R;
import com.normetia.swatch.util.ToastUtil;

class GoogleMapFragment$28$3
implements Runnable
{
  final GoogleMapFragment$28 parent;
  
  GoogleMapFragment$28$3(GoogleMapFragment$28 parent)
  {
    this.parent = parent;
  }
  
  @Override
  public void run()
  {
    String str = this.parent.fragment.activity.getResources().getString(R.string.no_trace);
    ToastUtil.show(this.parent.fragment.activity, str);
  }
}
