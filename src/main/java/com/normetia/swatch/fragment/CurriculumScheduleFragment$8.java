package com.normetia.swatch.fragment;

import com.b.a.aj;
import com.b.a.aq;
import com.b.c.a_2;

/**
 * Drives the show animation of one lesson's time button.
 */
class CurriculumScheduleFragment$8 implements aq {
    final CurriculumScheduleFragment fragment;
    private final int finalPosition;

    CurriculumScheduleFragment$8(CurriculumScheduleFragment fragment, int i) {
        this.fragment = fragment;
        this.finalPosition = i;
    }

    @Override
    public void a(aj animation) {
        Float val = (Float) animation.k();
        // 4 is View.INVISIBLE and 0 is View.VISIBLE. The button is shown on the first frame
        // because onCreateView leaves it hidden.
        if (fragment.timeButtons[this.finalPosition].getVisibility() == 4) {
            fragment.timeButtons[this.finalPosition].setVisibility(0);
        }
        a_2.a(fragment.timeButtons[this.finalPosition], val.floatValue());
        a_2.b(fragment.timeButtons[this.finalPosition], 0.0f);
        a_2.c(fragment.timeButtons[this.finalPosition], fragment.timeButtons[this.finalPosition].getMeasuredHeight() / 2);
        a_2.d(fragment.timeButtons[this.finalPosition], val.floatValue());
        a_2.e(fragment.timeButtons[this.finalPosition], val.floatValue());
    }
}
