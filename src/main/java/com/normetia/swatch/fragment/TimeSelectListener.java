/*
 * Routes taps on the playback window's time inputs to GoogleMapFragment.showTimePicker, passing
 * the EditText the chosen time should go to.
 */
package com.normetia.swatch.fragment;

import android.view.View;

import com.normetia.swatch.R;

/**
 * Click listener of the playback window's time fields and their buttons: opens the time picker for
 * the start or the end field.
 */
class TimeSelectListener implements View.OnClickListener {
    final GoogleMapFragment fragment;

    TimeSelectListener(GoogleMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A field and its button fall through to the same case, so both open the picker for
            // the same EditText.
            case R.id.editText_startime:
            case R.id.button_starttime:
                fragment.showTimePicker(fragment.startEdit);
                break;
            case R.id.editText_endtime:
            case R.id.button_endtime:
                fragment.showTimePicker(fragment.endEdit);
                break;
            default:
                break;
        }
    }
}
