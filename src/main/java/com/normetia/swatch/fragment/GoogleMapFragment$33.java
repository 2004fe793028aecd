package com.normetia.swatch.fragment;

import com.normetia.swatch.R;

import com.normetia.swatch.config.Api;
import com.normetia.swatch.config.ApiAction;
import com.normetia.swatch.config.ManbuConfig;
import com.normetia.swatch.entity.ReturnValue;

import java.util.HashMap;
import java.util.Map;

class GoogleMapFragment$33 extends ApiAction
{
  final GoogleMapFragment fragment;

  GoogleMapFragment$33(GoogleMapFragment paramGoogleMapFragment)
  {
    this.fragment = paramGoogleMapFragment;
  }

  @Override
  public boolean isSuccessed(Object paramObject)
  {
    return isOkResult((String)paramObject);
  }

  @Override
  public Object request(int paramInt)
  {
    return sendSerialRequest(paramInt);
  }

  public String sendSerialRequest(int paramInt)
  {
    Map<String, Object> localMap = new HashMap<String, Object>();
    localMap.put("Serialnumber", ManbuConfig.getCurDeviceSerialnumber());
    return this.fragment.apiClient.request(Api.getApi(paramInt), localMap, String.class, this.fragment.activity);
  }

  /**
   * Success only for an exact "0" reply that also passes the base check. "1" and null go to the
   * failure branch.
   */
  public boolean isOkResult(String paramString)
  {
    return (super.isSuccessed(paramString)) && ("0".equals(paramString));
  }

  @Override
  public void response(ReturnValue paramReturnValue)
  {
    String str = (String)paramReturnValue.result;
    if (paramReturnValue.isSuccess)
    {
      // Either way the busy tag becomes true. A pending refresh is consumed once and redraws after
      // the tag is set.
      if (this.fragment.firstLogin)
      {
        this.fragment.firstLogin = false;
        this.fragment.addressQueryView.setTag(R.id.btn_address, Boolean.valueOf(true));
        this.fragment.startTimer();
      }
      else
      {
        this.fragment.addressQueryView.setTag(R.id.btn_address, Boolean.valueOf(true));
      }
    }
    else
    {
      if (this.fragment.firstLogin)
      {
        this.fragment.firstLogin = false;
        this.fragment.startTimer();
      }
      // A failed query stops its timer and drops handler entries posted with this token, so
      // nothing from it runs later.
      this.fragment.animation.cancel();
      this.fragment.handler.removeCallbacksAndMessages(GoogleMapFragment.ADDRESS_TIMEOUT_TOKEN);
      this.fragment.addressQueryView.setTag(R.id.btn_address, Boolean.valueOf(false));
      // No reply and "1" each get their own message, then the idle text 1000 ms later. Any other
      // reply shows nothing more.
      if (paramReturnValue.result == null)
      {
        this.fragment.progressText.showText(R.string.device_no_answer, 0L, null, false);
        this.fragment.progressText.showText(R.string.query_location_end, 1000L, null, true);
      }
      else if ("1".equals(str))
      {
        this.fragment.progressText.showText(R.string.send_failed, 0L, null, false);
        this.fragment.progressText.showText(R.string.query_location_end, 1000L, null, true);
      }
    }
  }
}
