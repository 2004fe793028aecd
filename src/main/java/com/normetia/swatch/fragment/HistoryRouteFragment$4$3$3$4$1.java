/*
 * Play/pause button handler that toggles playback according to the fragment's playing flag and
 * swaps the button image to match.
 */
package com.normetia.swatch.fragment;

import android.view.View;

import com.normetia.swatch.R;

class HistoryRouteFragment$4$3$3$4$1 implements View.OnClickListener {
	final HistoryRouteFragment$4$3$3$4 outer;
	
	HistoryRouteFragment$4$3$3$4$1(final HistoryRouteFragment$4$3$3$4 v) {
		outer = v;
	}

	@Override
	public void onClick(final View v) {
		// Pausing drops the thread but keeps pointIndex, so a later play resumes from the same
		// point.
		if (outer.outer.outer.outer.outer.playing == true) {
			outer.outer.outer.outer.outer.playing = false;
			outer.outer.outer.outer.outer.autoPlay = false;
			if (outer.outer.outer.outer.outer.playbackThread != null) {
				outer.outer.outer.outer.outer.playbackThread
						.interrupt();
				outer.outer.outer.outer.outer.playbackThread = null;
			}
			outer.outer.outer.outer.outer.playButton
					.setBackgroundResource(R.drawable.route_btn_play);
		} else {
			outer.outer.outer.outer.outer.playing = true;
			outer.outer.outer.outer.outer.autoPlay = true;
			if (outer.outer.outer.outer.outer.playbackThread != null) {
				outer.outer.outer.outer.outer.playbackThread
						.interrupt();
				outer.outer.outer.outer.outer.playbackThread = null;
			}
			// drawRoute refills trackPoints only if it is empty, adds the marker if missing, and
			// starts a fresh playback thread.
			outer.outer.outer.outer.outer.drawRoute();
			outer.outer.outer.outer.outer.playButton
					.setBackgroundResource(R.drawable.route_btn_pause);
		}
	}
}
