package com.normetia.swatch.fragment;

import android.view.View;

class GoogleMapFragment$36$2
  implements View.OnClickListener
{
  final GoogleMapFragment$36 action;

  GoogleMapFragment$36$2(GoogleMapFragment$36 paramAction)
  {
    this.action = paramAction;
  }

  @Override
  public void onClick(View paramView)
  {
    // Cancelling first restarts any running scan from the beginning.
    this.action.fragment.bluetoothAdapter.cancelDiscovery();
    this.action.fragment.bluetoothAdapter.startDiscovery();
  }
}
