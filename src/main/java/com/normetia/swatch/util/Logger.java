/*
 * Each call writes "tag: msg" at its level under the owner's name; for an ApiClient logger,
 * error("post", x) logs "post: x" under tag ApiClient, and a null msg prints as "null".
 */
package com.normetia.swatch.util;

import android.util.Log;

/** Logs under the owner's class name, with the caller's tag in front of the message. */
public class Logger {
	private final String name;

	Logger(String name) {
		this.name = name;
	}

	public void debug(String tag, Object msg) {
		Log.d(name, tag + ": " + msg);
	}

	public void info(String tag, Object msg) {
		Log.i(name, tag + ": " + msg);
	}

	public void warn(String tag, Object msg) {
		Log.w(name, tag + ": " + msg);
	}

	public void error(String tag, Object msg) {
		Log.e(name, tag + ": " + msg);
	}
}
