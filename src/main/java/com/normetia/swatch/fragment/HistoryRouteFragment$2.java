/*
 * Event-bus callback, registered in onCreateView, that makes the map view invisible unless the
 * fragment is hidden, and always returns true.
 */
package com.normetia.swatch.fragment;

import android.view.View;

class HistoryRouteFragment$2 implements BaseFragment.ActionCallBack {
	final HistoryRouteFragment outer;

	HistoryRouteFragment$2(final HistoryRouteFragment histRouteFragment) {
		outer = histRouteFragment;
	}

	@Override
	public boolean onAction() {
		if (!outer.isHidden()) {
			outer.mapView.setVisibility(View.INVISIBLE);
		}
		return true;
	}
}
