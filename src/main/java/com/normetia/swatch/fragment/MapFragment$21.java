/*
 * Cancel button of the edit-number popup: clears the input and closes the popup, sending nothing
 * and leaving editValue and addressParts as they were.
 */
package com.normetia.swatch.fragment;

import android.view.View;

/**
 * 编辑号码弹框取消按钮点击事件
 */
class MapFragment$21 implements View.OnClickListener {
    final MapFragment fragment;

    MapFragment$21(MapFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.editInput.setText("");
        this.fragment.editPopup.dismiss();
    }
}
