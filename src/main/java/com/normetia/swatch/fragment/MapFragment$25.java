/*
 * When the popup it is attached to closes, it clears the fragment's mapReady flag and resets
 * locateButton's image to more_sel.
 */
package com.normetia.swatch.fragment;

import android.widget.PopupWindow;

import com.normetia.swatch.R;

class MapFragment$25 implements PopupWindow.OnDismissListener {
    MapFragment fragment;

    @Override
    public void onDismiss() {
        this.fragment.mapReady = false;
        this.fragment.locateButton.setImageResource(R.drawable.more_sel);
    }
}
