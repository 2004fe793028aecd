/*
 * API action that sends the current device serial number to the endpoint for the given id and
 * toasts the reply text on success. It then hands MapFragment$31$1 to runAfterMinDelay together
 * with the stored delay and 3000 ms.
 */
package com.normetia.swatch.fragment;

import com.normetia.swatch.config.Api;
import com.normetia.swatch.config.ApiAction;
import com.normetia.swatch.config.ManbuConfig;
import com.normetia.swatch.entity.ReturnValue;
import com.normetia.swatch.util.ToastUtil;

import java.util.HashMap;

class MapFragment$31 extends ApiAction {
  final MapFragment fragment;
  private final long delay;
  
  MapFragment$31(MapFragment fragment, long delay) {
    this.fragment = fragment;
    this.delay = delay;
  }
  
  @Override
  public Object request(int apiId) {
    return querySerial(apiId);
  }
  
  public String querySerial(int apiId) {
    HashMap<String, Object> hashMap = new HashMap<String, Object>();
    hashMap.put("Serialnumber", ManbuConfig.CurDevice.getSerialnumber());
    return this.fragment.apiClient.request(Api.getApi(apiId), hashMap, String.class, this.fragment.activity);
  }
  
  @Override
  public void response(ReturnValue value) {
    if (value.isSuccess)
      ToastUtil.show(this.fragment.activity, value.result.toString()); 
    // This also runs after a failure, so the button and status text are reset whatever the reply.
    this.fragment.runAfterMinDelay(this.delay, 3000L, new MapFragment$31$1(this));
  }
}
