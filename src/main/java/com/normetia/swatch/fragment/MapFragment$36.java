/*
 * API action that sends the device serial number with Flag true and, on a successful reply, opens
 * the fragment's Bluetooth popup and starts device discovery; isSuccessed accepts every reply. The
 * popup is built once, wired to MapFragment$36$1 to $36$5 for send, scan, connect, bond and
 * reconnect, and reused on later calls. If Bluetooth is off and enable() returns false, a toast is
 * shown instead.
 */
package com.normetia.swatch.fragment;

import com.normetia.swatch.R;
import com.normetia.swatch.config.Api;
import com.normetia.swatch.config.ApiAction;
import com.normetia.swatch.config.ManbuConfig;
import com.normetia.swatch.entity.ReturnValue;
import com.normetia.swatch.util.ToastUtil;

import java.util.HashMap;

class MapFragment$36 extends ApiAction {
  MapFragment fragment;

  MapFragment$36(MapFragment fragment) {
    this.fragment = fragment;
  }

  public boolean acceptAll(String result) {
    return true;
  }
  
  @Override
  public boolean isSuccessed(Object result) {
    return acceptAll((String)result);
  }
  
  @Override
  public Object request(int apiId) {
    return querySerial(apiId);
  }
  
  public String querySerial(int apiId) {
    HashMap<String, Object> hashMap = new HashMap<String, Object>();
    hashMap.put("Serialnumber", ManbuConfig.getCurDeviceSerialnumber());
    hashMap.put("Flag", Boolean.valueOf(true));
    return this.fragment.apiClient.request(Api.getApi(apiId), hashMap, String.class, this.fragment.activity);
  }
  
  @Override
  public void response(ReturnValue value) {
    if (value.isSuccess)
      if (this.fragment.bluetoothAdapter.isEnabled() || this.fragment.bluetoothAdapter.enable()) {
        if (this.fragment.bluetoothPopup == null) {
          this.fragment.bluetoothPopup = new BluetoothPopupWindow(this.fragment, this.fragment.activity, -1, -1);
          this.fragment.bluetoothPopup.setOnSendClickListener(new MapFragment$36$1(this));
          this.fragment.bluetoothPopup.setOnScanClickListener(new MapFragment$36$2(this));
          this.fragment.bluetoothPopup.setOnConnectClickListener(new MapFragment$36$3(this));
          this.fragment.bluetoothPopup.setOnBondClickListener(new MapFragment$36$4(this));
          this.fragment.bluetoothPopup.setOnReconnectClickListener(new MapFragment$36$5(this));
          this.fragment.bluetoothPopup.setFocusable(true);
          this.fragment.bluetoothPopup.setOutsideTouchable(true);
          this.fragment.bluetoothPopup.setBackgroundDrawable(this.fragment.activity.getResources().getDrawable(R.drawable.bluetooth_popup_bg));
        } 
        // Gravity 17 centres the popup, and trackModeButton only supplies the window token.
        this.fragment.bluetoothPopup.showAtLocation(this.fragment.trackModeButton, 17, 0, 0);
        // Any running discovery is cancelled so that startDiscovery begins a fresh scan.
        if (this.fragment.bluetoothAdapter.isDiscovering())
          this.fragment.bluetoothAdapter.cancelDiscovery(); 
        this.fragment.bluetoothAdapter.startDiscovery();
      } else {
        ToastUtil.show(this.fragment.activity, "蓝牙启动失败!");
      }  
  }
}
