/*
 * Stand-in for the SlidingMenu library (not available here). attachToActivity moves the
 * activity's content into this layout, which holds the menu (from setMenu) on the left behind
 * it. The menu is hidden until showMenu or toggle shows it: the content then moves right and
 * leaves the behind offset of it in view. There is no swiping; the menu opens and closes only
 * through these calls. Since the menu sits in the activity's views, activity.findViewById
 * finds the menu's views.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;

	public static final int TOUCHMODE_NONE = 2;

	public static final int SLIDING_WINDOW = 0;
	public static final int SLIDING_CONTENT = 1;

	private final FrameLayout menuFrame;
	private final FrameLayout contentFrame;
	private int behindOffset;
	private boolean menuShowing;

	public SlidingMenu(Context context) {
		super(context);
		menuFrame = new FrameLayout(context);
		menuFrame.setVisibility(View.GONE);
		addView(menuFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		contentFrame = new FrameLayout(context);
		addView(contentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** The menu is always on the left, the only side used here. */
	public void setMode(int mode) {
	}

	/** There is no swiping, so every touch mode is TOUCHMODE_NONE. */
	public void setTouchModeAbove(int mode) {
	}

	/** How much of the content stays in view at the right while the menu shows. */
	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		((LayoutParams) menuFrame.getLayoutParams()).rightMargin = behindOffset;
		requestLayout();
	}

	/**
	 * SLIDING_CONTENT takes the views under the activity's content view, SLIDING_WINDOW the whole
	 * window below the decor view (title bar included), and puts this layout in their place.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup parent;
		if (slideStyle == SLIDING_WINDOW) {
			parent = (ViewGroup) activity.getWindow().getDecorView();
		} else {
			parent = (ViewGroup) activity.findViewById(android.R.id.content);
		}
		while (parent.getChildCount() > 0) {
			View child = parent.getChildAt(0);
			parent.removeViewAt(0);
			contentFrame.addView(child);
		}
		parent.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int res) {
		menuFrame.removeAllViews();
		LayoutInflater.from(getContext()).inflate(res, menuFrame, true);
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void showMenu() {
		menuShowing = true;
		menuFrame.setVisibility(View.VISIBLE);
		placeContent();
	}

	public void showContent() {
		menuShowing = false;
		menuFrame.setVisibility(View.GONE);
		placeContent();
	}

	public void toggle() {
		if (menuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		placeContent();
	}

	private void placeContent() {
		contentFrame.setTranslationX(menuShowing ? getWidth() - behindOffset : 0);
	}
}
