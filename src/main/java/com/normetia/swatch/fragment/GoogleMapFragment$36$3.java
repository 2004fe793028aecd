package com.normetia.swatch.fragment;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;

class GoogleMapFragment$36$3
  implements View.OnClickListener
{
  final GoogleMapFragment$36 action;

  GoogleMapFragment$36$3(GoogleMapFragment$36 paramAction)
  {
    this.action = paramAction;
  }

  @Override
  public void onClick(View paramView)
  {
    BluetoothDevice localBluetoothDevice = (BluetoothDevice)paramView.getTag();
    Intent localIntent = new Intent("android.bluetooth.adapter.action.REQUEST_DISCOVERABLE");
    localIntent.putExtra("android.bluetooth.adapter.extra.DISCOVERABLE_DURATION", 500);
    // The device is stored under 204, the same request code passed to startActivityForResult.
    // Discoverable duration is 500 seconds.
    this.action.fragment.bluetoothPopup.paramMap.append(204, localBluetoothDevice);
    this.action.fragment.startActivityForResult(localIntent, 204);
  }
}
