/*
 * Drives the hide animation for one lesson's time button. It applies a 1→0 animator's value to
 * alpha and scale, about the left-middle pivot, and hides the button when the value hits 0.
 */
package com.normetia.swatch.fragment;

import android.view.View;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

class CurriculumScheduleFragment$9 implements ValueAnimator.AnimatorUpdateListener {
    final CurriculumScheduleFragment fragment;
    private final int position;

    CurriculumScheduleFragment$9(CurriculumScheduleFragment fragment, int i) {
        this.fragment = fragment;
        this.position = i;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Float val = (Float) animation.getAnimatedValue();
        // Alpha and scale follow the same value, so the shrink is the show animation in reverse.
        ViewHelper.setAlpha(fragment.timeButtons[this.position], val.floatValue());
        ViewHelper.setPivotX(fragment.timeButtons[this.position], 0.0f);
        // The pivot matches the show animation, so the button shrinks back towards its left edge.
        ViewHelper.setPivotY(fragment.timeButtons[this.position], fragment.timeButtons[this.position].getMeasuredHeight() / 2);
        ViewHelper.setScaleX(fragment.timeButtons[this.position], val.floatValue());
        ViewHelper.setScaleY(fragment.timeButtons[this.position], val.floatValue());
        // Only the last frame of the 1 to 0 run reaches exactly 0. Only then is the button hidden
        // again, so a later show can detect it.
        if (val.floatValue() == 0.0f) {
            fragment.timeButtons[this.position].setVisibility(View.INVISIBLE);
        }
    }
}
