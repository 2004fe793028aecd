/*
 * An API action that saves one of the fragment's four phone numbers, taking the slot from the OK
 * button's Integer tag. It then sends all four numbers with the device serial number, so the
 * server gets the full set each time. When the result comes back, it shows a success or failure
 * toast and reloads device details on success. The input popup is dismissed in either case.
 */
package com.normetia.swatch.fragment;

import com.normetia.swatch.R;
import com.normetia.swatch.config.Api;
import com.normetia.swatch.config.ApiAction;
import com.normetia.swatch.config.ManbuConfig;
import com.normetia.swatch.entity.ReturnValue;
import com.normetia.swatch.util.ToastUtil;

import java.util.HashMap;

class GoogleMapFragment$19$2 extends ApiAction {
    final GoogleMapFragment$19 owner;

    GoogleMapFragment$19$2(GoogleMapFragment$19 owner) {
        this.owner = owner;
    }

    @Override
    public Object request(int method) {
        return this.sendRequest(method);
    }

    public String sendRequest(int method) {
        HashMap map = new HashMap();
        int which = ((Integer)this.owner.fragment.okButton.getTag()).intValue();
        // The tag must be 0 to 3. For a tag of 2, the new number becomes SOSNo and the other three
        // are resent unchanged; a tag outside the array would throw.
        this.owner.fragment.phoneNumbers[which] = this.owner.fragment.phoneNumber;
        map.put("Serialnumber", ManbuConfig.CurDevice.getSerialnumber());
        map.put("ButtonNo1", this.owner.fragment.phoneNumbers[0]);
        map.put("ButtonNo2", this.owner.fragment.phoneNumbers[1]);
        map.put("SOSNo", this.owner.fragment.phoneNumbers[2]);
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
