/*
 * Computes each item text from its index on demand, so no list is stored.
 */
package com.normetia.swatch.view.date;

/**
 * The numbers minValue to maxValue (both included) as wheel items, at least two digits each.
 */
public class NumericWheelAdapter {
	private final int minValue;
	private final int maxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	public int getItemsCount() {
		// 1 to 12 gives 12; a maxValue below minValue gives zero or less.
		return maxValue - minValue + 1;
	}

	/** The item at index, or null outside the range. */
	public String getItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		// %02d pads 5 to "05" and leaves 2015 as it is.
		return String.format("%02d", minValue + index);
	}

	/** The length of the longest item, for measuring the wheel. */
	public int getMaximumLength() {
		// Compares only the first and last item, e.g. 4 for 1990 to 2100; it needs at least one
		// item, since getItem returns null outside the range.
		return Math.max(getItem(0).length(), getItem(getItemsCount() - 1).length());
	}
}
