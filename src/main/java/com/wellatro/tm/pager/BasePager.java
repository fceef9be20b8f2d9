package com.wellatro.tm.pager;

import android.content.Context;
import android.view.View;

/**
 * A page of a ViewPager that is not a fragment. The constructor builds the view with initView;
 * initData loads the content when the page is shown. initView runs inside this constructor, before
 * the subclass's own fields are initialised.
 */
public abstract class BasePager {

	public Context context;
	public View view;

	public BasePager(Context context) {
		this.context = context;
		view = initView();
	}

	/** 创建界面 */
	public abstract View initView();

	/** 加载数据 */
	public abstract void initData();

	public View getRootView() {
		return view;
	}
}
