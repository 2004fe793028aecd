// Stand-in for the AMap search SDK's WalkRouteResult: a route search result type (no route search here).
package com.amap.api.services.route;

public class WalkRouteResult {
}
