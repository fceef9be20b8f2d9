package com.sellemex.widget.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical LinearLayout holding a header line, the refreshable view and a footer line.
 * Dragging down while the refreshable view is at its top shows the header; releasing it far
 * enough calls onPullDownToRefresh and keeps "正在刷新..." until onPullDownRefreshComplete.
 * Pull-up loading works the same at the bottom when setPullLoadEnabled(true); subclasses start
 * it themselves for setScrollLoadEnabled(true) through startLoading().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final int STATE_NONE = 0;
	private static final int STATE_PULL_DOWN = 1;
	private static final int STATE_PULL_UP = 2;
	private static final int STATE_REFRESHING = 3;
	private static final int STATE_LOADING = 4;

	/** A drag is halved on screen; the header or footer grows at most to this many dp. */
	private static final int LINE_HEIGHT_DP = 50;

	private final T mRefreshableView;
	private final TextView mHeader;
	private final TextView mFooter;
	private OnRefreshListener<T> mRefreshListener;
	private boolean mPullLoadEnabled = false;
	private boolean mScrollLoadEnabled = false;
	private int mState = STATE_NONE;
	private float mDownY;
	private final int mTouchSlop;
	private final int mLineHeight;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mLineHeight = (int) (LINE_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);

		mHeader = createLine(context);
		mRefreshableView = createRefreshableView(context, attrs);
		mFooter = createLine(context);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	private TextView createLine(Context context) {
		TextView line = new TextView(context);
		line.setGravity(Gravity.CENTER);
		line.setTextColor(0xff666666);
		line.setTextSize(14);
		line.setVisibility(View.GONE);
		return line;
	}

	/** Builds the view this layout refreshes. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its first row at the top. */
	protected abstract boolean isReadyForPullDown();

	/** True when the refreshable view shows its last row at the bottom. */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
	}

	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		mScrollLoadEnabled = scrollLoadEnabled;
	}

	public boolean isScrollLoadEnabled() {
		return mScrollLoadEnabled;
	}

	/** Hides the header after a pull-down refresh. */
	public void onPullDownRefreshComplete() {
		if (mState == STATE_REFRESHING) {
			mState = STATE_NONE;
		}
		showLine(mHeader, 0, null);
	}

	/** Hides the footer after a pull-up or scroll load. */
	public void onPullUpRefreshComplete() {
		if (mState == STATE_LOADING) {
			mState = STATE_NONE;
		}
		showLine(mFooter, 0, null);
	}

	/** Shows "正在刷新..." and calls onPullDownToRefresh. */
	protected void startRefreshing() {
		if (mRefreshListener == null || isBusy()) {
			showLine(mHeader, 0, null);
			return;
		}
		mState = STATE_REFRESHING;
		showLine(mHeader, mLineHeight, "正在刷新...");
		mRefreshListener.onPullDownToRefresh(this);
	}

	/** Shows "正在加载..." and calls onPullUpToRefresh. */
	protected void startLoading() {
		if (mRefreshListener == null || isBusy()) {
			showLine(mFooter, 0, null);
			return;
		}
		mState = STATE_LOADING;
		showLine(mFooter, mLineHeight, "正在加载...");
		mRefreshListener.onPullUpToRefresh(this);
	}

	protected boolean isBusy() {
		return mState == STATE_REFRESHING || mState == STATE_LOADING;
	}

	private void showLine(TextView line, int height, String text) {
		if (text != null) {
			line.setText(text);
		}
		line.getLayoutParams().height = height;
		line.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
		line.requestLayout();
	}

	/** Starts a pull when a drag of dy pixels leaves the top (dy > 0) or the bottom (dy < 0). */
	private boolean startPull(float dy) {
		if (isBusy()) {
			return false;
		}
		if (dy > mTouchSlop && isReadyForPullDown()) {
			mState = STATE_PULL_DOWN;
			return true;
		}
		if (mPullLoadEnabled && -dy > mTouchSlop && isReadyForPullUp()) {
			mState = STATE_PULL_UP;
			return true;
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			return startPull(ev.getY() - mDownY);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float distance = (ev.getY() - mDownY) / 2;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Reached only when no child took the touch, e.g. an empty list.
			mDownY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mState == STATE_PULL_DOWN) {
				int height = (int) Math.max(0, Math.min(distance, mLineHeight));
				showLine(mHeader, height, height >= mLineHeight ? "松开刷新" : "下拉刷新");
			} else if (mState == STATE_PULL_UP) {
				int height = (int) Math.max(0, Math.min(-distance, mLineHeight));
				showLine(mFooter, height, height >= mLineHeight ? "松开加载" : "上拉加载更多");
			} else {
				startPull(ev.getY() - mDownY);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean released = ev.getAction() == MotionEvent.ACTION_UP;
			if (mState == STATE_PULL_DOWN) {
				mState = STATE_NONE;
				if (released && distance >= mLineHeight) {
					startRefreshing();
				} else {
					showLine(mHeader, 0, null);
				}
			} else if (mState == STATE_PULL_UP) {
				mState = STATE_NONE;
				if (released && -distance >= mLineHeight) {
					startLoading();
				} else {
					showLine(mFooter, 0, null);
				}
			}
			return true;
		}
		return false;
	}
}
