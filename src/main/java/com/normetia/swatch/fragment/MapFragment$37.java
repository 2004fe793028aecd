/*
 * API action that sends the device serial number with a Flag that is the inverse of enable, and
 * updates trackModeButton from the reply. Every reply counts as success, and the reply text is
 * toasted before anything else. When enable is false and the call succeeds, the button tag is set
 * true with the power_normal background, the system Bluetooth settings open for request 3822, and
 * ApiClient.cache is cleared. Every other outcome sets the tag false with the power_incentral
 * background.
 */
package com.normetia.swatch.fragment;

import android.content.Intent;

import com.normetia.swatch.R;
import com.normetia.swatch.config.Api;
import com.normetia.swatch.config.ApiAction;
import com.normetia.swatch.config.ManbuConfig;
import com.normetia.swatch.entity.ReturnValue;
import com.normetia.swatch.util.ApiClient;
import com.normetia.swatch.util.ToastUtil;

import java.util.HashMap;

class MapFragment$37 extends ApiAction {
  final MapFragment fragment;
  private final boolean enable;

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
    // Example: enable true sends Flag false, and enable false sends Flag true.
    hashMap.put("Flag", Boolean.valueOf(this.enable ^ true));
    return this.fragment.apiClient.request(Api.getApi(apiId), hashMap, String.class, this.fragment.activity);
  }
  
  @Override
  public void response(ReturnValue value) {
    ToastUtil.show(this.fragment.activity, value.result.toString());
    if (value.isSuccess) {
      if (!this.enable) {
        this.fragment.trackModeButton.setTag(R.id.btnDevicePlanetVertically, Boolean.valueOf(true));
        this.fragment.trackModeButton.setBackgroundResource(R.drawable.power_normal);
        Intent intent = new Intent("android.settings.BLUETOOTH_SETTINGS");
        this.fragment.startActivityForResult(intent, 3822);
        ApiClient.cache = null;
      } else {
        this.fragment.trackModeButton.setTag(R.id.btnDevicePlanetVertically, Boolean.valueOf(false));
        this.fragment.trackModeButton.setBackgroundResource(R.drawable.power_incentral);
      } 
    } else {
      this.fragment.trackModeButton.setTag(R.id.btnDevicePlanetVertically, Boolean.valueOf(false));
      this.fragment.trackModeButton.setBackgroundResource(R.drawable.power_incentral);
    } 
  }
  
  MapFragment$37(MapFragment fragment, boolean enable) {
    this.fragment = fragment;
    this.enable = enable;
  }
}
