/*
 * Scan-button listener that cancels any running Bluetooth discovery and then starts a new one, so
 * each click restarts the scan.
 */
package com.normetia.swatch.fragment;

import android.view.View;

class MapFragment$36$2 implements View.OnClickListener {
  final MapFragment$36 outer;

  MapFragment$36$2(MapFragment$36 outer) {
    this.outer = outer;
  }
  
  @Override
  public void onClick(View view) {
    this.outer.fragment.bluetoothAdapter.cancelDiscovery();
    this.outer.fragment.bluetoothAdapter.startDiscovery();
  }
}
