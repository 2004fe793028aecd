/*
 * Click handler for the history screen's time-range button: a tap while the popup is up closes it,
 * otherwise it builds a new popup from popup_get_hist_data. Each build stores the popup's two
 * read-only time fields and three buttons on the fragment, wires them to HistoryRouteFragment$4$2
 * and $4$3, fills the fields from startTime and endTime, and drops the popup below the tapped
 * view. popupShowing, popupWindow and the layer icon are the state it shares with the dismiss
 * listener HistoryRouteFragment$4$1.
 */
package com.normetia.swatch.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.normetia.swatch.R;
import com.normetia.swatch.config.ManbuConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class HistoryRouteFragment$4 implements View.OnClickListener {
	final HistoryRouteFragment outer;

	HistoryRouteFragment$4(final HistoryRouteFragment histRouteFragment) {
		outer = histRouteFragment;
	}

	@Override
	public void onClick(final View v) {
		// A second tap closes the time-range popup; HistoryRouteFragment$4$1 then restores the icon.
		if (outer.popupShowing && outer.popupWindow != null) {
			outer.popupWindow.dismiss();
			return;
		}
		// The layout is inflated anew on every opening, so the view fields on outer always point
		// at the popup now shown.
		View popupView = outer.inflater.inflate(R.layout.popup_get_hist_data, null);
		outer.startTimeEdit = (EditText) popupView.findViewById(R.id.get_hist_data_start_time);
		outer.endTimeEdit = (EditText) popupView.findViewById(R.id.get_hist_data_end_time);
		// TYPE_NULL keeps the soft keyboard closed, so the times change only through the wheel.
		outer.startTimeEdit.setInputType(InputType.TYPE_NULL);
		outer.endTimeEdit.setInputType(InputType.TYPE_NULL);
		HistoryRouteFragment$4$2 fieldListener = new HistoryRouteFragment$4$2(this);
		outer.startTimeEdit.setOnClickListener(fieldListener);
		outer.endTimeEdit.setOnClickListener(fieldListener);

		HistoryRouteFragment$4$3 buttonListener = new HistoryRouteFragment$4$3(this);
		outer.startButton = (Button) popupView.findViewById(R.id.get_hist_data_start_time_button);
		outer.endButton = (Button) popupView.findViewById(R.id.get_hist_data_end_time_button);
		outer.selectButton = (Button) popupView.findViewById(R.id.get_hist_data_select_button);
		outer.startButton.setOnClickListener(buttonListener);
		outer.endButton.setOnClickListener(buttonListener);
		outer.selectButton.setOnClickListener(buttonListener);

		// The last chosen range is offered again. The first time, the range is the five hours up to
		// the watch's last GPS time, or up to now when it has none.
		if (outer.startTime == null || outer.endTime == null) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
			Date end = new Date();
			if (ManbuConfig.CurDevice != null && ManbuConfig.CurDevice.getGpsTime() != null) {
				try {
					// On a parse failure end keeps the current time set above, so the range still
					// gets a valid end.
					end = format.parse(ManbuConfig.CurDevice.getGpsTime());
				} catch (ParseException ex) {
					outer.logger.error("HistoryRouteFragment$4", ex);
				}
			}
			outer.endTime = format.format(end);
			// Five hours is 18,000,000 ms: an end of 14:30 gives a start of 09:30, and an end of
			// 03:00 gives 22:00 on the day before; the pattern drops seconds from both strings.
			outer.startTime = format.format(new Date(end.getTime() - 5 * 60 * 60 * 1000L));
		}
		outer.startTimeEdit.setText(outer.startTime);
		outer.endTimeEdit.setText(outer.endTime);

		outer.popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focus, outside touches and a background drawable together let a touch outside the popup
		// or the back key dismiss it, which runs HistoryRouteFragment$4$1.
		outer.popupWindow.setFocusable(true);
		outer.popupWindow.setOutsideTouchable(true);
		outer.popupWindow.setBackgroundDrawable(new BitmapDrawable());
		outer.popupWindow.setOnDismissListener(new HistoryRouteFragment$4$1(this));
		outer.popupWindow.showAsDropDown(v);
		// Set only after showing, so the next tap on this button takes the dismiss branch at the
		// top.
		outer.popupShowing = true;
		outer.layerButton.setImageResource(R.drawable.more_open);
	}
}
