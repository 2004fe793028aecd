/*
 * Server action that sends the power value captured at construction, with the current device's
 * serial number, to the API id it is given. It then shows the reply's text as a toast whatever the
 * outcome.
 */
package com.normetia.swatch.fragment;

import com.normetia.swatch.config.Api;
import com.normetia.swatch.config.ApiAction;
import com.normetia.swatch.config.ManbuConfig;
import com.normetia.swatch.entity.ReturnValue;
import com.normetia.swatch.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

class MapFragment$18 extends ApiAction
{
  final MapFragment outerFragment;
  private final int power;

  MapFragment$18(MapFragment fragment, int paramInt)
  {
    this.outerFragment = fragment;
    this.power = paramInt;
  }

  @Override
  public Object request(int paramInt)
  {
    return sendPowerRequest(paramInt);
  }

  public String sendPowerRequest(int paramInt)
  {
    Map localMap = new HashMap();
    localMap.put("Serialnumber", ManbuConfig.getCurDeviceSerialnumber());
    // The power value is fixed per instance, so each command with a different value needs a new
    // action.
    localMap.put("power", Integer.valueOf(this.power));

    return outerFragment.apiClient.request(Api.getApi(paramInt), localMap, String.class, outerFragment.activity);
  }

  @Override
  public void response(ReturnValue paramReturnValue)
  {
    ToastUtil.show(outerFragment.activity, paramReturnValue.result.toString());
  }
}
