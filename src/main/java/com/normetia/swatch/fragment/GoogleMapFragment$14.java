/*
 * Refreshes the fragment for the current device. A hidden fragment is skipped but still counts as
 * handled. Otherwise the device type, title and details are reloaded, and the device is placed on
 * the map if that has not happened yet. With no current device it returns false.
 */
package com.normetia.swatch.fragment;

import com.normetia.swatch.R;

import com.normetia.swatch.config.ManbuConfig;

class GoogleMapFragment$14 implements BaseFragment.ActionCallBack
{

	final GoogleMapFragment fragment;

	GoogleMapFragment$14(GoogleMapFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	@Override
	public boolean onAction()
	{
		boolean handled;
		if(this.fragment.isHidden())
		{
			handled = true;
		}
		else
		{
			fragment.updateDeviceType();

			if(ManbuConfig.CurDevice != null) 
			{
				this.fragment.titleText.setText(ManbuConfig.CurDevice.getDeviecName());
				// The details (fence, numbers, work mode) belong to the device just made current.
				fragment.loadDeviceDetail();
				this.fragment.logger.info("ActionCallBack", "\u8bbe\u5907\u52a0\u8f7d\u6210\u529f!");
				handled = true;
				// The map view's Boolean tag records whether the device is already on the map; a
				// null tag would throw when unboxed.
				if(!((Boolean)this.fragment.mapView.getTag(R.id.map_view_tag)).booleanValue()) 
				{
					fragment.initDeviceInMap();
				}
			}
			else 
			{
				handled = false;
			}
		}
		return handled;
	}
}
