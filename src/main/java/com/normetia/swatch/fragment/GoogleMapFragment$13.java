/*
 * An action callback that always reports the action as handled. Its branch on the fragment model
 * and the global work mode changes no state.
 */
package com.normetia.swatch.fragment;

import com.normetia.swatch.config.ManbuConfig;

class GoogleMapFragment$13 implements BaseFragment.ActionCallBack
{

	final GoogleMapFragment fragment;

	GoogleMapFragment$13(GoogleMapFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	@Override
	public boolean onAction()
	{
		if(this.fragment.model == 1 && ManbuConfig.S520WORK_MODE != 1)
		{
			int workMode = ManbuConfig.S520WORK_MODE;
		}
		
		return true;
	}
}
