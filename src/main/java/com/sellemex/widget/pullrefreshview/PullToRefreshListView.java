/*
 * Supplies a plain ListView as the refreshable view and decides whether it sits at its top or
 * bottom edge from visible positions and child edges against the padding. It also listens to the
 * list's scrolling, so scroll loading starts when a scroll settles or flings at the last row.
 */
package com.sellemex.widget.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

/**
 * PullToRefreshBase around a ListView. With setScrollLoadEnabled(true), a scroll that stops at
 * the last row calls onPullUpToRefresh.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The super constructor has already created the list. Its single scroll-listener slot is
		// taken here.
		getRefreshableView().setOnScrollListener(this);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context);
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView listView = getRefreshableView();
		// A list with no adapter or no rows counts as being at both ends, so a drag on it still
		// pulls.
		if (isEmpty(listView.getAdapter())) {
			return true;
		}
		View first = listView.getChildAt(0);
		return listView.getFirstVisiblePosition() == 0
				&& (first == null || first.getTop() >= listView.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullUp() {
		ListView listView = getRefreshableView();
		Adapter adapter = listView.getAdapter();
		if (isEmpty(adapter)) {
			return true;
		}
		View last = listView.getChildAt(listView.getChildCount() - 1);
		// For example, with 20 rows, last visible position 19 and a last child ending within the
		// bottom padding, the list is ready.
		return listView.getLastVisiblePosition() >= adapter.getCount() - 1
				&& (last == null || last.getBottom() <= listView.getHeight() - listView.getPaddingBottom());
	}

	private static boolean isEmpty(Adapter adapter) {
		return adapter == null || adapter.getCount() == 0;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Empty lists are excluded here even though they count as ready for pulling. A fling that
		// starts at the bottom also starts loading.
		if (isScrollLoadEnabled() && !isBusy()
				&& (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING)
				&& !isEmpty(view.getAdapter()) && isReadyForPullUp()) {
			startLoading();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
