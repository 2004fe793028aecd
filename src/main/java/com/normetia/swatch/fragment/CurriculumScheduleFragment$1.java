/*
 * Routes a click on the schedule header's settings button to the fragment's openSettings.
 */
package com.normetia.swatch.fragment;

import android.view.View;

class CurriculumScheduleFragment$1 implements View.OnClickListener {
    final CurriculumScheduleFragment fragment;

    CurriculumScheduleFragment$1(CurriculumScheduleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openSettings();
    }
}
