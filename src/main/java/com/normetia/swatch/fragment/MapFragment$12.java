/*
 * Animation listener for the locate query. When the watched animation starts, it pulses the
 * secondary icon with an endlessly repeating three-second fade-in and shows the start hint text.
 * When it ends, it hides the query icons, stops their animations, shows the done icon and clears
 * the busy flag tagged on the query icon.
 */
package com.normetia.swatch.fragment;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.normetia.swatch.R;

class MapFragment$12 implements Animation.AnimationListener
{
  final MapFragment outerFragment;

  MapFragment$12(MapFragment fragment)
  {
    outerFragment = fragment;
  }

  @Override
  public void onAnimationEnd(Animation paramAnimation)
  {
    outerFragment.queryStatusIcon.setVisibility(View.GONE);
    outerFragment.queryIcon.clearAnimation();
    outerFragment.queryIcon.setVisibility(View.GONE);
    outerFragment.queryIconSecondary.setVisibility(View.GONE);
    outerFragment.queryDoneIcon.setVisibility(View.VISIBLE);
    outerFragment.queryIconSecondary.clearAnimation();
    outerFragment.queryIcon.setTag(R.id.locateBusyStatusIcon, Boolean.valueOf(false));
  }

  @Override
  public void onAnimationRepeat(Animation paramAnimation)
  {
  }

  @Override
  public void onAnimationStart(Animation paramAnimation)
  {
    AlphaAnimation localAlphaAnimation = new AlphaAnimation(0.0F, 1.0F);
    localAlphaAnimation.setDuration(3000L);
    // A repeat count of -1 is Animation.INFINITE, so this fade runs until clearAnimation is called
    // in onAnimationEnd.
    localAlphaAnimation.setRepeatCount(-1);
    outerFragment.queryIconSecondary.startAnimation(localAlphaAnimation);
    outerFragment.progressTextView.showText("", false);
    outerFragment.progressTextView.setText(R.string.query_location_start_hint);
    outerFragment.progressTextView.setVisibility(View.VISIBLE);
  }
}
