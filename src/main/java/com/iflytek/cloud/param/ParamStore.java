/*
 * Keeps engine parameters as an insertion-ordered map guarded by the instance lock. parse and
 * toString convert it to and from text. Setting a key again keeps the key's first position but
 * takes the new value.
 */
package com.iflytek.cloud.param;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Engine parameters in the order they were set. toString writes them the way parse reads them:
 * key=value pairs joined by commas.
 */
public class ParamStore {
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public synchronized void put(String key, String value) {
		params.put(key, value);
	}

	public synchronized boolean remove(String key) {
		return params.remove(key) != null;
	}

	public synchronized void clear() {
		params.clear();
	}

	/**
	 * Replaces every setting with the pairs in text. Pairs without a key or a value are skipped.
	 */
	public synchronized void parse(String text) {
		// Existing settings are dropped even when text holds no valid pair. A null text throws
		// from split after the map has been cleared.
		params.clear();
		for (String pair : text.split(",")) {
			int eq = pair.indexOf('=');
			// A pair with no '=' (eq -1) or starting with '=' (eq 0) is skipped. For example,
			// "a=1, =2,b" leaves only a=1.
			if (eq <= 0) {
				continue;
			}
			String key = pair.substring(0, eq).trim();
			// Only the first '=' splits the pair, so "k=a=b" gives key "k" and value "a=b". A
			// value that contains a comma cannot survive the round trip.
			String value = pair.substring(eq + 1).trim();
			if (key.length() > 0 && value.length() > 0) {
				params.put(key, value);
			}
		}
	}

	@Override
	public synchronized String toString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (sb.length() > 0)
				sb.append(',');
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		return sb.toString();
	}
}
