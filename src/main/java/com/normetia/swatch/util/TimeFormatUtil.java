/*
 * Zero-pads one-digit clock fields; negatives print unchanged, e.g. -3 gives "-3".
 */
package com.normetia.swatch.util;

/**
 * Formats the parts of a clock time for display.
 */
public class TimeFormatUtil {
	/** A part of a time with two digits: 7 gives "07", 45 gives "45". */
	public static String format(int value) {
		return value >= 0 && value < 10 ? "0" + value : String.valueOf(value);
	}
}
