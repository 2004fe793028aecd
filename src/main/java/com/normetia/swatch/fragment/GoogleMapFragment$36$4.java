package com.normetia.swatch.fragment;

import android.bluetooth.BluetoothDevice;
import android.view.View;

import com.normetia.swatch.bluetooth.BluetoothReflect;

class GoogleMapFragment$36$4
  implements View.OnClickListener
{
  final GoogleMapFragment$36 action;

  GoogleMapFragment$36$4(GoogleMapFragment$36 paramAction)
  {
    this.action = paramAction;
  }

  /**
   * The view tag must hold the device. unbondRequested takes the removeBond result, and keeps its
   * old value if that throws.
   */
  @Override
  public void onClick(View paramView)
  {
    BluetoothDevice localBluetoothDevice = (BluetoothDevice)paramView.getTag();
    try
    {
      this.action.fragment.unbondRequested = BluetoothReflect.removeBond(BluetoothDevice.class, localBluetoothDevice);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
}
