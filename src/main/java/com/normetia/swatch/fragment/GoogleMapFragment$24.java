package com.normetia.swatch.fragment;

import android.widget.PopupWindow;

import com.normetia.swatch.R;

class GoogleMapFragment$24
implements PopupWindow.OnDismissListener
{
  final GoogleMapFragment fragment;
  
  GoogleMapFragment$24(GoogleMapFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void onDismiss()
  {
    // Runs on every dismissal, so menuOpen and the icon are reset however the popup was closed.
    this.fragment.menuOpen = false;
    // btnExtra exists only in trace-query mode; the work mode popup of the map screen has none.
    if (this.fragment.btnExtra != null) {
      this.fragment.btnExtra.setImageResource(R.drawable.more_sel);
    }
  }
}
