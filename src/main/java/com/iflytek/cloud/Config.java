/*
 * Holds one process-wide flag that SDK code can read and change.
 */
package com.iflytek.cloud;

public class Config {
	/**
	 * Whether the SDK may use the location permissions the app requests (SettingsManager checks it).
	 */
	public static boolean enabled = true;
}
