package com.normetia.swatch.fragment;

import com.normetia.swatch.R;

import android.content.Intent;

import com.normetia.swatch.config.Api;
import com.normetia.swatch.config.ApiAction;
import com.normetia.swatch.config.ManbuConfig;
import com.normetia.swatch.util.ToastUtil;
import com.normetia.swatch.util.ApiClient;
import com.normetia.swatch.entity.ReturnValue;

import java.util.HashMap;
import java.util.Map;

class GoogleMapFragment$37 extends ApiAction
{
  final GoogleMapFragment fragment;
  /**
   * State captured when the action is made. The request sends Flag as its inverse, and the
   * response branches on it.
   */
  private final boolean connected;

  GoogleMapFragment$37(GoogleMapFragment paramGoogleMapFragment, boolean paramBoolean)
  {
    this.fragment = paramGoogleMapFragment;
    this.connected = paramBoolean;
  }

  @Override
  public boolean isSuccessed(Object paramObject)
  {
    return acceptResult((String)paramObject);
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
    localMap.put("Flag", Boolean.valueOf(!this.connected));
    return this.fragment.apiClient.request(Api.getApi(paramInt), localMap, String.class, this.fragment.activity);
  }

  // any reply counts as success
  public boolean acceptResult(String paramString)
  {
    return true;
  }

  @Override
  public void response(ReturnValue paramReturnValue)
  {
    // Only success while not connected sets the tag true. Success while connected and any failure
    // both set it false with the other background.
    if (paramReturnValue.isSuccess)
    {
      if (!this.connected)
      {
        ToastUtil.show(this.fragment.activity, this.fragment.activity.getResources().getString(R.string.command_sent));
        this.fragment.btnPower.setTag(R.id.btn_power, Boolean.valueOf(true));
        this.fragment.btnPower.setBackgroundResource(R.drawable.power_normal);
        Intent localIntent = new Intent("android.settings.BLUETOOTH_SETTINGS");
        this.fragment.startActivityForResult(localIntent, 3822);
        // ApiClient.cache is cleared only on this path, after the settings screen is
        // launched under code 3822.
        ApiClient.cache = null;
      }
      else
      {
        this.fragment.btnPower.setTag(R.id.btn_power, Boolean.valueOf(false));
        this.fragment.btnPower.setBackgroundResource(R.drawable.power_incentral);
      }
    }
    else
    {
      this.fragment.btnPower.setTag(R.id.btn_power, Boolean.valueOf(false));
      this.fragment.btnPower.setBackgroundResource(R.drawable.power_incentral);
    }
  }
}
