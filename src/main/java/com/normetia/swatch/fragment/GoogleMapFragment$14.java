package com.normetia.swatch.fragment;

import com.normetia.swatch.config.ManbuConfig;

class GoogleMapFragment$14 implements com.normetia.swatch.fragment.BaseFragment$ActionCallBack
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
		// A hidden fragment counts as handled without touching views.
		if(this.fragment.isHidden())
		{
			handled = true;
		}
		else
		{
			fragment.refreshDeviceInfo();

			if(ManbuConfig.CurDevice != null) 
			{
				this.fragment.deviceNameText.setText(ManbuConfig.CurDevice.getDeviecName());
				this.fragment.logger.info("ActionCallBack", "\u8bbe\u5907\u52a0\u8f7d\u6210\u529f!");
				handled = true;
				// The guide dialog shows only while this tag flag on the overlay is false.
				if(!((Boolean)this.fragment.overlayView.getTag(2131558848)).booleanValue()) 
				{
					fragment.showGuideDialog();
				}
			}
			else 
			{
				// Returns false when no current device is loaded yet.
				handled = false;
			}
		}
		return handled;
	}
}
