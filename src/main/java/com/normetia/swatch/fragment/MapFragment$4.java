/*
 * Click handler for the trace form. The start and end time views each open a confirm/cancel dialog
 * backed by a new WheelMain, stored in fragment.timeWheel so that MapFragment$4$1 reads it on
 * confirm. Any other view copies both fields into deviceTag and deviceImei, dismisses tracePopup
 * and passes the two values to showProgressAndRun.
 */
package com.normetia.swatch.fragment;

import android.app.AlertDialog;
import android.view.View;

import com.normetia.swatch.R;
import com.normetia.swatch.view.date.WheelMain;

class MapFragment$4 implements View.OnClickListener {
  final MapFragment fragment;

  MapFragment$4(MapFragment fragment) {
    this.fragment = fragment;
  }
  
  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.editText_startime || view.getId() == R.id.editText_endtime) {
      this.fragment.timeWheel = new WheelMain(view);
      (new AlertDialog.Builder(this.fragment.activity)).setTitle(R.string.select_time).setPositiveButton(R.string.confirm, new MapFragment$4$1(this, view)).setNegativeButton(R.string.cancel, new MapFragment$4$2(this)).show();
      return;
    } 
    this.fragment.deviceTag = this.fragment.startAddressInput.getText().toString();
    this.fragment.deviceImei = this.fragment.endAddressInput.getText().toString();
    this.fragment.tracePopup.dismiss();
    this.fragment.showProgressAndRun(this.fragment.deviceTag, this.fragment.deviceImei);
  }
}
