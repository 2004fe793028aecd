package com.normetia.swatch.fragment;

import com.jingchen.pulltorefresh.PullToRefreshLayout;

/**
 * Listener for the popup's pull-to-refresh layout. Both callbacks reload the device list through
 * loadDeviceList, passing a page number and a page size.
 */
class MapFragment$10$1 implements PullToRefreshLayout.OnRefreshListener
{
  final MapFragment$10 outerCallback;

  MapFragment$10$1(MapFragment$10 callback)
  {
    outerCallback = callback;
  }

  @Override
  public void onRefresh(PullToRefreshLayout paramPullToRefreshLayout)
  {
    outerCallback.outerFragment.loadingMore = false;
    // With no list yet, size stays 0 and the reload asks for 10 entries. With 25 shown it asks for
    // 25.
    int size = 0;
    if (outerCallback.outerFragment.mobileDeviceList != null)
        size = outerCallback.outerFragment.mobileDeviceList.size();
    // reload from the first page, keeping at least as many entries as are already shown
    outerCallback.outerFragment.loadDeviceList(1, size > 10 ? size : 10);
  }

  @Override
  public void onLoadMore(PullToRefreshLayout paramPullToRefreshLayout)
  {
    outerCallback.outerFragment.loadingMore = true;
    // pageIndex is advanced before the call, so each call to onLoadMore asks for the next page of 10.
    outerCallback.outerFragment.pageIndex = (1 + outerCallback.outerFragment.pageIndex);
    outerCallback.outerFragment.loadDeviceList(outerCallback.outerFragment.pageIndex, 10);
  }
}
