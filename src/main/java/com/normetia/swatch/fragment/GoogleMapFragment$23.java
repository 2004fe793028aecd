/*
 * Loads the current device's detail and applies it to the map screen. request hands the api id to
 * loadDevice, which posts the serial number and stores the parsed Device in fragment.device.
 * response applies a successful reply: it draws the geofence circle and takes the device config.
 * From that config it sets the work mode, the four phone numbers, the open number popup and the
 * power button, and then records model and selectedIndex for the work-mode popup. It shares
 * ManbuConfig.curUser, ManbuConfig.CurDevice and many fragment fields with the rest of the screen.
 */
package com.normetia.swatch.fragment;

import com.normetia.swatch.R;

import com.google.android.gms.maps.model.LatLng;
import com.normetia.swatch.config.Api;
import com.normetia.swatch.config.ApiAction;
import com.normetia.swatch.config.ManbuConfig;
import com.normetia.swatch.entity.Device;
import com.normetia.swatch.entity.ReturnValue;
import com.normetia.swatch.entity.User;
import com.normetia.swatch.util.ApiClient;

import java.util.HashMap;
import java.util.Map;

class GoogleMapFragment$23
extends ApiAction
{
  final GoogleMapFragment fragment;
  
  GoogleMapFragment$23(GoogleMapFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public Object request(int api)
  {
    return loadDevice(api);
  }
  
  /**
   * Returns the Device parsed by ApiClient, or the unchanged fragment.device when the request is
   * skipped.
   */
  public Device loadDevice(int api)
  {
    this.fragment.logger.info("LoadDeviceDetailTask", "LoadDeviceDetailTask开始获取设备信息...");
    Map params = new HashMap<>();
    // Falls back to the activity cache when no user is set. With still no user, or no current
    // device yet, no request is sent and the previous deviceDetail is returned.
    if (ManbuConfig.curUser == null) {
      // The cached object is cast to User. If it is also null, the request below is skipped.
      ManbuConfig.curUser = (User)this.fragment.activity.loadObject("curUser");
    }
    if (ManbuConfig.curUser != null && ManbuConfig.CurDevice != null)
    {
      params.put("SerialNumber", ManbuConfig.getCurDeviceSerialnumber());
      this.fragment.device = ApiClient.getInstance().request(Api.getApi(api), params, Device.class, this.fragment.activity);
    }
    return this.fragment.device;
  }
  
  @Override
  public void response(ReturnValue value)
  {
    // result is cast before the success check; on a failed reply nothing else is changed.
    Device result = (Device)value.result;
    this.fragment.logger.info("loadDeviceDetail()", "获取完毕！result: " + result);
    if (value.isSuccess)
    {
      // The reply applied here is the current detail, whatever an overlapping load left in device.
      this.fragment.device = result;
      // The fence centre comes from the GF offsets, and a circle is drawn only for a positive
      // width.
      LatLng fenceCenter = new LatLng(result.getGF_Offset_Lat(), result.getGF_Offset_Lng());
      if (result.getGF_Width() > 0)
      {
        // device was just set to result, so width is result's GF_Width. The 500 fallback applies
        // only when device is null.
        int width = this.fragment.device != null ? this.fragment.device.getGF_Width() : 500;
        this.fragment.drawCircle(fenceCenter, width);
      }
      this.fragment.deviceConfig = this.fragment.device.getSHX520Device_Config();
      boolean hasConfig = this.fragment.deviceConfig != null;
      if (hasConfig) {
        // When a config exists, the same mode is passed to switchWorkMode again below. Without
        // one, only the later call runs, with -1.
        ManbuConfig.switchWorkMode(this.fragment.activity, this.fragment.deviceConfig.getWorkMode());
      }
      // Each slot falls back to "" when there is no config or no number: 0 button 1, 1 button 2, 2
      // SOS, 3 listen.
      this.fragment.phoneNumbers[0] = hasConfig && this.fragment.deviceConfig.getButtonNo1() != null ? this.fragment.deviceConfig.getButtonNo1() : "";
      this.fragment.phoneNumbers[1] = hasConfig && this.fragment.deviceConfig.getButtonNo2() != null ? this.fragment.deviceConfig.getButtonNo2() : "";
      this.fragment.phoneNumbers[2] = hasConfig && this.fragment.deviceConfig.getSOSNo() != null ? this.fragment.deviceConfig.getSOSNo() : "";
      this.fragment.phoneNumbers[3] = hasConfig && this.fragment.deviceConfig.getListenNo() != null ? this.fragment.deviceConfig.getListenNo() : "";
      // Refreshes the number shown in the open edit popup
      if ((this.fragment.inputPopup != null) && (this.fragment.inputPopup.isShowing()))
      {
        // The tag must hold an Integer drawable id. Any other id leaves phoneNumber as it was, but
        // the text is still rewritten with it.
        switch ((Integer)this.fragment.numberEdit.getTag())
        {
        case R.drawable.ic_call: 
          this.fragment.phoneNumber = this.fragment.phoneNumbers[0];
          break;
        case R.drawable.ic_listen: 
          this.fragment.phoneNumber = this.fragment.phoneNumbers[3];
          break;
        case R.drawable.ic_sms: 
          this.fragment.phoneNumber = this.fragment.phoneNumbers[1];
          break;
        case R.drawable.ic_sos: 
          this.fragment.phoneNumber = this.fragment.phoneNumbers[2];
          break;
        default: 
          break;
        }
        this.fragment.numberEdit.setText(this.fragment.phoneNumber);
      }
      // model still holds the previous reply's mode here, because it is updated only further down.
      if ((this.fragment.model == 1) && (hasConfig))
      {
        // The state is compared as the string "true". The tag under key btn_power records the same
        // state as a Boolean: true goes with power_normal.
        if ("true".equals(this.fragment.deviceConfig.getBluetoothState()))
        {
          this.fragment.btnPower.setBackgroundResource(R.drawable.power_normal);
          this.fragment.btnPower.setTag(R.id.btn_power, Boolean.valueOf(true));
        }
        else
        {
          this.fragment.btnPower.setBackgroundResource(R.drawable.power_incentral);
          this.fragment.btnPower.setTag(R.id.btn_power, Boolean.valueOf(false));
        }
      }
      int workMode;
      // -1 marks a device without config; the work-mode popup pre-selects mode_1 for it.
      if (this.fragment.deviceConfig != null) {
        workMode = this.fragment.deviceConfig.getWorkMode();
      } else {
        workMode = -1;
      }
      ManbuConfig.switchWorkMode(this.fragment.activity, workMode);
      this.fragment.model = workMode;
      // Modes other than 1 and 2 keep the previous selectedIndex.
      switch (workMode)
      {
      case 1: 
        this.fragment.selectedIndex = R.id.mode_1;
        break;
      case 2: 
        this.fragment.selectedIndex = R.id.shr;
        break;
      default: 
        break;
      }
    }
  }
}
