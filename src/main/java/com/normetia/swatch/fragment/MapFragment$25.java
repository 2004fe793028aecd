package com.normetia.swatch.fragment;

import android.widget.PopupWindow;

class MapFragment$25 implements PopupWindow.OnDismissListener {
    MapFragment fragment;

    @Override
    public void onDismiss() {
        this.fragment.mapReady = false;
        this.fragment.locateButton.setImageResource(2130837649);
    }
}
