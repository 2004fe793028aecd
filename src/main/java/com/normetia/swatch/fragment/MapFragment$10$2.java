/*
 * When the device-list popup is dismissed, spins the title icon back by 540 degrees about its
 * centre over one second, which mirrors the forward spin started when the popup opens.
 */
package com.normetia.swatch.fragment;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.PopupWindow;

class MapFragment$10$2 implements PopupWindow.OnDismissListener
{
  final MapFragment$10 outerCallback;

  MapFragment$10$2(MapFragment$10 callback)
  {
    outerCallback = callback;
  }

  @Override
  public void onDismiss()
  {
    Animation localRotateAnimation = new RotateAnimation(0.0F, -540.0F, 1, 0.5F, 1, 0.5F);
    localRotateAnimation.setDuration(1000L);
    outerCallback.outerFragment.titleIcon.startAnimation(localRotateAnimation);
  }
}
