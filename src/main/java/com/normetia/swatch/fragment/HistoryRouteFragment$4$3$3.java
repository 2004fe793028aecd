/*
 * Run on its own thread by the select handler. It checks for a current device, fetches the trace
 * for the fragment's startTime and endTime, and parses it into points. When there are points, it
 * resets the fragment's playback state and draws the route. Each outcome is handed to the UI
 * thread through its own Runnable.
 */
package com.normetia.swatch.fragment;

import com.amap.api.maps.model.LatLng;
import com.normetia.swatch.config.ManbuConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the current device's trace for the chosen range off the UI thread, then replays it.
 */
class HistoryRouteFragment$4$3$3 implements Runnable {
	final HistoryRouteFragment$4$3 outer;

	HistoryRouteFragment$4$3$3(HistoryRouteFragment$4$3 histRouteFragment$4$3) {
		outer = histRouteFragment$4$3;
	}

	@Override
	public void run() {
		HistoryRouteFragment fragment = outer.outer.outer;
		try {
			String serialnumber = ManbuConfig.getCurDeviceSerialnumber();
			// With no current device or an empty serial number, the query is skipped.
			if (serialnumber == null || "".equals(serialnumber)) {
				fragment.activity.runOnUiThread(new HistoryRouteFragment$4$3$3$2(this));
				return;
			}
			String trace = fragment.apiClient.queryTrace(serialnumber, fragment.startTime,
					fragment.endTime, fragment.activity);
			List<LatLng> points = parseTrace(trace);
			// A reply with no records leaves the previous points as they were.
			if (points.isEmpty()) {
				fragment.activity.runOnUiThread(new HistoryRouteFragment$4$3$3$3(this));
				return;
			}
			// Both point lists get the same points, and the index, count and distance are reset
			// with autoPlay on, so playback starts from the first point.
			fragment.routePoints.clear();
			fragment.routePoints.addAll(points);
			fragment.trackPoints.clear();
			fragment.trackPoints.addAll(points);
			fragment.pointIndex = 0;
			fragment.pointCount = 0;
			fragment.totalDistance = 0;
			fragment.autoPlay = true;
			fragment.activity.runOnUiThread(new HistoryRouteFragment$4$3$3$4(this));
			// drawRoute is called on this worker thread, after the UI Runnable has been queued.
			fragment.drawRoute();
		} catch (Exception ex) {
			fragment.logger.error("HistoryRouteFragment$4$3$3", ex);
		} finally {
			// Runs on every exit path, so the progress dialog always closes.
			fragment.activity.runOnUiThread(new HistoryRouteFragment$4$3$3$1(this));
		}
	}

	/**
	 * Records are separated by ';', each "a,b,lat,lng" with the latitude at index 2 and the
	 * longitude at index 3. A null or empty reply gives no points.
	 */
	static List<LatLng> parseTrace(String trace) {
		List<LatLng> points = new ArrayList<LatLng>();
		if (trace != null && !trace.equals("")) {
			for (String record : trace.split(";")) {
				// For example, "x,y,22.5,113.9;x,y,22.6,114.0" gives (22.5,113.9) then
				// (22.6,114.0); fields 0 and 1 are never read. A record with fewer than four
				// fields or a non-numeric coordinate throws, and run catches and logs it.
				String[] fields = record.split(",");
				points.add(new LatLng(Double.parseDouble(fields[2]), Double.parseDouble(fields[3])));
			}
		}
		return points;
	}
}
