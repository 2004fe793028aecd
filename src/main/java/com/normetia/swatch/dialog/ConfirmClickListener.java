/*
 * Confirm-button handler for TimePickerDialog: copies the four wheel positions into the dialog,
 * then accepts the range only if the start is not later than the end.
 */
package com.normetia.swatch.dialog;

import android.view.View;

import com.normetia.swatch.R;
import com.normetia.swatch.util.ToastUtil;
import com.normetia.swatch.view.date.WheelView;

class ConfirmClickListener implements View.OnClickListener{
final TimePickerDialog dialog;
private final WheelView hourWheel;
private final WheelView minuteWheel;
private final WheelView endHourWheel;
private final WheelView endMinuteWheel;

ConfirmClickListener(TimePickerDialog dialog, WheelView hourWheel,WheelView minuteWheel,WheelView endHourWheel,WheelView endMinuteWheel) {
	super();
	this.dialog = dialog;
	this.hourWheel = hourWheel;
	this.minuteWheel = minuteWheel;
	this.endHourWheel = endHourWheel;
	this.endMinuteWheel = endMinuteWheel;
}

@Override
public void onClick(View v) {
	// The fields are written before validation, so a rejected range still leaves the new values in
	// the dialog for its getters.
	dialog.hour = hourWheel.getCurrentItem();
	dialog.minute = minuteWheel.getCurrentItem();
	dialog.endHour = endHourWheel.getCurrentItem();
	dialog.endMinute = endMinuteWheel.getCurrentItem();
	// Times are compared as minutes since midnight. 08:30 is 510 and 08:15 is 495, so that pair
	// shows the error toast and the dialog stays open. Equal times are accepted.
	int startTime = dialog.hour * 60 + dialog.minute;
	int endTime =dialog.endHour * 60 + dialog.endMinute;
	if (startTime > endTime) {
		ToastUtil.show(dialog.context, R.string.tip_time_interval_error);
	} else {				
		if (dialog.confirmListener != null) {
			dialog.confirmListener.onClick(v);
		}
		dialog.dismiss();
	}												
}

}
