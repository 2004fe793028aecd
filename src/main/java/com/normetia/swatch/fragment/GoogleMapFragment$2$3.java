/*
 * Sends a work-mode change for the current device when a radio option is picked, then closes the
 * menu window.
 */
package com.normetia.swatch.fragment;

import android.widget.RadioGroup;

import com.normetia.swatch.R;
import com.normetia.swatch.config.Api;
import com.normetia.swatch.config.ManbuConfig;

import java.util.HashMap;
import java.util.Map;

class GoogleMapFragment$2$3 implements RadioGroup.OnCheckedChangeListener {

	final GoogleMapFragment$2 owner;

	GoogleMapFragment$2$3(GoogleMapFragment$2 owner) {
		this.owner = owner;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Mode 1 is the default for every option; only R.id.shr selects mode 2.
		int mode = 1;
		switch (checkedId) {
		case R.id.shr:
			mode = 2;
			break;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Serialnumber", ManbuConfig.getCurDeviceSerialnumber());
		params.put("Mode", mode);
		// The same map goes both to the action, which sends it, and to the runner as its params
		// argument.
		owner.fragment.taskRunner.execute(Api.SHX520SetWorkMode,
				new GoogleMapFragment$2$3$1(this, params), params);
		owner.fragment.menuWindow.dismiss();
	}

}
