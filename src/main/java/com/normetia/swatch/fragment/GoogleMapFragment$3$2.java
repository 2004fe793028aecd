/*
 * Negative button listener with an empty body; the picked time is not written to any field.
 */
package com.normetia.swatch.fragment;

import android.content.DialogInterface;

class GoogleMapFragment$3$2
implements DialogInterface.OnClickListener
{
  final GoogleMapFragment$3 parent;
  
  GoogleMapFragment$3$2(GoogleMapFragment$3 parent)
  {
    this.parent = parent;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {}
}
