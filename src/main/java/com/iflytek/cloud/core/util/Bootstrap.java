/*
 * Prepares the SDK's working directory at startup. It fixes the path through FileUtil.getDir and
 * creates the folders when they are missing.
 */
package com.iflytek.cloud.core.util;

import android.content.Context;

import com.iflytek.cloud.core.util.log.LogWriter;

import java.io.File;

public class Bootstrap {
	/**
	 * Creates the working directory (FileUtil.getDir) so the SDK's files can be written there.
	 */
	public static void init(Context context) {
		String dir = FileUtil.getDir(context);
		// The path is null only when no directory has been fixed yet and the context is null.
		if (null != dir) {
			File file = new File(dir);
			// An existing directory is kept as it is. A failed mkdirs is only logged, so startup
			// goes on, and later writes to that directory will fail.
			if (!file.isDirectory() && !file.mkdirs()) {
				LogWriter.log("cannot create " + dir);
			}
		}
	}
}
