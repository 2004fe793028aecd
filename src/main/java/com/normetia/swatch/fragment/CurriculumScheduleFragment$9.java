package com.normetia.swatch.fragment;

import com.b.a.aj;
import com.b.a.aq;
import com.b.c.a_2;

/**
 * Drives the hide animation of one lesson's time button.
 */
class CurriculumScheduleFragment$9 implements aq {
    final CurriculumScheduleFragment fragment;
    private final int position;

    CurriculumScheduleFragment$9(CurriculumScheduleFragment fragment, int i) {
        this.fragment = fragment;
        this.position = i;
    }

    @Override
    public void a(aj animation) {
        Float val = (Float) animation.k();
        a_2.a(fragment.timeButtons[this.position], val.floatValue());
        a_2.b(fragment.timeButtons[this.position], 0.0f);
        a_2.c(fragment.timeButtons[this.position], fragment.timeButtons[this.position].getMeasuredHeight() / 2);
        a_2.d(fragment.timeButtons[this.position], val.floatValue());
        a_2.e(fragment.timeButtons[this.position], val.floatValue());
        // Only the last frame of the 1 to 0 run reaches exactly 0. Only then is the button hidden
        // again (4 is View.INVISIBLE), so a later show can detect it.
        if (val.floatValue() == 0.0f) {
            fragment.timeButtons[this.position].setVisibility(4);
        }
    }
}
