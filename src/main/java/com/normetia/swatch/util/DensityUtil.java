/*
 * Converts dp and sp sizes to whole pixels using the display metrics.
 */
package com.normetia.swatch.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Converts sizes given in dp or sp to pixels of the device's screen.
 */
public class DensityUtil {
	public static int dpToPx(Context context, float dp) {
		// Adding 0.5 before the cast rounds to nearest: 15 dp at density 1.5 is 22.5 px and
		// becomes 23.
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics()) + 0.5f);
	}

	public static int sp2px(Context context, float sp) {
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
				context.getResources().getDisplayMetrics()) + 0.5f);
	}
}
