package com.sellemex.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wellatro.tm.R;

import java.util.List;

/**
 * An image carousel. Each URL from initImgUrl becomes a page loaded by the image loader;
 * startRoll moves to the next page every few seconds, wrapping around. The dots (if any) and the
 * title TextView follow the shown page. A tap calls OnPageClick.click with the page's link from
 * initImgLink. While a finger is down the carousel holds still.
 */
public class RollViewPager extends ViewPager {

	public interface OnPageClick {
		void click(String link);
	}

	private static final long ROLL_DELAY = 4000;

	private final List<View> mDotLists;
	private final String mKind;
	private final OnPageClick mOnPageClick;
	private List<String> mTitleLists;
	private TextView mTitleView;
	private List<String> mImgUrlLists;
	private List<String> mImgLinkLists;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final int mTouchSlop;
	private float mDownX;
	private float mDownY;

	private final Runnable mRollTask = new Runnable() {
		@Override
		public void run() {
			int count = mImgUrlLists.size();
			if (count > 1) {
				setCurrentItem((getCurrentItem() + 1) % count);
			}
			mHandler.postDelayed(this, ROLL_DELAY);
		}
	};

	/**
	 * @param kind "home" stretches the pictures over the whole page (banners); other kinds
	 *            keep the pictures' proportions.
	 */
	public RollViewPager(Context context, List<View> dotLists, String kind, OnPageClick onPageClick) {
		super(context);
		mDotLists = dotLists;
		mKind = kind;
		mOnPageClick = onPageClick;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	public void initTitle(List<String> titleLists, TextView titleView) {
		mTitleLists = titleLists;
		mTitleView = titleView;
		if (titleLists.size() > 0) {
			titleView.setText(titleLists.get(0));
		}
	}

	public void initImgUrl(List<String> imgUrlLists) {
		mImgUrlLists = imgUrlLists;
	}

	public void initImgLink(List<String> imgLinkLists) {
		mImgLinkLists = imgLinkLists;
	}

	/** Shows the pictures from the first one and starts rolling. */
	public void startRoll() {
		setAdapter(new RollAdapter());
		showPage(0);
		mHandler.removeCallbacks(mRollTask);
		mHandler.postDelayed(mRollTask, ROLL_DELAY);
	}

	private void showPage(int position) {
		if (mDotLists != null) {
			for (int i = 0; i < mDotLists.size(); i++) {
				mDotLists.get(i).setBackgroundResource(i == position ? R.drawable.dot_focus : R.drawable.dot_normal);
			}
		}
		if (mTitleView != null && position < mTitleLists.size()) {
			mTitleView.setText(mTitleLists.get(position));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mHandler.removeCallbacks(mRollTask);
			break;
		case MotionEvent.ACTION_UP:
			if (Math.abs(ev.getX() - mDownX) < mTouchSlop && Math.abs(ev.getY() - mDownY) < mTouchSlop) {
				performClick();
			}
			mHandler.postDelayed(mRollTask, ROLL_DELAY);
			break;
		case MotionEvent.ACTION_CANCEL:
			mHandler.postDelayed(mRollTask, ROLL_DELAY);
			break;
		}
		super.onTouchEvent(ev);
		return true;
	}

	/** A tap reports the shown page's link; pictures without links report nothing. */
	@Override
	public boolean performClick() {
		super.performClick();
		if (mImgLinkLists != null && getCurrentItem() < mImgLinkLists.size()) {
			mOnPageClick.click(mImgLinkLists.get(getCurrentItem()));
		}
		return true;
	}

	/** Rolling pauses while the carousel is off the window, e.g. a list header scrolled away. */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (getAdapter() != null) {
			mHandler.removeCallbacks(mRollTask);
			mHandler.postDelayed(mRollTask, ROLL_DELAY);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mRollTask);
		super.onDetachedFromWindow();
	}

	private class RollAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mImgUrlLists.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType("home".equals(mKind) ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.FIT_CENTER);
			ImageLoader.getInstance().displayImage(mImgUrlLists.get(position), imageView);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
