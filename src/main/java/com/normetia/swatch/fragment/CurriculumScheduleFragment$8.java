/*
 * Drives the show animation for one lesson's time button. Each frame of a 0→1 animator sets the
 * button's alpha and scale to the same value, growing it from its left edge.
 */
package com.normetia.swatch.fragment;

import android.view.View;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

class CurriculumScheduleFragment$8 implements ValueAnimator.AnimatorUpdateListener {
    final CurriculumScheduleFragment fragment;
    private final int finalPosition;

    CurriculumScheduleFragment$8(CurriculumScheduleFragment fragment, int i) {
        this.fragment = fragment;
        this.finalPosition = i;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animated value runs from 0 to 1 over the animator's duration.
        Float val = (Float) animation.getAnimatedValue();
        // The button is shown on the first frame because onCreateView leaves it hidden.
        if (fragment.timeButtons[this.finalPosition].getVisibility() == View.INVISIBLE) {
            fragment.timeButtons[this.finalPosition].setVisibility(View.VISIBLE);
        }
        ViewHelper.setAlpha(fragment.timeButtons[this.finalPosition], val.floatValue());
        // A pivot at x 0 and half the height makes the button grow rightwards from the middle of
        // its left edge.
        ViewHelper.setPivotX(fragment.timeButtons[this.finalPosition], 0.0f);
        ViewHelper.setPivotY(fragment.timeButtons[this.finalPosition], fragment.timeButtons[this.finalPosition].getMeasuredHeight() / 2);
        // Scaling with the alpha value means that at 0.5 the button is half size and half
        // transparent.
        ViewHelper.setScaleX(fragment.timeButtons[this.finalPosition], val.floatValue());
        ViewHelper.setScaleY(fragment.timeButtons[this.finalPosition], val.floatValue());
    }
}
