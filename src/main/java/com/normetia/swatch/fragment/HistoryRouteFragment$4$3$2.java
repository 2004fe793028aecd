/*
 * Dialog cancel handler that does nothing, leaving both time fields and all fragment state
 * unchanged.
 */
package com.normetia.swatch.fragment;

import android.content.DialogInterface;

class HistoryRouteFragment$4$3$2 implements DialogInterface.OnClickListener {
	final HistoryRouteFragment$4$3 outer;
	
	HistoryRouteFragment$4$3$2(HistoryRouteFragment$4$3 histRouteFragment$4$3) {
		outer = histRouteFragment$4$3;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
	}
}
