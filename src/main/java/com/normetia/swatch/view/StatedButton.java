/*
 * A colour filter on the background follows the pressed state in drawableStateChanged, and
 * onMeasure replaces the measured size with any fixed width or height above zero.
 */
package com.normetia.swatch.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button whose background darkens while it is pressed, so any drawable or colour serves as its
 * background. setwidth/setheight fix the size it measures to.
 */
public class StatedButton extends Button {
	/**
	 * Translucent black laid over the background.
	 */
	private static final int PRESSED_SHADE = 0x55000000;

	private int width;
	private int height;

	public StatedButton(Context context) {
		super(context);
	}

	public StatedButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setwidth(int width) {
		this.width = width;
		requestLayout();
	}

	public void setheight(int height) {
		this.height = height;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Zero, the starting value, keeps the size super.onMeasure chose; e.g. setwidth(200) alone
		// gives 200 wide by the normally measured height.
		if (width > 0 || height > 0) {
			setMeasuredDimension(width > 0 ? width : getMeasuredWidth(), height > 0 ? height : getMeasuredHeight());
		}
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		Drawable background = getBackground();
		if (background == null) {
			return;
		}
		if (isPressed()) {
			// SRC_ATOP darkens only pixels the background already covers, so its transparent parts
			// stay transparent.
			background.setColorFilter(PRESSED_SHADE, PorterDuff.Mode.SRC_ATOP);
		} else {
			background.clearColorFilter();
		}
		invalidate();
	}
}
