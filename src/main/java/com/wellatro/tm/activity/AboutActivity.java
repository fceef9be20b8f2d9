/*
 * Shows the about screen: the shared action bar gets a title and a back arrow that finishes the
 * activity, and the version label is filled once in initVars.
 */
package com.wellatro.tm.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.tm.R;
import com.wellatro.tm.utils.UIHelper;

/**
 * 关于我们：版本号和一段简介
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTvVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViews, because each lookup reads its view from this
		// layout.
		setContentView(R.layout.activity_about);
		findViews();
		initVars();
		setListeners();
	}

	@Override
	public void findViews() {
		super.findViews();
		mTitle = (TextView) findViewById(R.id.tv_common_actionbar);
		mLeftImg = (ImageView) findViewById(R.id.iv_common_actionbar_back);
		mTvVersion = (TextView) findViewById(R.id.tv_about_version);
	}

	@Override
	public void initVars() {
		super.initVars();
		mTitle.setText("关于我们");
		mLeftImg.setImageResource(R.drawable.action_bar_left_back);
		mLeftImg.setVisibility(View.VISIBLE);
		// The version name from UIHelper is prefixed with V, so a version name of 1.2 shows as
		// V1.2.
		mTvVersion.setText("V" + UIHelper.getVersionName(this));
	}

	@Override
	public void setListeners() {
		super.setListeners();
		mLeftImg.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_common_actionbar_back:
			finish();
			break;
		}
	}
}
