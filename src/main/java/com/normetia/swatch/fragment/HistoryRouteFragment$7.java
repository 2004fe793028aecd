/*
 * Positive-button listener of the time-picker dialog; it is built with the wheel and the one text
 * field the dialog was opened for.
 */
package com.normetia.swatch.fragment;

import android.content.DialogInterface;
import android.widget.EditText;

import com.normetia.swatch.view.date.WheelMain;

class HistoryRouteFragment$7 implements DialogInterface.OnClickListener {
	final HistoryRouteFragment outer;
	private final WheelMain timeWheel;
	/**
	 * Fixed per dialog, so OK in a picker opened for the end time never writes the start field.
	 */
	private final EditText timeText;

	HistoryRouteFragment$7(final HistoryRouteFragment histRouteFragment,
			WheelMain timeWheel, EditText timeText) {
		outer = histRouteFragment;
		this.timeWheel = timeWheel;
		this.timeText = timeText;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// OK copies the wheel's time into the field the picker was opened for.
		timeText.setText(timeWheel.getTime());
		dialog.dismiss();
	}
}
