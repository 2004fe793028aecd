/*
 * Confirm handler that calls setRemotePower(1) only when a current device exists and its online
 * state is 0. With no device or any other state, it shows a long failure toast instead.
 */
package com.normetia.swatch.fragment;

import android.content.DialogInterface;
import android.widget.Toast;

import com.normetia.swatch.R;
import com.normetia.swatch.config.ManbuConfig;

class GoogleMapFragment$2$4 implements DialogInterface.OnClickListener {
    final GoogleMapFragment$2 owner;

    GoogleMapFragment$2$4(GoogleMapFragment$2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(ManbuConfig.CurDevice != null && ManbuConfig.CurDevice.getDeviceOnLineState() == 0)
            this.owner.fragment.setRemotePower(1);
        else
            Toast.makeText(this.owner.fragment.activity, R.string.tip_send_mode_failture2, Toast.LENGTH_LONG).show();
    }
}
