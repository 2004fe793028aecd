/*
 * Resolves and caches the SDK's working directory under the app's files directory, and reads whole
 * files into memory.
 */
package com.iflytek.cloud.core.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileUtil {
	private static String dir = null;

	/**
	 * The SDK's working directory, ending with a separator. The first call with a context fixes
	 * it; later calls, with or without a context, return the same path. Null until then.
	 */
	public static synchronized String getDir(Context context) {
		// The path is cached on the first call that has a context. A call with a null context
		// before that returns null and caches nothing.
		if (null == dir && null != context) {
			dir = context.getFilesDir().getAbsolutePath() + File.separator + "msc" + File.separator;
		}
		return dir;
	}

	/**
	 * The whole file, or null when it does not exist.
	 */
	public static byte[] readBytes(String path) throws IOException {
		File file = new File(path);
		// A missing path and a directory both give null, so callers cannot tell the two apart.
		if (!file.isFile()) {
			return null;
		}
		FileInputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			// The stream is closed in finally, so it is also released when a read throws and the
			// IOException reaches the caller.
			in.close();
		}
	}
}
