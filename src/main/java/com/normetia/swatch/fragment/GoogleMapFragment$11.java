package com.normetia.swatch.fragment;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.normetia.swatch.R;

/**
 * On start pulses the tip view and shows the clear message; on end hides the loading views and
 * shows the ready view.
 */
class GoogleMapFragment$11 implements Animation.AnimationListener {
    final GoogleMapFragment fragment;

    GoogleMapFragment$11(GoogleMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(3000L);
        // -1 repeats forever; cleared again in onAnimationEnd.
        alphaAnimation.setRepeatCount(-1);
        fragment.tipView.startAnimation(alphaAnimation);
        fragment.tipBar.setTip("", false);
        fragment.tipBar.setText(R.string.tip_clear_ok);
        fragment.tipBar.setActive(true);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.pointerView.setVisibility(View.GONE);
        fragment.loadingView.clearAnimation();
        fragment.loadingView.setVisibility(View.GONE);
        fragment.tipView.setVisibility(View.GONE);
        fragment.readyView.setVisibility(View.VISIBLE);
        fragment.tipView.clearAnimation();
        // Resets this tag key's flag once every loading view is hidden.
        fragment.loadingView.setTag(2131558714, false);
    }
}
