// Stand-in for the pull-to-refresh library's PullToRefreshLayout: a container for a PullableListView.
// Pulling the list down past its top starts a refresh (onRefresh), pulling it up past its end
// starts loading more (onLoadMore); refreshFinish / loadmoreFinish end that state. autoRefresh and
// autoLoad do the same as the gestures.
package com.jingchen.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.jingchen.pulltorefresh.pullableview.PullableListView;

public class PullToRefreshLayout extends FrameLayout {
	public static final int SUCCEED = 0;
	public static final int FAIL = 1;

	public static final int INIT = 0;
	public static final int REFRESHING = 1;
	public static final int LOADING = 2;

	/** How far (dp) a pull must go before it counts. */
	private static final float PULL_DISTANCE_DP = 60F;

	private OnRefreshListener listener;
	private int state = INIT;
	private int lastResult = SUCCEED;
	private float downY;

	public PullToRefreshLayout(Context context) {
		super(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	/** Starts a refresh as a pull down does; ignored while a refresh or load is running. */
	public void autoRefresh() {
		if (state != INIT)
			return;
		state = REFRESHING;
		if (listener != null)
			listener.onRefresh(this);
	}

	/** Starts loading more as a pull up does; ignored while a refresh or load is running. */
	public void autoLoad() {
		if (state != INIT)
			return;
		state = LOADING;
		if (listener != null)
			listener.onLoadMore(this);
	}

	/** Ends a refresh with SUCCEED or FAIL. */
	public void refreshFinish(int result) {
		if (state == REFRESHING) {
			// Returns to INIT at once; the library first shows the result in its header before
			// hiding it.
			state = INIT;
			lastResult = result;
		}
	}

	/** Ends a load-more with SUCCEED or FAIL. */
	public void loadmoreFinish(int result) {
		if (state == LOADING) {
			state = INIT;
			lastResult = result;
		}
	}

	/** Told when the list is pulled down to refresh and when it is pulled up to load more. */
	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout layout);

		void onLoadMore(PullToRefreshLayout layout);
	}

	public int getState() {
		return state;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The gesture is judged only on release and moves nothing; the library drags a header or
		// footer with the finger and animates it back.
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			float pulled = ev.getY() - downY;
			float needed = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
			PullableListView list = findList();
			if (list != null && pulled >= needed && list.canPullDown())
				autoRefresh();
			else if (list != null && -pulled >= needed && list.canPullUp())
				autoLoad();
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private PullableListView findList() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof PullableListView)
				return (PullableListView) getChildAt(i);
		}
		return null;
	}
}
