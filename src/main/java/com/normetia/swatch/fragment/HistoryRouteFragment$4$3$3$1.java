/*
 * Runnable that closes the fragment's progress dialog, and skips the call when no dialog exists.
 */
package com.normetia.swatch.fragment;

class HistoryRouteFragment$4$3$3$1 implements Runnable {
	final HistoryRouteFragment$4$3$3 outer;
	
	HistoryRouteFragment$4$3$3$1(HistoryRouteFragment$4$3$3 v) {
		outer = v;
	}

	@Override
	public void run() {
		if (outer.outer.outer.outer.progressDialog != null) {
			outer.outer.outer.outer.progressDialog.dismiss();
		}
	}
}
