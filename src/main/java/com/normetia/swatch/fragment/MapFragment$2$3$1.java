/*
 * Server action for a work-mode change. It sends the prepared map to the given API id through the
 * fragment's apiClient. Only on success does it toast the reply text and request device details
 * again, so the fragment reloads the device's details.
 */
package com.normetia.swatch.fragment;

import com.normetia.swatch.config.Api;
import com.normetia.swatch.config.ApiAction;
import com.normetia.swatch.entity.ReturnValue;
import com.normetia.swatch.util.ToastUtil;

import java.util.Map;

class MapFragment$2$3$1 extends ApiAction
{
  final MapFragment$2$3 outerAction;
  private final Map params;

  MapFragment$2$3$1(MapFragment$2$3 action, Map paramMap)
  {
    outerAction = action;
    params = paramMap;
  }

  @Override
  public Object request(int paramInt)
  {
    return fetchData(paramInt);
  }

  public String fetchData(int paramInt)
  {
    return outerAction.outerListener.fragment.apiClient.request(Api.getApi(paramInt), params, String.class, outerAction.outerListener.fragment.activity);
  }

  @Override
  public void response(ReturnValue paramReturnValue)
  {
    if (paramReturnValue.isSuccess)
    {
      ToastUtil.show(outerAction.outerListener.fragment.activity, paramReturnValue.result.toString());
      outerAction.outerListener.fragment.requestDeviceDetail();
    }
  }
}
