/*
 * Clears numberEdit and then dismisses the number-input popup when the bound view is clicked.
 */
package com.normetia.swatch.fragment;

import android.view.View;

class GoogleMapFragment$20
implements View.OnClickListener
{
  final GoogleMapFragment fragment;
  
  GoogleMapFragment$20(GoogleMapFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void onClick(View view)
  {
    this.fragment.numberEdit.setText("");
    this.fragment.inputPopup.dismiss();
  }
}
