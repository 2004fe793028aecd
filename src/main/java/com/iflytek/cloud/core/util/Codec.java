/*
 * Converts byte arrays to and from Base64. Encoding with DEFAULT flags breaks the output into
 * lines.
 */
package com.iflytek.cloud.core.util;

import android.util.Base64;

/**
 * links.dat is kept in plain Base64 (android.util.Base64, DEFAULT flags).
 */
public class Codec {
	public static byte[] encode(byte[] data) {
		return Base64.encode(data, Base64.DEFAULT);
	}

	public static byte[] decode(byte[] data) {
		return Base64.decode(data, Base64.DEFAULT);
	}
}
