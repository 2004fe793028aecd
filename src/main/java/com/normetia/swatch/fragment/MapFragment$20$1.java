/*
 * Background request that sends only the listen number for the current device. On the reply it
 * shows the server's text, reloads the device details and closes the edit popup. MapFragment$20
 * starts it through taskRunner when the edited slot's tag is 3.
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

class MapFragment$20$1 extends ApiAction {
    final MapFragment$20 parent;

    MapFragment$20$1(MapFragment$20 parent) {
        super();
        this.parent = parent;
    }

    @Override
    public Object request(int code) {
        return this.requestListenNo(code);
    }

    public String requestListenNo(int code) {
        Map params = new HashMap();
        ((Integer) this.parent.fragment.editConfirmButton.getTag()).intValue();
        // Slot 3 of addressParts holds the listen number, the same slot MapFragment$24 fills from
        // getListenNo. It is overwritten before the request is sent, so if the send fails the
        // changed local value stays until the details reload.
        this.parent.fragment.addressParts[3] = this.parent.fragment.editValue;
        params.put("Serialnumber", ManbuConfig.CurDevice.getSerialnumber());
        params.put("ListenNo", this.parent.fragment.addressParts[3]);
        return this.parent.fragment.apiClient.request(Api.getApi(code), params, String.class, this.parent.fragment.activity);
    }

    @Override
    public void response(ReturnValue returnValue) {
        // The popup is dismissed whichever way this goes. Only success triggers
        // requestDeviceDetail, which reloads addressParts from the server.
        if(returnValue.isSuccess) {
            ToastUtil.show(this.parent.fragment.activity, returnValue.result.toString());
            this.parent.fragment.requestDeviceDetail();
        }
        else {
            ToastUtil.show(this.parent.fragment.activity, R.string.send_failed);
        }

        this.parent.fragment.editPopup.dismiss();
    }
}
