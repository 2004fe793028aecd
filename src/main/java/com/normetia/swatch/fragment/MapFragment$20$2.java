/*
 * Background request that saves all four numbers of the current device in one call. It puts the
 * edited value into its slot in addressParts, then sends slots 0 to 3 as ButtonNo1, ButtonNo2,
 * SOSNo and ListenNo. The reply is handled the same way as the listen-only request: the server
 * text on success, then the popup is closed.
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

class MapFragment$20$2 extends ApiAction {
    final MapFragment$20 parent;

    MapFragment$20$2(MapFragment$20 parent) {
        super();
        this.parent = parent;
    }

    @Override
    public Object request(int code) {
        return this.requestButtonConfig(code);
    }

    public String requestButtonConfig(int code) {
        Map params = new HashMap();
        // The confirm button's tag gives the slot being edited. For example, tag 2 replaces the
        // SOS number, and the other three slots are resent with their last loaded values. A tag
        // outside 0 to 3 throws on the array write. MapFragment$20 routes tag 3 elsewhere, so this
        // class gets the other values.
        int editingIndex = (Integer) this.parent.fragment.editConfirmButton.getTag();
        this.parent.fragment.addressParts[editingIndex] = this.parent.fragment.editValue;
        params.put("Serialnumber", ManbuConfig.CurDevice.getSerialnumber());
        params.put("ButtonNo1", this.parent.fragment.addressParts[0]);
        params.put("ButtonNo2", this.parent.fragment.addressParts[1]);
        params.put("SOSNo", this.parent.fragment.addressParts[2]);
        params.put("ListenNo", this.parent.fragment.addressParts[3]);
        return this.parent.fragment.apiClient.request(Api.getApi(code), params, String.class, this.parent.fragment.activity);
    }

    @Override
    public void response(ReturnValue returnValue) {
        // On success the details are reloaded, so addressParts is rebuilt from what the server now
        // holds.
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
