/*
 * An API action that posts a parameter map supplied by the caller to the endpoint for the method
 * code. It goes through the shared ApiClient instance rather than the fragment's client. It shows
 * a short send-success toast only when the call succeeds; a failure shows nothing.
 */
package com.normetia.swatch.fragment;

import android.widget.Toast;

import com.normetia.swatch.R;
import com.normetia.swatch.config.Api;
import com.normetia.swatch.config.ApiAction;
import com.normetia.swatch.entity.ReturnValue;
import com.normetia.swatch.util.ApiClient;

import java.util.Map;

class GoogleMapFragment$18 extends ApiAction {

	private Map params;
	GoogleMapFragment fragment;

	GoogleMapFragment$18(final GoogleMapFragment fragment, final Map params) {
		this.fragment = fragment;
		this.params = params;
	}

	@Override
	public boolean isSuccessed(final Object data) {
		return checkSuccess((String) data);
	}

	@Override
	public Object request(final int method) {
		return sendRequest(method);
	}

	public String sendRequest(final int method) {
		final String url = Api.getApi(method);
		return ApiClient.getInstance().request(url, params, String.class,
				fragment.activity);
	}

	@Override
	public void response(final ReturnValue value) {
		if (value.isSuccess) {
			// A duration argument of 0 is Toast.LENGTH_SHORT.
			Toast.makeText(
					fragment.activity,fragment.activity.getResources().getString(R.string.map_tip_send_success),0).show();
		}
	}

	/**
	 * Defers entirely to the base check, so success follows the default ApiAction rule.
	 */
	public boolean checkSuccess(final String data) {
		return super.isSuccessed(data);
	}

}
