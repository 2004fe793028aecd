/*
 * Reset-button handler: it stops any thread and zeroes pointIndex, pointCount and totalDistance,
 * so playback restarts forward from the first point.
 */
package com.normetia.swatch.fragment;

import android.view.View;

class HistoryRouteFragment$4$3$3$4$2 implements View.OnClickListener {
	final HistoryRouteFragment$4$3$3$4 outer;
	
	HistoryRouteFragment$4$3$3$4$2(final HistoryRouteFragment$4$3$3$4 v) {
		outer = v;
	}

	@Override
	public void onClick(final View v) {
		outer.outer.outer.outer.outer.playing = false;
		if (outer.outer.outer.outer.outer.playbackThread != null) {
			outer.outer.outer.outer.outer.playbackThread
					.interrupt();
			outer.outer.outer.outer.outer.playbackThread = null;
		}
		outer.outer.outer.outer.outer.autoPlay = true;
		outer.outer.outer.outer.outer.pointIndex = 0;
		outer.outer.outer.outer.outer.pointCount = 0;
		outer.outer.outer.outer.outer.totalDistance = 0;

		// clearMap empties trackPoints and drops the marker, so drawRoute copies routePoints in
		// again and rebuilds the marker.
		outer.outer.outer.outer.outer.clearMap();
		outer.outer.outer.outer.outer.drawRoute();
	}
}
