/*
 * Static one-line logging helpers over android.util.Log.
 */
package com.normetia.swatch.fragment;

import android.util.Log;

/**
 * Static logging for the map screens; every line goes to android.util.Log under the given tag.
 */
public class LogUtils {
	public static void debug(String tag, String msg) {
		// String.valueOf makes a null msg log as the text "null"; the same holds at every level.
		Log.d(tag, String.valueOf(msg));
	}

	public static void info(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void error(String tag, Throwable e) {
		// Passing e as well logs its stack trace, even when its message is null.
		Log.e(tag, String.valueOf(e.getMessage()), e);
	}
}
