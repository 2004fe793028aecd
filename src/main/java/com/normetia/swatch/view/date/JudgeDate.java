/*
 * Parses strictly with SimpleDateFormat and then checks that the parse used every character.
 */
package com.normetia.swatch.view.date;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;

/**
 * Checks texts against a date pattern.
 */
public class JudgeDate {
	/** True when the whole of text is a real date in pattern, e.g. "2015-03-01 08:30" in "yyyy-MM-dd HH:mm". */
	public static boolean isDate(String text, String pattern) {
		if (text == null || text.length() == 0) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		// Strict parsing rejects dates such as day 30 of February instead of rolling them over.
		format.setLenient(false);
		ParsePosition position = new ParsePosition(0);
		// parse with a ParsePosition returns null instead of throwing, and the index check rejects
		// trailing text after a valid date.
		return format.parse(text, position) != null && position.getIndex() == text.length();
	}
}
