/*
 * Dialog button listener whose click handler is empty, so clicking the button runs no code of its
 * own.
 */
package com.normetia.swatch.fragment;

import android.content.DialogInterface;

class MapFragment$27 implements DialogInterface.OnClickListener {
    final MapFragment fragment;

    MapFragment$27(MapFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
