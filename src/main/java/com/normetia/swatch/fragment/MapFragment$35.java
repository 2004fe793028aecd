/*
 * API action that sends the current device serial number to the given endpoint and updates the
 * record button from the reply. Only a reply of exactly "0" that passes the base check succeeds.
 * Success marks recordButton busy and shows the waiting text with loading on. Failure clears that
 * flag, stops the animation on frame 0 and shows a failure message.
 */
package com.normetia.swatch.fragment;

import com.normetia.swatch.R;
import com.normetia.swatch.config.Api;
import com.normetia.swatch.config.ApiAction;
import com.normetia.swatch.config.ManbuConfig;
import com.normetia.swatch.entity.ReturnValue;

import java.util.HashMap;

class MapFragment$35 extends ApiAction {
  final MapFragment fragment;

  public boolean isZeroResult(String result) {
    return (super.isSuccessed(result) && "0".equals(result));
  }
  
  MapFragment$35(MapFragment fragment) {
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
    if (value.isSuccess) {
      this.fragment.recordButton.setTag(R.id.btnPrivateSure, Boolean.valueOf(true));
      this.fragment.progressTextView.setText(R.string.record_waiting);
      this.fragment.progressTextView.setLoading(true);
    } else {
      // Nothing posted with recordButton as its token runs after this failure.
      this.fragment.uiHandler.removeCallbacksAndMessages(this.fragment.recordButton);
      this.fragment.recordButton.setTag(R.id.btnPrivateSure, Boolean.valueOf(false));
      this.fragment.recordAnimation.stop();
      this.fragment.recordAnimation.selectDrawable(0);
      // "1" shows device_no_answer, and any other failing reply, null included, shows send_failed.
      // Both are followed by record_end after 1000 ms.
      if ("1".equals(value.result)) {
        this.fragment.progressTextView.showText(R.string.device_no_answer, 0L, null, false);
        this.fragment.progressTextView.showText(R.string.record_end, 1000L, null, true);
      } else {
        this.fragment.progressTextView.showText(R.string.send_failed, 0L, null, false);
        this.fragment.progressTextView.showText(R.string.record_end, 1000L, null, true);
      } 
    } 
  }
}
