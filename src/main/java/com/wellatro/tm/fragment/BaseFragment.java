package com.wellatro.tm.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's fragments: context is the host activity, view is what initView returns, and
 * initData runs once the host activity is created.
 */
public abstract class BaseFragment extends Fragment {

	public View view;
	public Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = initView(inflater);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData(savedInstanceState);
	}

	/** 创建界面 */
	public abstract View initView(LayoutInflater inflater);

	/** 加载数据 */
	public abstract void initData(Bundle savedInstanceState);
}
