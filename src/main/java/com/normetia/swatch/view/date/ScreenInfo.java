/*
 * Reads the display metrics of the context's resources once, in the constructor, and returns their
 * pixel width and height.
 */
package com.normetia.swatch.view.date;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The size of the screen in pixels.
 */
public class ScreenInfo {
	private final DisplayMetrics metrics;

	public ScreenInfo(Context context) {
		metrics = context.getResources().getDisplayMetrics();
	}

	public int getWidth() {
		return metrics.widthPixels;
	}

	public int getHeight() {
		return metrics.heightPixels;
	}
}
