/*
 * Once layout has run, each time button is placed vertically centred on the row of its lesson
 * button.
 */
package com.normetia.swatch.fragment;

import android.widget.FrameLayout;

class CurriculumScheduleFragment$5 implements Runnable {
    final CurriculumScheduleFragment fragment;

    CurriculumScheduleFragment$5(CurriculumScheduleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        int dateButtonHeight = fragment.dayButtons[0].getHeight();
        // Example: day buttons 100 px high and time buttons 60 px high give a gap of (100 − 60) /
        // 2 = 20. Button 2 then gets a top margin of 2 × 100 + 20 = 220.
        int timeButtonHeightSpace = (dateButtonHeight - fragment.timeButtons[0].getHeight()) / 2;
        for (int i = 0; i < fragment.timeButtons.length; i++) {
            fragment.timeButtons[i].setTextColor(0xFF0B7079);
            ((FrameLayout.LayoutParams) fragment.timeButtons[i].getLayoutParams()).topMargin = (i * dateButtonHeight) + timeButtonHeightSpace;
            // the margin is changed in place, after layout: lay the button out again so it moves
            fragment.timeButtons[i].requestLayout();
        }
    }
}
