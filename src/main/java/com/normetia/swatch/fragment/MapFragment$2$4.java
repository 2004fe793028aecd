package com.normetia.swatch.fragment;

import android.content.DialogInterface;
import android.widget.Toast;

import com.normetia.swatch.R;
import com.normetia.swatch.config.ManbuConfig;

/**
 * Dialog button that calls sendPowerSetCommand with 1 only when a current device exists with online state
 * 0. Otherwise a long toast says it is offline.
 */
class MapFragment$2$4 implements DialogInterface.OnClickListener {
    final MapFragment$2 outerListener;

    MapFragment$2$4(MapFragment$2 listener) {
        outerListener = listener;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        if ((ManbuConfig.CurDevice != null) && (ManbuConfig.CurDevice.getDeviceOnLineState() == 0)) {
            outerListener.fragment.sendPowerSetCommand(1);
        } else {
            Toast.makeText(outerListener.fragment.activity, R.string.device_offline, Toast.LENGTH_LONG).show();
        }
    }
}
