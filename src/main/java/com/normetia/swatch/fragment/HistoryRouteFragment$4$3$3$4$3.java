/*
 * Close-button handler that hides the controls and info panel, stops playback, clears the map and
 * puts the device marker back at its current position.
 */
package com.normetia.swatch.fragment;

import android.view.View;

class HistoryRouteFragment$4$3$3$4$3 implements View.OnClickListener {
	final HistoryRouteFragment$4$3$3$4 outer;
	
	HistoryRouteFragment$4$3$3$4$3(final HistoryRouteFragment$4$3$3$4 v) {
		outer = v;
	}

	@Override
	public void onClick(final View v) {
		outer.outer.outer.outer.outer.controlLayout
				.setVisibility(View.GONE);
		outer.outer.outer.outer.outer.infoLayout
				.setVisibility(View.GONE);

		outer.outer.outer.outer.outer.playing = false;
		if (outer.outer.outer.outer.outer.playbackThread != null) {
			outer.outer.outer.outer.outer.playbackThread
					.interrupt();
			outer.outer.outer.outer.outer.playbackThread = null;
		}
		outer.outer.outer.outer.outer.clearMap();
		outer.outer.outer.outer.outer.initDeviceMarker();

		// Both flags return to true without starting a thread, and startPlayback sets playing
		// itself anyway.
		outer.outer.outer.outer.outer.playing = true;
		outer.outer.outer.outer.outer.autoPlay = true;
	}
}
