/*
 * Click handler that opens the time picker for a field. A clicked EditText gets its own picker,
 * and the start and end time buttons open it for the start or end field. Other views are ignored.
 */
package com.normetia.swatch.fragment;

import android.view.View;
import android.widget.EditText;

import com.normetia.swatch.R;

class HistoryRouteFragment$4$2 implements View.OnClickListener {
	final HistoryRouteFragment$4 outer;
	
	HistoryRouteFragment$4$2(HistoryRouteFragment$4 histRouteFragment$4) {
		outer = histRouteFragment$4;
	}
	
	@Override
	public void onClick(final View v) {
		if (v instanceof EditText) {
			outer.outer.showTimePicker((EditText) v);
		} else if (v.getId() == R.id.get_hist_data_start_time_button) {
			outer.outer.showTimePicker(outer.outer.startTimeEdit);
		} else if (v.getId() == R.id.get_hist_data_end_time_button) {
			outer.outer.showTimePicker(outer.outer.endTimeEdit);
		}
	}	
}
