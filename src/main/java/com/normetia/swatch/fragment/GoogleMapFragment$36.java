package com.normetia.swatch.fragment;

import com.normetia.swatch.R;
import com.normetia.swatch.config.Api;
import com.normetia.swatch.config.ApiAction;
import com.normetia.swatch.config.ManbuConfig;
import com.normetia.swatch.util.ToastUtil;
import com.normetia.swatch.entity.ReturnValue;

import java.util.HashMap;
import java.util.Map;

/**
 * Has no constructor. fragment must be assigned before the action runs, since every method reads
 * it.
 */
class GoogleMapFragment$36 extends ApiAction
{
  GoogleMapFragment fragment;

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
    // Always sends Flag true, unlike the action that sends the inverse of its connected state.
    localMap.put("Flag", Boolean.valueOf(true));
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
    if (paramReturnValue.isSuccess)
    {
      // enable() is tried only when the adapter is off. A false return stops here with a toast and
      // no popup.
      if ((!this.fragment.bluetoothAdapter.isEnabled()) && (!this.fragment.bluetoothAdapter.enable()))
      {
        ToastUtil.show(this.fragment.activity, "蓝牙启动失败!");
      }
      else
      {
        // The popup and its five listeners are built once and reused on later opens.
        if (this.fragment.bluetoothPopup == null)
        {
          this.fragment.bluetoothPopup = new BluetoothPopupWindow(this.fragment, this.fragment.activity, -1, -1);
          this.fragment.bluetoothPopup.setOnSendClickListener(new GoogleMapFragment$36$1(this));
          this.fragment.bluetoothPopup.setOnScanClickListener(new GoogleMapFragment$36$2(this));
          this.fragment.bluetoothPopup.setOnConnectClickListener(new GoogleMapFragment$36$3(this));
          this.fragment.bluetoothPopup.setOnUnbondClickListener(new GoogleMapFragment$36$4(this));
          this.fragment.bluetoothPopup.setOnBondClickListener(new GoogleMapFragment$36$5(this));
          this.fragment.bluetoothPopup.setFocusable(true);
          this.fragment.bluetoothPopup.setOutsideTouchable(true);
          this.fragment.bluetoothPopup.setBackgroundDrawable(this.fragment.activity.getResources().getDrawable(R.drawable.bluetooth_popup_bg));
        }
        // Gravity 17 is CENTER. Any scan in progress is cancelled so a fresh one starts.
        this.fragment.bluetoothPopup.showAtLocation(this.fragment.btnPower, 17, 0, 0);
        if (this.fragment.bluetoothAdapter.isDiscovering())
          this.fragment.bluetoothAdapter.cancelDiscovery();
        this.fragment.bluetoothAdapter.startDiscovery();
      }
    }
  }
}
