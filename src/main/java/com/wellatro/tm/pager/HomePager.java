/*
 * Builds the home screen's tab strip: one HomePagerCategory page per ColumnEntity, shown in a
 * ViewPager whose tabs are drawn by a TabPageIndicator. initData rebuilds the page list and wires
 * tab changes so that each selected page loads its data. It then binds adapter, typeface and
 * indicator, and loads the current page once at the end. On the app's first start, that first load
 * is skipped with a toast when there is no network.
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
import com.wellatro.tm.db.DataHelper;
import com.wellatro.tm.entity.ColumnEntity;
import com.wellatro.tm.utils.HttpUtil;
import com.wellatro.tm.utils.ToastUtil;
import com.wellatro.tm.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页--栏目pager
 * 
 */
public class HomePager extends BasePager {

	@ViewInject(R.id.indicator)
	private TabPageIndicator mIndicator;

	@ViewInject(R.id.pager)
	private ViewPager mViewPager;

	/**
	 * Pages in the same order as mColumnEntities, so index i in both lists describes the same
	 * column.
	 */
	private List<HomePagerCategory> mList = new ArrayList<HomePagerCategory>();
	/**
	 * Kept across initData calls so the indicator reopens on the last selected tab.
	 */
	private int mCurrentItem = 0;
	private Typeface mTypeface;
	// 所有栏目
	public ArrayList<ColumnEntity> mColumnEntities;
	private DataHelper dataHelper;
	List<ColumnEntity> list = null;

	public HomePager(Context context, ArrayList<ColumnEntity> mColumnEntities) {
		super(context);
		this.mColumnEntities = mColumnEntities;
	}

	@Override
	public View initView() {
		View view = View.inflate(context, R.layout.pager_home, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void initData() {
		// Clearing first lets initData run again without duplicating pages.
		mList.clear();
		// 所有海报
		for (ColumnEntity mcoEntity : mColumnEntities) {
			System.out.println("===========mcoEntity:" + mcoEntity);
			mList.add(new HomePagerCategory(context, mcoEntity));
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
				// Each selection reloads the chosen page: with three columns, picking the third
				// tab calls mList.get(2).initData(), and returning to it later calls it again.
				mCurrentItem = position;
				HomePagerCategory mHomePagerCategory = mList.get(position);
				mHomePagerCategory.initData();

			}
		});

		try {
			// 创建数据库对象
			if (dataHelper == null) {
				dataHelper = new DataHelper(context);
			}
			// 获取所有的标题栏目
			list = dataHelper.SelectInfoTitle();

		} catch (Exception e) {
		}

		for (int i = 0; i < mList.size(); i++) {

		}
		// 海报pager
		ViewPageAdapter pageAdapter = new ViewPageAdapter(mList);
		mViewPager.setAdapter(pageAdapter);
		// The typeface is loaded from the app assets on every initData call and handed to the
		// indicator before it is bound to the pager.
		mTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/FZLTX2.ttf");
		mIndicator.setTypeFace(mTypeface);
		mIndicator.setViewPager(mViewPager);
		// The indicator opens on mCurrentItem, the same index the manual load below uses.
		mIndicator.setCurrentItem(mCurrentItem);
		boolean first = UIHelper.isFirstStart();

		// On first start, the current page loads only when a network is available; on later starts
		// it loads unconditionally, and an empty page list loads nothing.
		if (first) {
			if (HttpUtil.isConnectingToInternet()) {
				if (mList.size() != 0) {
					mList.get(mCurrentItem).initData();
				}
			} else {
				ToastUtil.showLong("未找到网络");
			}

		} else {
			System.out.println("=========mCurrentItem:" + mList.size());
			if (mList.size() != 0) {
				mList.get(mCurrentItem).initData();
			}
		}

	}

	/**
	 * Adapter over the page list; it shares the list instance passed in, so the pages and their
	 * count come straight from mList.
	 */
	private class ViewPageAdapter extends PagerAdapter {

		private List<HomePagerCategory> mPagers;

		public ViewPageAdapter(List<HomePagerCategory> mList) {
			mPagers = mList;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			((ViewPager) container).removeView(mPagers.get(position).getRootView());
		}

		public CharSequence getPageTitle(int position) {
			// Titles come from mColumnEntities at the same index, which matches mPagers because
			// both are built in the same loop order.
			return mColumnEntities.get(position).column_name;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(mPagers.get(position).getRootView(), 0);
			// The page's root view serves as the key object, which is why isViewFromObject is a
			// plain identity check and destroyItem removes that same view.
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
