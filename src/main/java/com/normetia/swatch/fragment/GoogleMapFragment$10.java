/*
 * Runs before a draw while the composer layout's tag is false. It moves the root layout so its
 * centre sits on the centre of the composer's control button. It then sets the tag to true and
 * unregisters itself. Both branches return true, so drawing always goes ahead.
 */
package com.normetia.swatch.fragment;

import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

class GoogleMapFragment$10
	implements android.view.ViewTreeObserver.OnPreDrawListener
{

	final GoogleMapFragment fragment;

	GoogleMapFragment$10(GoogleMapFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	@Override
	public boolean onPreDraw()
	{
		boolean handled;
		// The Boolean tag works as a done flag and must already be set, since a null tag would
		// throw when unboxed.
		if(((Boolean)fragment.composerLayout.getTag()).booleanValue() == false)
		{
			fragment.logger.warn("onCreateView()", "\u91cd\u65b0\u6821\u6b63\u5e03\u5c40!");
			fragment.showProgress();
			RelativeLayout controlButton = fragment.composerLayout.getControlButton();
			FrameLayout.LayoutParams layoutParams = ((FrameLayout.LayoutParams)fragment.rootLayout.getLayoutParams());
			int[] location = new int[2];
			fragment.rootLayout.getLocationOnScreen(location);
			// Both centres are taken in screen coordinates, so the two views can be compared even
			// when they sit in different parents.
			int pinCenterX = location[0] + fragment.rootLayout.getMeasuredWidth() / 2;
			int pinCenterY = location[1] + fragment.rootLayout.getMeasuredHeight() / 2;
			controlButton.getLocationOnScreen(location);
			int buttonCenterX = location[0] + controlButton.getMeasuredWidth() / 2;
			int buttonCenterY = location[1] + controlButton.getMeasuredHeight() / 2;
			// 将大头针移到控制按钮中心
			layoutParams.leftMargin = layoutParams.leftMargin + buttonCenterX - pinCenterX;
			// Same shift as the left margin above: with a button centre at y 500 and a pin centre
			// at y 420, topMargin grows by 80.
			layoutParams.topMargin = layoutParams.topMargin + buttonCenterY - pinCenterY;
			fragment.rootLayout.setLayoutParams(layoutParams);
			// A true tag stops the adjustment from running again if this listener is still called.
			fragment.composerLayout.setTag(Boolean.valueOf(true));
			ViewTreeObserver viewTreeObserver = fragment.composerLayout.getViewTreeObserver();
			// removeOnPreDrawListener throws on an observer that is no longer alive, so liveness
			// is checked first.
			if(viewTreeObserver.isAlive())
			{
				viewTreeObserver.removeOnPreDrawListener(this);
			}
			handled = true;
		}
		else
		{
			handled = true;
		}
		
		return handled;
	}
}
