/*
 * Runnable that shows the no_device string resource as a toast through ToastUtil. It uses the
 * fragment's activity both for resources and as the context.
 */
package com.normetia.swatch.fragment;

import com.normetia.swatch.R;
import com.normetia.swatch.util.ToastUtil;

class HistoryRouteFragment$4$3$3$2 implements Runnable {
	final HistoryRouteFragment$4$3$3 outer;
	
	HistoryRouteFragment$4$3$3$2(final HistoryRouteFragment$4$3$3 v) {
		outer = v;
	}

	@Override
	public void run() {
		final String tip = outer.outer.outer.outer.activity.getResources()
				.getString(R.string.no_device);
		ToastUtil.show(outer.outer.outer.outer.activity, tip);
	}
}
