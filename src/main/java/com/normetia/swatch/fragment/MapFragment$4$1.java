/*
 * Confirm-button listener of the time dialog: copies the wheel's current time into the start field
 * when the dialog was opened from the start-time view, and into the end field for the end-time
 * view. Any other view leaves both fields unchanged.
 */
package com.normetia.swatch.fragment;

import android.content.DialogInterface;
import android.view.View;

import com.normetia.swatch.R;

class MapFragment$4$1 implements DialogInterface.OnClickListener {
  final MapFragment$4 outer;
  private final View view;

  MapFragment$4$1(MapFragment$4 outer, View view) {
    this.outer = outer;
    this.view = view;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {
    if (this.view.getId() == R.id.editText_startime) {
      this.outer.fragment.startAddressInput.setText(this.outer.fragment.timeWheel.getTime());
      return;
    } 
    if (this.view.getId() == R.id.editText_endtime)
      this.outer.fragment.endAddressInput.setText(this.outer.fragment.timeWheel.getTime()); 
  }
}
