/*
 * Handles the OK click in the number dialog. It reads and clears the entered number, then runs the
 * listen-number action when the OK button's tag is 3 and the full phone-config action for any
 * other tag.
 */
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
		this.fragment.phoneNumber = this.fragment.numberEdit.getText().toString();
		// Turns a null text into an empty string, so the actions always send a non-null number.
		this.fragment.phoneNumber = this.fragment.phoneNumber == null ? "" : this.fragment.phoneNumber;
		this.fragment.numberEdit.setText("");
		//更新监听号码
		if(Integer.class.cast(this.fragment.okButton.getTag()).intValue() == 3) 
		{
			this.fragment.taskRunner.execute(Api.SHX520SetListenNo, new GoogleMapFragment$19$1(this), null);
		}
		else
		{
			this.fragment.taskRunner.execute(Api.SHX520SetManyPhoneConfig, new GoogleMapFragment$19$2(this), null);
		}
	}

}
