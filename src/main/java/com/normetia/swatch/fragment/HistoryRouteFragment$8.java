/*
 * Negative-button listener of the time-picker dialog; beyond closing the dialog it touches neither
 * a wheel nor the fragment it holds.
 */
package com.normetia.swatch.fragment;

import android.content.DialogInterface;

class HistoryRouteFragment$8 implements DialogInterface.OnClickListener {
	final HistoryRouteFragment outer;

	HistoryRouteFragment$8(final HistoryRouteFragment histRouteFragment) {
		outer = histRouteFragment;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// Cancel closes the wheel and leaves the field as it was.
		dialog.dismiss();
	}
}
