/*
 * Refresh-button handler: it stops playback by clearing playing and interrupting the thread, wipes
 * the map, puts the device marker back and hides the controls and info panel.
 */
package com.normetia.swatch.fragment;

import android.view.View;

class HistoryRouteFragment$3 implements View.OnClickListener{
	final HistoryRouteFragment outer;
	
	HistoryRouteFragment$3(final HistoryRouteFragment histRouteFragment) {
		outer = histRouteFragment;
	}

	@Override
	public void onClick(final View v) {
		outer.playing = false;
		if (outer.playbackThread != null) {
			outer.playbackThread.interrupt();
			outer.playbackThread = null;
		}
		outer.clearMap();
		outer.initDeviceMarker();
		outer.controlLayout.setVisibility(View.GONE);
		outer.infoLayout.setVisibility(View.GONE);
		
	}
}
