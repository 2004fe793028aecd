/*
 * Bond-button listener: takes the BluetoothDevice from the clicked view's tag and stores the value
 * returned by BluetoothReflect.createBond in bondResult. If the call throws, the stack trace is
 * printed and bondResult keeps its old value.
 */
package com.normetia.swatch.fragment;

import android.bluetooth.BluetoothDevice;
import android.view.View;

import com.normetia.swatch.bluetooth.BluetoothReflect;

class MapFragment$36$4 implements View.OnClickListener {
  final MapFragment$36 outer;

  MapFragment$36$4(MapFragment$36 outer) {
    this.outer = outer;
  }
  
  @Override
  public void onClick(View view) {
    BluetoothDevice bluetoothDevice = (BluetoothDevice)view.getTag();
    try {
      this.outer.fragment.bondResult = BluetoothReflect.createBond(BluetoothDevice.class, bluetoothDevice);
    } catch (Exception exception) {
      exception.printStackTrace();
    } 
  }
}
