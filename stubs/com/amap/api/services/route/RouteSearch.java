// Stand-in for the AMap search SDK's RouteSearch: only its listener type, which MapFragment implements.
package com.amap.api.services.route;

public class RouteSearch {
	public interface OnRouteSearchListener {
		void onBusRouteSearched(BusRouteResult result, int code);

		void onDriveRouteSearched(DriveRouteResult result, int code);

		void onWalkRouteSearched(WalkRouteResult result, int code);
	}
}
