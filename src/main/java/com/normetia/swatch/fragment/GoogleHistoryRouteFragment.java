package com.normetia.swatch.fragment;

/**
 * The history route screen opened outside China (MapFragment$2$2, GoogleMapFragment$2$1). It is
 * HistoryRouteFragment itself: the same time range, trace query and playback on the same map.
 */
public class GoogleHistoryRouteFragment extends HistoryRouteFragment {
}
