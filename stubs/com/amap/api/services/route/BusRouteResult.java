// Stand-in for the AMap search SDK's BusRouteResult: a route search result type (no route search here).
package com.amap.api.services.route;

public class BusRouteResult {
}
