/*
 * An action callback that hides the map view, keeping its layout space, while the fragment is
 * visible, and always reports the action as handled.
 */
package com.normetia.swatch.fragment;

import android.view.View;

class GoogleMapFragment$15 implements BaseFragment.ActionCallBack
{

	final GoogleMapFragment fragment;

	GoogleMapFragment$15(GoogleMapFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	@Override
	public boolean onAction()
	{
		if(!this.fragment.isHidden())
		{
			this.fragment.mapView.setVisibility(View.INVISIBLE);
		}
		
		return true;
	}
}
