/*
 * Dismisses the trace-loading progressDialog, if there is one, on the UI thread; the loader's
 * finally block posts it.
 */
package com.normetia.swatch.fragment;

class GoogleMapFragment$28$1
implements Runnable
{
  final GoogleMapFragment$28 parent;
  
  GoogleMapFragment$28$1(GoogleMapFragment$28 parent)
  {
    this.parent = parent;
  }
  
  @Override
  public void run()
  {
    if (this.parent.fragment.progressDialog != null) {
      this.parent.fragment.progressDialog.dismiss();
    }
  }
}
