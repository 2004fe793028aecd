/*
 * Dialog button listener with an empty body; any dismissal comes from the dialog itself.
 */
package com.normetia.swatch.fragment;

import android.content.DialogInterface;

class GoogleMapFragment$26
implements DialogInterface.OnClickListener
{
  final GoogleMapFragment fragment;
  
  GoogleMapFragment$26(GoogleMapFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {}
}
