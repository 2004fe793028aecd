/*
 * An API action that sends the current device's serial number together with the power value given
 * at construction, then shows an update success or failure toast based on the result.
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

class GoogleMapFragment$17 extends ApiAction {

    final GoogleMapFragment fragment;
    /**
     * Fixed when the action is built and sent as the power parameter on every request this
     * instance makes.
     */
    private final int power;

    GoogleMapFragment$17(GoogleMapFragment fragment, int power) {
        super();
        this.fragment = fragment;
        this.power = power;
    }

    @Override
    public Object request(int method) {
        return this.sendRequest(method);
    }

    public String sendRequest(int method) {
        Map params = new HashMap();
        params.put("Serialnumber", ManbuConfig.getCurDeviceSerialnumber());
        params.put("power", power);
        String url = Api.getApi(method);

        return this.fragment.apiClient.request(url, params, String.class, this.fragment.activity);
    }

    @Override
    public void response(ReturnValue value) {
        // Success comes from the base ApiAction check, since isSuccessed is not overridden in this
        // class.
        if (value.isSuccess) {
            ToastUtil.show(this.fragment.activity, fragment.activity.getResources().getString(R.string.map_tip_update_success));
        } else {
            ToastUtil.show(this.fragment.activity, fragment.activity.getResources().getString(R.string.map_tip_update_fail));
        }
    }

}
