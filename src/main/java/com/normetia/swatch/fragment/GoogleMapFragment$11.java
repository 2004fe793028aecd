/*
 * Drives the UI around the address-query animation. When it starts, a looping three-second fade-in
 * runs on the background and the progress text shows a loading message. When it ends, the query
 * views and background are hidden, the done view is shown, and the query view's local_loading tag
 * is reset to false.
 */
package com.normetia.swatch.fragment;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.normetia.swatch.R;

class GoogleMapFragment$11 implements Animation.AnimationListener {
    final GoogleMapFragment fragment;

    GoogleMapFragment$11(GoogleMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(3000L);
        // A repeat count of -1 is Animation.INFINITE, so the fade only stops when clearAnimation
        // is called in onAnimationEnd.
        alphaAnimation.setRepeatCount(-1);
        fragment.addressQueryBg.startAnimation(alphaAnimation);
        fragment.progressText.showText("", false);
        fragment.progressText.setText(R.string.tip_clear_ok);
        fragment.progressText.setLoading(true);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.addressQueryLoading.setVisibility(View.GONE);
        fragment.addressQueryView.clearAnimation();
        fragment.addressQueryView.setVisibility(View.GONE);
        fragment.addressQueryBg.setVisibility(View.GONE);
        fragment.addressQueryDone.setVisibility(View.VISIBLE);
        fragment.addressQueryBg.clearAnimation();
        fragment.addressQueryView.setTag(R.id.local_loading, false);
    }
}
