/*
 * Keeps a fallback value for each date part, and gives each wheel that exists a numeric adapter
 * starting at that part. The year and month wheels call fitDays on change, so the day wheel offers
 * only days the chosen month has. getYear, getMonth and getTime prefer a wheel's current item over
 * the stored value. screenWidth or screenHeight must be set before initDateTimePicker for the text
 * to scale; otherwise the wheels keep their own text size.
 */
package com.normetia.swatch.view.date;

import android.view.View;

import com.normetia.swatch.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * Drives the date and time wheels inside a view: WheelViews with the ids year, month, day, hour
 * and minute, each optional. A part without its wheel keeps the value it was given (at first the
 * current time), so getTime() is always "yyyy-MM-dd HH:mm" (only "yyyy-MM-dd" without time).
 */
public class WheelMain {
	/**
	 * Year item 0 stands for this year, so 2000 is item 10.
	 */
	private static final int START_YEAR = 1990;
	private static final int END_YEAR = 2100;

	/**
	 * Screen size in pixels, set by the caller; zero in both leaves the wheels' own text size.
	 */
	public int screenWidth;
	public int screenHeight;

	private final boolean hasSelectTime;
	private final WheelView yearWheel;
	private final WheelView monthWheel;
	private final WheelView dayWheel;
	private final WheelView hourWheel;
	private final WheelView minuteWheel;
	// the parts whose wheel is missing; month is zero-based as in Calendar
	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;

	public WheelMain(View view) {
		this(view, true);
	}

	public WheelMain(View view, boolean hasSelectTime) {
		this.hasSelectTime = hasSelectTime;
		yearWheel = (WheelView) view.findViewById(R.id.year);
		monthWheel = (WheelView) view.findViewById(R.id.month);
		dayWheel = (WheelView) view.findViewById(R.id.day);
		hourWheel = (WheelView) view.findViewById(R.id.hour);
		minuteWheel = (WheelView) view.findViewById(R.id.minute);
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
	}

	/** Sets the wheels to the given time; month is zero-based (Calendar.MONTH). */
	public void initDateTimePicker(int year, int month, int day, int hour, int minute) {
		this.year = year;
		this.month = month;
		this.day = day;
		this.hour = hour;
		this.minute = minute;
		// the text grows with the screen: 3% of its height, or 4% of its width
		int textSize = screenHeight > 0 ? screenHeight / 100 * 3 : screenWidth / 100 * 4;
		if (yearWheel != null) {
			setupWheel(yearWheel, new NumericWheelAdapter(START_YEAR, END_YEAR), year - START_YEAR, textSize);
			// The listener is set after setupWheel, so positioning the wheel here does not call
			// fitDays.
			yearWheel.setOnWheelChangedListener(new WheelView.OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldItem, int newItem) {
					fitDays();
				}
			});
		}
		if (monthWheel != null) {
			// The items show 1 to 12 while the index is the zero-based month, so month 2 shows
			// "03".
			setupWheel(monthWheel, new NumericWheelAdapter(1, 12), month, textSize);
			monthWheel.setOnWheelChangedListener(new WheelView.OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldItem, int newItem) {
					fitDays();
				}
			});
		}
		if (dayWheel != null) {
			// Set up after the year and month wheels are in place, so daysOfMonth already reads
			// their items.
			setupWheel(dayWheel, new NumericWheelAdapter(1, daysOfMonth()), day - 1, textSize);
		}
		if (hourWheel != null) {
			setupWheel(hourWheel, new NumericWheelAdapter(0, 23), hour, textSize);
			// Without time, the hour and minute wheels are still set up, only hidden, and getTime
			// ignores them.
			hourWheel.setVisibility(hasSelectTime ? View.VISIBLE : View.GONE);
		}
		if (minuteWheel != null) {
			setupWheel(minuteWheel, new NumericWheelAdapter(0, 59), minute, textSize);
			minuteWheel.setVisibility(hasSelectTime ? View.VISIBLE : View.GONE);
		}
	}

	private void setupWheel(WheelView wheel, NumericWheelAdapter adapter, int item, int textSize) {
		wheel.setAdapter(adapter);
		// The item goes through WheelView's range handling, so a value out of range is clamped, or
		// wrapped on a cyclic wheel.
		wheel.setCurrentItem(item, false);
		if (textSize > 0) {
			wheel.textSize = textSize;
			// requestLayout because WheelView measures its size from textSize.
			wheel.requestLayout();
		}
	}

	/** The day wheel offers as many days as the chosen month has. */
	private void fitDays() {
		if (dayWheel == null) {
			return;
		}
		// setAdapter pulls an index past the new last day back to it, e.g. day 31 (item 30)
		// becomes 28 when February of a non-leap year is chosen; a day that still exists is kept.
		int chosenDay = dayWheel.getCurrentItem();
		dayWheel.setAdapter(new NumericWheelAdapter(1, daysOfMonth()));
		dayWheel.setCurrentItem(chosenDay, false);
	}

	private int daysOfMonth() {
		Calendar calendar = Calendar.getInstance();
		// clear drops the current time fields, and day 1 means the month is never rolled over by a
		// day it lacks.
		calendar.clear();
		calendar.set(getYear(), getMonth(), 1);
		// e.g. 29 for February of a leap year, 30 for April.
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Affects later setCurrentItem calls too, which wrap instead of clamping on a cyclic wheel.
	 */
	public void setCyclic(boolean cyclic) {
		for (WheelView wheel : new WheelView[]{yearWheel, monthWheel, dayWheel, hourWheel, minuteWheel}) {
			if (wheel != null) {
				wheel.setCyclic(cyclic);
			}
		}
	}

	private int getYear() {
		return yearWheel != null ? START_YEAR + yearWheel.getCurrentItem() : year;
	}

	private int getMonth() {
		return monthWheel != null ? monthWheel.getCurrentItem() : month;
	}

	public String getTime() {
		// Wheel indexes become calendar numbers here: items 10, 2 and 0 on the year, month and day
		// wheels give "2000-03-01".
		int chosenDay = dayWheel != null ? dayWheel.getCurrentItem() + 1 : day;
		// Locale.US keeps ASCII digits whatever the device locale is.
		String date = String.format(Locale.US, "%04d-%02d-%02d", getYear(), getMonth() + 1, chosenDay);
		if (!hasSelectTime) {
			return date;
		}
		int chosenHour = hourWheel != null ? hourWheel.getCurrentItem() : hour;
		int chosenMinute = minuteWheel != null ? minuteWheel.getCurrentItem() : minute;
		return date + String.format(Locale.US, " %02d:%02d", chosenHour, chosenMinute);
	}
}
