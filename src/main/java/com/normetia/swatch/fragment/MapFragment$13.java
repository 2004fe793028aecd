/*
 * Server action that sends the current device's serial number to the API id it is given and
 * returns the reply as a string. Success needs both the base ApiAction check and a reply of
 * exactly "0". response shows the sent or failed hint according to the ReturnValue's isSuccess.
 */
package com.normetia.swatch.fragment;

import com.normetia.swatch.R;
import com.normetia.swatch.config.Api;
import com.normetia.swatch.config.ApiAction;
import com.normetia.swatch.config.ManbuConfig;
import com.normetia.swatch.entity.ReturnValue;
import com.normetia.swatch.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

class MapFragment$13 extends ApiAction
{
  MapFragment outerFragment;

  @Override
  public boolean isSuccessed(Object paramObject)
  {
    boolean isSuccessed = isResultOk((String)paramObject);
    return isSuccessed;
  }

  @Override
  public Object request(int paramInt)
  {
    return fetchData(paramInt);
  }

  public String fetchData(int apiAction)
  {
    Map para = new HashMap();
    para.put("Serialnumber", ManbuConfig.getCurDeviceSerialnumber());
    String result = outerFragment.apiClient.request(Api.getApi(apiAction), para, String.class, outerFragment.activity);
    return result;
  }

  public boolean isResultOk(String result)
  {
    return (super.isSuccessed(result)) && ("0".equals(result));
  }

  @Override
  public void response(ReturnValue paramReturnValue)
  {
    String result = (String)paramReturnValue.result;
    if (paramReturnValue.isSuccess)
      ToastUtil.show(outerFragment.activity, R.string.ask_send_success_hint);
    else
      ToastUtil.show(outerFragment.activity, R.string.ask_send_failed_hint);
  }
}
