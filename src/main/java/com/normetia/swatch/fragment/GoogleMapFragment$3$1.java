/*
 * Confirm listener of the time picker opened from a date field. It writes wheelMain's time into
 * startEdit or endEdit, depending on which view opened the picker; other view ids change nothing.
 * Unlike GoogleMapFragment$25, it writes the time unpadded.
 */
package com.normetia.swatch.fragment;

import android.content.DialogInterface;
import android.view.View;

import com.normetia.swatch.R;

class GoogleMapFragment$3$1
implements DialogInterface.OnClickListener
{
  final GoogleMapFragment$3 parent;
  private final View view;
  
  GoogleMapFragment$3$1(GoogleMapFragment$3 parent, View view)
  {
    this.parent = parent;
    this.view = view;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    if (this.view.getId() == R.id.editText_startime) {
      this.parent.fragment.startEdit.setText(this.parent.fragment.wheelMain.getTime());
    } else if (this.view.getId() == R.id.editText_endtime) {
      this.parent.fragment.endEdit.setText(this.parent.fragment.wheelMain.getTime());
    }
  }
}
