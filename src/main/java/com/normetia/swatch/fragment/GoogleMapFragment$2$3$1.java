/*
 * An API action that sends a prepared parameter map, here the work-mode settings from
 * GoogleMapFragment$2$3, to the endpoint for the method code. On success it shows an update toast
 * and reloads the device details; on failure it does nothing.
 */
package com.normetia.swatch.fragment;

import com.normetia.swatch.R;
import com.normetia.swatch.config.Api;
import com.normetia.swatch.config.ApiAction;
import com.normetia.swatch.entity.ReturnValue;
import com.normetia.swatch.util.ToastUtil;

import java.util.Map;

class GoogleMapFragment$2$3$1 extends ApiAction {
	final GoogleMapFragment$2$3 owner;
	private final Map params;

	GoogleMapFragment$2$3$1(GoogleMapFragment$2$3 owner, Map map) {
		this.owner = owner;
		this.params = map;
	}

	@Override
	public Object request(int method) {
		return sendRequest(method);
	}

	public String sendRequest(int method) {
		String url = Api.getApi(method);
		return this.owner.owner.fragment.apiClient.request(url, this.params,
				String.class, this.owner.owner.fragment.activity);
	}

	@Override
	public void response(ReturnValue value) {
		if (!value.isSuccess)
			return;
		ToastUtil.show(
				this.owner.owner.fragment.activity,
				this.owner.owner.fragment.activity.getResources().getString(
						R.string.map_tip_update_success));
		// Reloading refreshes the fragment's device details after the server accepted the change.
		this.owner.owner.fragment.loadDeviceDetail();
	}
}
