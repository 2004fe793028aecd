/*
 * Runnable that shows the playback control bar and wires its play/pause, reset and close buttons.
 * Each run installs new listeners, replacing those from any earlier run.
 */
package com.normetia.swatch.fragment;

import android.view.View;

class HistoryRouteFragment$4$3$3$4 implements Runnable {
	
	final HistoryRouteFragment$4$3$3 outer;
	
	HistoryRouteFragment$4$3$3$4(final HistoryRouteFragment$4$3$3 v) {
		outer = v;
	}

	@Override
	public void run() {
		outer.outer.outer.outer.controlLayout.setVisibility(View.VISIBLE);

		outer.outer.outer.outer.playButton
			.setOnClickListener(new HistoryRouteFragment$4$3$3$4$1(this));
		outer.outer.outer.outer.resetButton
			.setOnClickListener(new HistoryRouteFragment$4$3$3$4$2(this));
		outer.outer.outer.outer.closeButton
			.setOnClickListener(new HistoryRouteFragment$4$3$3$4$3(this));
	}

	
}
