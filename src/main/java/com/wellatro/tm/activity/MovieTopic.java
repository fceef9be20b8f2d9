/*
 * Screen for posting a topic. It sets the action-bar title, a back arrow that finishes the
 * activity and a "提交" button that only shows a toast; nothing is sent to a server.
 */
package com.wellatro.tm.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.tm.R;
import com.wellatro.tm.utils.ToastUtil;

public class MovieTopic extends BaseActivity implements View.OnClickListener {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.movie_topic);
	findViews();
	initVars();
	setListeners();
	
	}
	
	@Override
	public void findViews() {
		super.findViews();
		mTitle =(TextView) findViewById(R.id.tv_common_actionbar);
		mLeftImg =(ImageView) findViewById(R.id.iv_common_actionbar_back);
		mRightTv=(TextView)findViewById(R.id.tv_common_actionbar_right);
	}
	
	
	@Override
	public void setListeners() {
		// Unlike findViews and initVars here, setListeners does not call the superclass version.
		mLeftImg.setOnClickListener(this);
		mRightTv.setOnClickListener(this);
		
	}
	
	@Override
	public void initVars() {
		super.initVars();
		mTitle.setText("发表话题");
		mLeftImg.setVisibility(View.VISIBLE);
		mLeftImg.setImageResource(R.drawable.action_bar_left_back);
		mRightTv.setText("提交");
		
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_common_actionbar_back: // 返回
			 finish();
			break;
		case R.id.tv_common_actionbar_right: // 提交按钮
			 ToastUtil.showLong("提交");
			break;

		default:
			break;
		}
		
	}
	

}
