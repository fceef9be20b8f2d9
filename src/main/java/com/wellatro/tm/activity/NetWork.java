/*
 * Fragment whose view is inflated from activity_network with no parent and then bound by xUtils
 * injection; initData does nothing.
 */
package com.wellatro.tm.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.wellatro.tm.R;
import com.wellatro.tm.fragment.BaseFragment;

public class NetWork extends BaseFragment {

	@Override
	public void initData(Bundle savedInstanceState) {
		
	}
	
	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.activity_network, null);
		ViewUtils.inject(this, view);
		return view;
	}
	
	
}
