// Stand-in for the pull-to-refresh library's refresh listener (its short name is l): a is called
// when the list is pulled down to refresh, b when it is pulled up to load more.
package com.jingchen.pulltorefresh;

public interface l {
	void a(PullToRefreshLayout layout);

	void b(PullToRefreshLayout layout);
}
