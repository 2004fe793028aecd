package com.normetia.swatch.fragment;

import android.view.View;

import com.normetia.swatch.config.Api;

class GoogleMapFragment$19 implements View.OnClickListener
{

	final GoogleMapFragment fragment;

	GoogleMapFragment$19(GoogleMapFragment fragment)
	{
	    super();
	    this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
		this.fragment.inputNo = this.fragment.listenNoEdit.getText().toString();
		this.fragment.inputNo = this.fragment.inputNo == null ? "" : this.fragment.inputNo;
		// Clears the field right away; the value lives on in inputNo.
		this.fragment.listenNoEdit.setText("");
		//更新监听号码
		if(Integer.class.cast(this.fragment.selectorView.getTag()).intValue() == 3) 
		{
			this.fragment.requestSender.send(Api.SHX520SetListenNo, new GoogleMapFragment$19$1(this), null);
		}
		else
		{
			this.fragment.requestSender.send(Api.SHX520SetManyPhoneConfig, new GoogleMapFragment$19$2(this), null);
		}
	}

}
