/*
 * Confirm button of the edit-number popup. It copies the typed text into fragment.editValue,
 * clears the field, and chooses the request by the button's tag: tag 3 sends only the listen
 * number (MapFragment$20$1), and any other tag sends the full number set (MapFragment$20$2).
 */
package com.normetia.swatch.fragment;

import android.view.View;

import com.normetia.swatch.config.Api;

/**
 * 编辑号码弹框确认按钮点击事件
 */
class MapFragment$20 implements View.OnClickListener {
    final MapFragment fragment;

    MapFragment$20(MapFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The text is stored on the fragment because the chosen request reads editValue later, on
        // the task runner, after the field has been cleared.
        this.fragment.editValue = this.fragment.editInput.getText().toString();
        this.fragment.editValue = this.fragment.editValue == null? "": this.fragment.editValue;
        this.fragment.editInput.setText("");
        if(((Integer) this.fragment.editConfirmButton.getTag()).intValue() == 3) {
            this.fragment.taskRunner.execute(Api.SHX520SetListenNo, new MapFragment$20$1(this), null);
        }
        else {
            this.fragment.taskRunner.execute(Api.SHX520SetManyPhoneConfig, new MapFragment$20$2(this), null);
        }
    }
}
