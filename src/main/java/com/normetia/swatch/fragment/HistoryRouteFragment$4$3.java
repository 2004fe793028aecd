/*
 * Handles the history screen's three buttons. The start and end time buttons open a date-time
 * wheel in a dialog; its confirm and cancel handlers are separate classes that get this handler,
 * and confirm also gets the clicked view. The select button copies both fields into the fragment's
 * range, stops any playback, resets the map and info panel, shows a cancelable progress dialog,
 * and starts the trace loader on a new thread. Every fragment field is reached through the
 * enclosing handler and changed directly.
 */
package com.normetia.swatch.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;

import com.normetia.swatch.R;
import com.normetia.swatch.view.date.JudgeDate;
import com.normetia.swatch.view.date.ScreenInfo;
import com.normetia.swatch.view.date.WheelMain;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

class HistoryRouteFragment$4$3 implements View.OnClickListener {
	final HistoryRouteFragment$4 outer;

	HistoryRouteFragment$4$3(HistoryRouteFragment$4 histRouteFragment$4) {
		outer = histRouteFragment$4;
	}

	@Override
	public void onClick(final View v) {
		HistoryRouteFragment fragment = outer.outer;
		if (v.getId() == R.id.get_hist_data_start_time_button
				|| v.getId() == R.id.get_hist_data_end_time_button) {
			// The wheel starts at the time already in the button's field, or at the current time.
			EditText timeText = v.getId() == R.id.get_hist_data_start_time_button ? fragment.startTimeEdit
					: fragment.endTimeEdit;
			// Each click builds a new wheel view and WheelMain and stores them on the fragment,
			// replacing the ones from an earlier dialog.
			View timepickerview = fragment.inflater.inflate(R.layout.popup_wheelview, null);
			fragment.wheelPicker = new WheelMain(timepickerview, true);
			fragment.wheelPicker.screenHeight = new ScreenInfo(fragment.activity).getHeight();
			// If the field text does not match "yyyy-MM-dd HH:mm", for example when it is empty,
			// the calendar keeps the current time.
			Calendar calendar = Calendar.getInstance();
			String time = timeText.getText().toString();
			if (JudgeDate.isDate(time, "yyyy-MM-dd HH:mm")) {
				try {
					// If parsing fails after isDate accepted the text, the failure is only logged
					// and the current time stays.
					calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(time));
				} catch (ParseException ex) {
					fragment.logger.error("HistoryRouteFragment$4$3", ex);
				}
			}
			// Calendar.MONTH is zero-based, so January is passed as 0; initDateTimePicker gets the
			// value unchanged.
			fragment.wheelPicker.initDateTimePicker(calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE),
					calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
			new AlertDialog.Builder(fragment.activity)
					.setTitle(R.string.select_time)
					.setView(timepickerview)
					.setPositiveButton(R.string.confirm, new HistoryRouteFragment$4$3$1(this, v))
					.setNegativeButton(R.string.cancel, new HistoryRouteFragment$4$3$2(this)).show();
		} else if (v.getId() == R.id.get_hist_data_select_button) {
			// The range is read before the popup closes. A running playback stops and the map
			// keeps only the device marker until the new track arrives.
			fragment.startTime = fragment.startTimeEdit.getText().toString();
			fragment.endTime = fragment.endTimeEdit.getText().toString();
			fragment.popupWindow.dismiss();
			fragment.playing = false;
			// playing and playbackThread are reset together, so the fragment holds no earlier
			// playback when the new trace arrives.
			if (fragment.playbackThread != null) {
				fragment.playbackThread.interrupt();
				fragment.playbackThread = null;
			}
			fragment.clearMap();
			fragment.initDeviceMarker();
			fragment.controlLayout.setVisibility(View.GONE);
			// Shows the pause image, matching the autoPlay that the loader sets.
			fragment.playButton.setBackgroundResource(R.drawable.route_btn_pause);
			// The info panel names the queried range; its bar shows how far playback has gone.
			fragment.infoText.setText(fragment.startTime + " ~ " + fragment.endTime);
			fragment.progressSeekBar.setProgress(0);
			fragment.infoLayout.setVisibility(View.VISIBLE);
			fragment.progressDialog = ProgressDialog.show(fragment.activity, fragment.activity
					.getResources().getString(R.string.get_location), fragment.activity
					.getResources().getString(R.string.please_wait), true);
			// Cancelable, so back dismisses the dialog; the loader thread goes on running either
			// way.
			fragment.progressDialog.setCancelable(true);
			// startTime and endTime are set before the thread starts, so the loader reads this
			// range.
			new Thread(new HistoryRouteFragment$4$3$3(this)).start();
		}
	}
}
