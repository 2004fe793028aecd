package com.normetia.swatch.fragment;

import com.normetia.swatch.R;
import com.normetia.swatch.config.Api;
import com.normetia.swatch.config.ApiAction;
import com.normetia.swatch.config.ManbuConfig;
import com.normetia.swatch.util.ToastUtil;
import com.normetia.swatch.entity.ReturnValue;

import java.util.HashMap;
import java.util.Map;

class GoogleMapFragment$30 extends ApiAction
{
  final GoogleMapFragment fragment;
  private final long requestTime;

  GoogleMapFragment$30(GoogleMapFragment paramGoogleMapFragment, long paramLong)
  {
    this.fragment = paramGoogleMapFragment;
    this.requestTime = paramLong;
  }

  @Override
  public Object request(int paramInt)
  {
    return sendSerialRequest(paramInt);
  }

  /**
   * Reads CurDevice directly, so a null current device throws here.
   */
  public String sendSerialRequest(int paramInt)
  {
    Map<String, Object> localMap = new HashMap<String, Object>();
    localMap.put("Serialnumber", ManbuConfig.CurDevice.getSerialnumber());
    return this.fragment.apiClient.request(Api.getApi(paramInt), localMap, String.class, this.fragment.activity);
  }

  @Override
  public void response(ReturnValue paramReturnValue)
  {
    // Only success shows the toast. The follow-up below is scheduled on failure too, always with
    // requestTime and 3000.
    if (paramReturnValue.isSuccess)
      ToastUtil.show(this.fragment.activity, this.fragment.activity.getResources().getString(R.string.command_sent));
    this.fragment.runAfter(this.requestTime, 3000L, new GoogleMapFragment$30$1(this));
  }
}
