/*
 * Writes SDK debug messages to the Android log under one tag.
 */
package com.iflytek.cloud.core.util.log;

import android.util.Log;

public class LogWriter {
	private static final String TAG = "MSC";

	public static void log(String msg) {
		Log.d(TAG, msg);
	}
}
