package com.normetia.swatch.fragment;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;

class GoogleMapFragment$36$5
  implements View.OnClickListener
{
  final GoogleMapFragment$36 action;

  GoogleMapFragment$36$5(GoogleMapFragment$36 paramAction)
  {
    this.action = paramAction;
  }

  @Override
  public void onClick(View paramView)
  {
    BluetoothDevice localBluetoothDevice = (BluetoothDevice)paramView.getTag();
    Intent localIntent = new Intent("android.bluetooth.adapter.action.REQUEST_DISCOVERABLE");
    localIntent.putExtra("android.bluetooth.adapter.extra.DISCOVERABLE_DURATION", 500);
    // Same as the pair action but stored under 255. The request code keeps the two flows apart.
    this.action.fragment.bluetoothPopup.paramMap.append(255, localBluetoothDevice);
    this.action.fragment.startActivityForResult(localIntent, 255);
  }
}
