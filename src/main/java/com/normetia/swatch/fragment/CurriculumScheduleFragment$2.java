/*
 * Keeps the fragment's switchState in step with the on/off switch and saves the whole schedule on
 * every toggle.
 */
package com.normetia.swatch.fragment;

import android.view.View;

import com.normetia.swatch.view.SwitchView;

class CurriculumScheduleFragment$2 implements SwitchView.OnSwitchChangeListener {
    final CurriculumScheduleFragment fragment;

    CurriculumScheduleFragment$2(CurriculumScheduleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSwitchChanged(View sv, boolean isOn) {
        // On maps to 1 and off to 0, the two values the query response also reads.
        if (isOn) {
            fragment.switchState = 1;
        } else {
            fragment.switchState = 0;
        }
        // The upload sends the full class list with the new state.
        fragment.uploadClassInfo();
    }
}
