package com.wellatro.tm.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.tm.AppContext;

/**
 * Base of the app's screens. The action bar views are found by the subclasses, which call
 * findViews/initVars/setListeners/initDatas themselves; the base versions do nothing. Every screen
 * is kept in AppContext.activityList while it exists.
 */
public class BaseActivity extends FragmentActivity {

	/** 标题栏 */
	protected TextView mTitle;
	protected TextView mRightTv;
	protected ImageView mLeftImg;
	protected ImageView mRightImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppContext.activityList.add(this);
	}

	@Override
	protected void onDestroy() {
		AppContext.activityList.remove(this);
		super.onDestroy();
	}

	/** 查找控件 */
	public void findViews() {
	}

	/** 初始化变量 */
	public void initVars() {
	}

	/** 设置监听 */
	public void setListeners() {
	}

	/** 加载数据 */
	public void initDatas() {
	}
}
