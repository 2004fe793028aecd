/*
 * Dialog click listener whose onClick takes no action, so the click changes no fragment or device
 * state.
 */
package com.normetia.swatch.fragment;

import android.content.DialogInterface;

class MapFragment$2$6 implements DialogInterface.OnClickListener {
    final MapFragment$2 outerListener;

    MapFragment$2$6(MapFragment$2 listener) {
        outerListener = listener;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    }
}
