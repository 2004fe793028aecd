/*
 * Loads the current device's details on a background call and applies them when the reply arrives.
 * The reply sets the geofence circle, deviceConfig, the four stored numbers, the open edit popup's
 * text, the Bluetooth power button and the work mode. loadDevice stores its result in
 * fragment.currentDevice as well as returning it, and response reads both returnValue.result and
 * currentDevice.
 */
package com.normetia.swatch.fragment;

import com.amap.api.maps.model.LatLng;
import com.normetia.swatch.R;
import com.normetia.swatch.config.Api;
import com.normetia.swatch.config.ApiAction;
import com.normetia.swatch.config.ManbuConfig;
import com.normetia.swatch.entity.Device;
import com.normetia.swatch.entity.ReturnValue;
import com.normetia.swatch.entity.User;
import com.normetia.swatch.util.ApiClient;

import java.util.HashMap;
import java.util.Map;

class MapFragment$24 extends ApiAction {
    final MapFragment fragment;

    MapFragment$24(MapFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public Object request(int code) {
        return this.loadDevice(code);
    }

    public Device loadDevice(int code) {
        this.fragment.logger.info("LoadDeviceDetailTask", "LoadDeviceDetailTask开始获取设备信息...");
        Map params = new HashMap();
        // If the user is missing in memory, it is restored from the object saved under "curUser".
        if(ManbuConfig.curUser == null) {
            ManbuConfig.curUser = (User) this.fragment.activity.loadObject("curUser");
        }

        // With no user even after restoring, no request is made and whatever currentDevice already
        // held is returned, possibly null.
        if(ManbuConfig.curUser != null) {
            params.put("SerialNumber", ManbuConfig.getCurDeviceSerialnumber());
            this.fragment.currentDevice = ApiClient.getInstance().request(Api.getApi(code), params, Device.class, this.fragment.activity);
        }

        return this.fragment.currentDevice;
    }

    @Override
    public void response(ReturnValue returnValue) {
        Device result = (Device)returnValue.result;
        this.fragment.logger.info("loadDeviceDetail()", "获取完毕！result: " + result);
        if(returnValue.isSuccess) {
            LatLng loc = new LatLng(result.getGF_Offset_Lat(), result.getGF_Offset_Lng());
            // A circle is drawn only when the reply's geofence width is above zero. Its radius
            // comes from currentDevice's width, and 500 is used only if currentDevice is null. For
            // example, a width of 300 draws a circle of radius 300 around the offset position.
            if(result.getGF_Width() > 0) {
                int region = 500;
                if(this.fragment.currentDevice != null) {
                    region = this.fragment.currentDevice.getGF_Width();
                }

                this.fragment.drawCircle(loc, region);
            }

            this.fragment.deviceConfig = this.fragment.currentDevice.getSHX520Device_Config();
            boolean hasConfig = this.fragment.deviceConfig != null;
            int newWorkMode = -1;
            if(hasConfig) {
                newWorkMode = this.fragment.deviceConfig.getWorkMode();
            }

            if(hasConfig) {
                ManbuConfig.switchWorkMode(this.fragment.activity, newWorkMode);
            }

            // A missing config or field becomes "" so no slot holds null. Slots 0 to 3 are
            // ButtonNo1, ButtonNo2, SOSNo and ListenNo, the same order MapFragment$20$2 sends.
            this.fragment.addressParts[0] = hasConfig && this.fragment.deviceConfig.getButtonNo1() != null? this.fragment.deviceConfig.getButtonNo1(): "";
            this.fragment.addressParts[1] = hasConfig && this.fragment.deviceConfig.getButtonNo2() != null? this.fragment.deviceConfig.getButtonNo2(): "";
            this.fragment.addressParts[2] = hasConfig && this.fragment.deviceConfig.getSOSNo() != null? this.fragment.deviceConfig.getSOSNo(): "";
            this.fragment.addressParts[3] = hasConfig && this.fragment.deviceConfig.getListenNo() != null? this.fragment.deviceConfig.getListenNo(): "";
            // If the edit popup is open, its text is refreshed to the reloaded value. editInput's
            // tag maps ic_call to slot 0, ic_sms to 1, ic_sos to 2 and ic_listen to 3.
            if(this.fragment.editPopup != null && this.fragment.editPopup.isShowing()) {
                switch((Integer) this.fragment.editInput.getTag()) {
                    case R.drawable.ic_call: {
                        this.fragment.editValue = this.fragment.addressParts[0];
                        break;
                    }
                    case R.drawable.ic_listen: {
                        this.fragment.editValue = this.fragment.addressParts[3];
                        break;
                    }
                    case R.drawable.ic_sms: {
                        this.fragment.editValue = this.fragment.addressParts[1];
                        break;
                    }
                    case R.drawable.ic_sos: {
                        this.fragment.editValue = this.fragment.addressParts[2];
                    }
                }

                this.fragment.editInput.setText(this.fragment.editValue);
            }

            // Only in page model 1 with a config. BluetoothState "true" together with online state
            // 0 gives power_normal and tag true. Anything else gives power_incentral and tag
            // false, stored under the key R.id.btnDevicePlanetVertically.
            if(this.fragment.pageModel == 1 && hasConfig) {
                if("true".equals(this.fragment.deviceConfig.getBluetoothState()) && ManbuConfig.CurDevice.getDeviceOnLineState() == 0) {
                    this.fragment.trackModeButton.setBackgroundResource(R.drawable.power_normal);
                    this.fragment.trackModeButton.setTag(R.id.btnDevicePlanetVertically, Boolean.valueOf(true));
                }
                else {
                    this.fragment.trackModeButton.setBackgroundResource(R.drawable.power_incentral);
                    this.fragment.trackModeButton.setTag(R.id.btnDevicePlanetVertically, Boolean.valueOf(false));
                }
            }

            // pageModel takes the config's work mode, or -1 without a config. selectedMode changes
            // only for 1 and 2. For example, work mode 2 sets mode_2, which MapFragment$2 then
            // checks when the map-type popup opens.
            newWorkMode = this.fragment.deviceConfig != null? this.fragment.deviceConfig.getWorkMode(): -1;
            ManbuConfig.switchWorkMode(this.fragment.activity, newWorkMode);
            this.fragment.pageModel = newWorkMode;
            switch(newWorkMode) {
                case 1: {
                    this.fragment.selectedMode = R.id.mode_1;
                    break;
                }
                case 2: {
                    this.fragment.selectedMode = R.id.mode_2;
                }
            }
        }

    }
}
