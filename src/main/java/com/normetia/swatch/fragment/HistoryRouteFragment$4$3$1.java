/*
 * Dialog confirm handler bound to one of the two time buttons. It copies the fragment's
 * wheelPicker time into the start or end time field, chosen by the id of the view given at
 * construction.
 */
package com.normetia.swatch.fragment;

import android.content.DialogInterface;
import android.view.View;

import com.normetia.swatch.R;

class HistoryRouteFragment$4$3$1 implements DialogInterface.OnClickListener {
	final HistoryRouteFragment$4$3 outer;
	/**
	 * With any id other than the two time buttons, a confirm changes nothing.
	 */
	private final View view;

	HistoryRouteFragment$4$3$1(HistoryRouteFragment$4$3 histRouteFragment$4$3,
			View view) {
		outer = histRouteFragment$4$3;
		this.view = view;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		int id = view.getId();
		if (id == R.id.get_hist_data_start_time_button) {
			outer.outer.outer.startTimeEdit
					.setText(outer.outer.outer.wheelPicker.getTime());
		} else if (id == R.id.get_hist_data_end_time_button) {
			outer.outer.outer.endTimeEdit
					.setText(outer.outer.outer.wheelPicker.getTime());
		}
	}
}
