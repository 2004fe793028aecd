/*
 * An API action that saves the entered phone number as the listen number. It writes the number
 * into slot 3 of the phone-number array and sends it with the current device's serial number. When
 * the result comes back, it shows a success or failure toast and reloads device details on
 * success. The input popup is dismissed in either case.
 */
package com.normetia.swatch.fragment;

import com.normetia.swatch.R;
import com.normetia.swatch.config.Api;
import com.normetia.swatch.config.ApiAction;
import com.normetia.swatch.config.ManbuConfig;
import com.normetia.swatch.entity.ReturnValue;
import com.normetia.swatch.util.ToastUtil;

import java.util.HashMap;

class GoogleMapFragment$19$1 extends ApiAction {
    final GoogleMapFragment$19 owner;

    GoogleMapFragment$19$1(GoogleMapFragment$19 owner) {
        this.owner = owner;
    }

    @Override
    public Object request(int method) {
        return this.sendRequest(method);
    }

    public String sendRequest(int method) {
        HashMap map = new HashMap();
        int which = ((Integer)this.owner.fragment.okButton.getTag()).intValue();
        // Slot 3 holds the listen number, matching the ListenNo key in GoogleMapFragment$19$2. It
        // is written before the request, so the array keeps the new value even if the call fails.
        this.owner.fragment.phoneNumbers[3] = this.owner.fragment.phoneNumber;
        // CurDevice is dereferenced directly, so a current device must exist when this runs.
        map.put("Serialnumber", ManbuConfig.CurDevice.getSerialnumber());
        map.put("ListenNo", this.owner.fragment.phoneNumbers[3]);
        return this.owner.fragment.apiClient.request(Api.getApi(method), map, String.class, this.owner.fragment.activity);
    }

    @Override
    public void response(ReturnValue value) {
        if(value.isSuccess) {
            ToastUtil.show(this.owner.fragment.activity, R.string.map_tip_update_success);
            this.owner.fragment.loadDeviceDetail();
        }
        else {
            ToastUtil.show(this.owner.fragment.activity, R.string.map_tip_update_fail);
        }

        this.owner.fragment.inputPopup.dismiss();
    }
}
