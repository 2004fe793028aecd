/*
 * Pre-draw hook that shows the first-login hint and moves the time picker layout so its centre
 * sits on the centre of the composer layout's control button, once per tag reset. The composer
 * layout's Boolean tag marks the work as done, so it must hold a Boolean before the first draw or
 * the unboxing fails. Returning true lets each frame draw.
 */
package com.normetia.swatch.fragment;

import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

class MapFragment$11 implements ViewTreeObserver.OnPreDrawListener
{
  final MapFragment outerFragment;

  MapFragment$11(MapFragment fragment)
  {
    outerFragment = fragment;
  }

  @Override
  public boolean onPreDraw()
  {
    if (!((Boolean)outerFragment.composerLayout.getTag()).booleanValue()) {
      outerFragment.logger.warn("onCreateView()", "重新校正布局!");
      outerFragment.showFirstLoginHint();
      RelativeLayout localView = outerFragment.composerLayout.getControlButton();
      FrameLayout.LayoutParams localLayoutParams = (FrameLayout.LayoutParams)outerFragment.timePickerLayout.getLayoutParams();
      int[] arrayOfInt = new int[2];

      // move the layout so that its centre lies on the centre of the control button
      outerFragment.timePickerLayout.getLocationOnScreen(arrayOfInt);
      int i = arrayOfInt[0] + outerFragment.timePickerLayout.getMeasuredWidth() / 2;
      int j = arrayOfInt[1] + outerFragment.timePickerLayout.getMeasuredHeight() / 2;
      localView.getLocationOnScreen(arrayOfInt);
      int k = arrayOfInt[0] + localView.getMeasuredWidth() / 2;
      int m = arrayOfInt[1] + localView.getMeasuredHeight() / 2;
      // Margins shift by the gap between the two centres. For example, a button centre x of 300
      // and a picker centre x of 200 add 100 to leftMargin.
      localLayoutParams.leftMargin = (k + localLayoutParams.leftMargin - i);
      localLayoutParams.topMargin = (m + localLayoutParams.topMargin - j);
      outerFragment.timePickerLayout.setLayoutParams(localLayoutParams);
      outerFragment.composerLayout.setTag(Boolean.valueOf(true));
    }
    return true;
  }
}
