/*
 * An API action that sends the current device's serial number to the endpoint chosen by the method
 * code, then shows a clear-footprint success or failure toast. The raw string reply counts as
 * success only when the base check passes and the body is exactly "0".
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

class GoogleMapFragment$12 extends ApiAction
{

	GoogleMapFragment fragment;

	@Override
	public boolean isSuccessed(final Object data)
	{
		return isZeroResult((String)data);
	}

	@Override
	public Object request(final int method)
	{
		return this.sendRequest(method);
	}
	
	public String sendRequest(final int method) {
		final Map params = new HashMap();
		params.put("Serialnumber", ManbuConfig.getCurDeviceSerialnumber());
		final String url = Api.getApi(method);
		return this.fragment.apiClient.request(url, params, String.class, this.fragment.activity);
	}

	public boolean isZeroResult(final String data) 
	{
		// For example, a body of "0" passes, while "1" or " 0" fails even if the base check
		// accepts it.
		return super.isSuccessed(data) && "0".equals(data);
	}

	@Override
	public void response(final ReturnValue value)
	{
		final String resp = (String)value.result;
		if(value.isSuccess) 
		{
			ToastUtil.show(this.fragment.activity, R.string.map_tip_clear_foot_print_success);
		} 
		else 
		{
			ToastUtil.show(this.fragment.activity, R.string.map_tip_clear_foot_print_fail);
		}				
	}

}
