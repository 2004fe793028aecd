/*
 * API action that sends the current device serial number to the given endpoint and updates the
 * fragment's query state from the reply. Only a reply of exactly "0" that also passes the base
 * check counts as success. Success marks queryIcon busy; failure clears that flag, stops the
 * blinking and may show a status message. Either path starts the fragment timer when isFirstLogin
 * is set, then clears the flag.
 */
package com.normetia.swatch.fragment;

import com.normetia.swatch.R;
import com.normetia.swatch.config.Api;
import com.normetia.swatch.config.ApiAction;
import com.normetia.swatch.config.ManbuConfig;
import com.normetia.swatch.entity.ReturnValue;

import java.util.HashMap;

class MapFragment$33 extends ApiAction {
  final MapFragment fragment;

  public boolean isZeroResult(String result) {
    // "1" or any other text fails, and "0" still has to pass the base check.
    return (super.isSuccessed(result) && "0".equals(result));
  }
  
  MapFragment$33(MapFragment fragment) {
    this.fragment = fragment;
  }
  
  @Override
  public boolean isSuccessed(Object result) {
    return isZeroResult((String)result);
  }
  
  @Override
  public Object request(int apiId) {
    return querySerial(apiId);
  }
  
  public String querySerial(int apiId) {
    HashMap<String, Object> hashMap = new HashMap<String, Object>();
    hashMap.put("Serialnumber", ManbuConfig.getCurDeviceSerialnumber());
    return this.fragment.apiClient.request(Api.getApi(apiId), hashMap, String.class, this.fragment.activity);
  }
  
  @Override
  public void response(ReturnValue value) {
    String str = (String)value.result;
    if (value.isSuccess) {
      if (this.fragment.isFirstLogin) {
        this.fragment.isFirstLogin = false;
        this.fragment.queryIcon.setTag(R.id.locateBusyStatusIcon, Boolean.valueOf(true));
        this.fragment.startTimer();
      } else {
        this.fragment.queryIcon.setTag(R.id.locateBusyStatusIcon, Boolean.valueOf(true));
      } 
    } else {
      if (this.fragment.isFirstLogin) {
        this.fragment.isFirstLogin = false;
        this.fragment.startTimer();
      } 
      this.fragment.blinkAnimation.cancel();
      // This drops only the callbacks and messages posted with queryDoneIcon as their token.
      this.fragment.uiHandler.removeCallbacksAndMessages(this.fragment.queryDoneIcon);
      this.fragment.queryIcon.setTag(R.id.locateBusyStatusIcon, Boolean.valueOf(false));
      // A null reply shows device_no_answer and "1" shows send_failed, each followed by
      // query_location_end after 1000 ms. Any other failing reply shows no message.
      if (value.result == null) {
        this.fragment.progressTextView.showText(R.string.device_no_answer, 0L, null, false);
        this.fragment.progressTextView.showText(R.string.query_location_end, 1000L, null, true);
      } else if ("1".equals(str)) {
        this.fragment.progressTextView.showText(R.string.send_failed, 0L, null, false);
        this.fragment.progressTextView.showText(R.string.query_location_end, 1000L, null, true);
      } 
    } 
  }
}
