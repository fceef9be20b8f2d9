/*
 * Builds one TextView tab per adapter page inside a LinearLayout that this scroll view scrolls
 * sideways. setViewPager stores the pager, makes this indicator the pager's page listener and
 * builds the tabs, so the pager must already have its adapter. A tap sends the tab's index to the
 * pager. The pager's onPageSelected then moves the highlight through selectTab. Every pager event
 * is passed on to the listener set here.
 */
package com.sellemex.widget.pagerindicator;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A horizontal strip with one tab per page of a ViewPager, titled by the adapter's
 * getPageTitle. Tapping a tab shows its page; the selected tab is highlighted and scrolled into
 * view. The indicator listens to the pager itself and forwards every page event to the listener
 * given to setOnPageChangeListener.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	private static final int COLOR_NORMAL = 0xff666666;
	private static final int COLOR_SELECTED = 0xffff6600;

	private final LinearLayout mTabLayout;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private Typeface mTypeface;

	/**
	 * The tag holds the page index set in buildTabs. The pager's resulting onPageSelected updates
	 * the highlight.
	 */
	private final OnClickListener mTabClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			mViewPager.setCurrentItem((Integer) view.getTag());
		}
	};

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mTabLayout = new LinearLayout(context);
		// The row wraps its content so the scroll view can scroll it when the tabs are wider than
		// the screen.
		addView(mTabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * The typeface is kept for tabs built later and applied to existing ones. The cast holds
	 * because buildTabs adds only TextViews.
	 */
	public void setTypeFace(Typeface typeface) {
		mTypeface = typeface;
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			((TextView) mTabLayout.getChildAt(i)).setTypeface(typeface);
		}
	}

	public void setViewPager(ViewPager view) {
		mViewPager = view;
		// This replaces any listener set on the pager directly, so other code must register
		// through this class's setOnPageChangeListener.
		view.setOnPageChangeListener(this);
		buildTabs();
	}

	private void buildTabs() {
		mTabLayout.removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		// This is 12 dp in pixels. For example, density 2 gives 24 px at the sides and 12 px above
		// and below.
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setTag(i);
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(15);
			tab.setPadding(padding, padding / 2, padding, padding / 2);
			tab.setTypeface(mTypeface);
			tab.setOnClickListener(mTabClickListener);
			mTabLayout.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
		}
		// The pager's current page gets no onPageSelected on its own, so it is highlighted here.
		selectTab(mViewPager.getCurrentItem());
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	public void setCurrentItem(int item) {
		mViewPager.setCurrentItem(item);
		selectTab(item);
	}

	private void selectTab(int index) {
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			final TextView tab = (TextView) mTabLayout.getChildAt(i);
			boolean selected = i == index;
			tab.setSelected(selected);
			tab.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
			if (selected) {
				// The scroll is posted so the tab has its measured position, which matters right
				// after buildTabs added it. It centres the tab: a left of 400, a tab width of 100
				// and a strip width of 300 scroll to 300. Values past either end are clamped by
				// the scroll view.
				post(new Runnable() {
					@Override
					public void run() {
						smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
					}
				});
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		selectTab(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
