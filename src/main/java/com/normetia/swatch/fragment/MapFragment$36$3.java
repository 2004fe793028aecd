/*
 * Connect-button listener: takes the BluetoothDevice from the clicked view's tag and stores it in
 * the popup's paramMap under key 204. It then asks the user to make the adapter discoverable for
 * 500 seconds, with 204 as the request code.
 */
package com.normetia.swatch.fragment;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;

class MapFragment$36$3 implements View.OnClickListener {
  final MapFragment$36 outer;

  MapFragment$36$3(MapFragment$36 outer) {
    this.outer = outer;
  }
  
  @Override
  public void onClick(View view) {
    BluetoothDevice bluetoothDevice = (BluetoothDevice)view.getTag();
    Intent intent = new Intent("android.bluetooth.adapter.action.REQUEST_DISCOVERABLE");
    intent.putExtra("android.bluetooth.adapter.extra.DISCOVERABLE_DURATION", 500);
    this.outer.fragment.bluetoothPopup.paramMap.append(204, bluetoothDevice);
    this.outer.fragment.startActivityForResult(intent, 204);
  }
}
