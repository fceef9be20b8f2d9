/*
 * Same tab layout as the home pager, but for a movie: each ColumnEntity becomes a
 * MoviePagerCategory page inside a ViewPager driven by a TabPageIndicator. initData rebuilds the
 * pages and makes each selected tab load its data. It then binds adapter, typeface and indicator,
 * and loads the current page right away, with no network or first-start check.
 */
package com.wellatro.tm.pager;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sellemex.widget.pagerindicator.TabPageIndicator;
import com.wellatro.tm.R;
import com.wellatro.tm.entity.ColumnEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页--栏目pager
 * 
 */
public class MoviePager extends BasePager {

	@ViewInject(R.id.indicator)
	private TabPageIndicator mIndicator;

	@ViewInject(R.id.pager)
	private ViewPager mViewPager;

	/**
	 * Holds the inflated search layout, which is injected but is not part of the view this pager
	 * returns.
	 */
	private View mSeach;

	private int mCurrentItem = 0;
	private Typeface mTypeface;
	private List<MoviePagerCategory> mList = new ArrayList<MoviePagerCategory>();
	// 所有栏目
	public ArrayList<ColumnEntity> mColumnEntities;
	List<ColumnEntity> list = null;

	public MoviePager(Context context, ArrayList<ColumnEntity> mColumnEntities) {
		super(context);
		this.mColumnEntities = mColumnEntities;
	}

	@Override
	public View initView() {
		mSeach = View.inflate(context, R.layout.layout_seach_view, null);
		ViewUtils.inject(this, mSeach);
		View view = View.inflate(context, R.layout.pager_home, null);
		// The second inject runs on pager_home, where the indicator and pager views are found.
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void initData() {
		// Clearing lets repeated initData calls rebuild the pages without duplicates.
		mList.clear();
		// 所有海报
		for (ColumnEntity mcoEntity : mColumnEntities) {
			mList.add(new MoviePagerCategory(context, mcoEntity));
		}
		// 切换viewPager
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Selecting a tab reloads that page every time; for example, tab 1 calls
				// mList.get(1).initData().
				mCurrentItem = position;
				MoviePagerCategory moviePagerCategory = mList.get(position);
				moviePagerCategory.initData();

			}
		});

		// 海报pager
		ViewPageAdapter pageAdapter = new ViewPageAdapter(mList);
		mViewPager.setAdapter(pageAdapter);
		mTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/FZLTX2.ttf");
		mIndicator.setTypeFace(mTypeface);
		mIndicator.setViewPager(mViewPager);
		// The indicator opens on the remembered index, and the block below loads that same page.
		mIndicator.setCurrentItem(mCurrentItem);
		// With no columns nothing is loaded, since mList.get(0) would throw on an empty list.
		if (mList.size() != 0) {
			mList.get(mCurrentItem).initData();
		}

	}

	private class ViewPageAdapter extends PagerAdapter {

		private List<MoviePagerCategory> mPagers;

		public ViewPageAdapter(List<MoviePagerCategory> mList) {
			mPagers = mList;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(mPagers.get(position).getRootView());
		}

		public CharSequence getPageTitle(int position) {
			// The title index matches the page index because mList is filled in mColumnEntities
			// order.
			return mColumnEntities.get(position).column_name;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(mPagers.get(position).getRootView(), 0);
			// Returning the root view as the key lets isViewFromObject compare by identity;
			// destroyItem removes that same view.
			return mPagers.get(position).getRootView();
		}

		@Override
		public int getCount() {
			return mPagers.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

}
