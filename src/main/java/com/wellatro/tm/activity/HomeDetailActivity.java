/*
 * Opens the page whose address arrives in the url extra inside a WebView with JavaScript enabled,
 * under the shared action bar with a back arrow that finishes the screen.
 */
package com.wellatro.tm.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.tm.R;

/**
 * 详情页：在 WebView 中打开 intent 传来的 url
 */
public class HomeDetailActivity extends BaseActivity implements View.OnClickListener {

	private WebView mWebView;
	private String mUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homedetail);
		// Read before initVars, which loads this value into the WebView.
		mUrl = getIntent().getStringExtra("url");
		findViews();
		initVars();
		setListeners();
	}

	@Override
	public void findViews() {
		super.findViews();
		mTitle = (TextView) findViewById(R.id.tv_common_actionbar);
		mLeftImg = (ImageView) findViewById(R.id.iv_common_actionbar_back);
		mWebView = (WebView) findViewById(R.id.home_detail);
	}

	@Override
	public void initVars() {
		super.initVars();
		mTitle.setText("详情");
		mLeftImg.setImageResource(R.drawable.action_bar_left_back);
		mLeftImg.setVisibility(View.VISIBLE);
		// Scripts on the loaded page can run only because of this setting; WebView leaves them off
		// otherwise.
		mWebView.getSettings().setJavaScriptEnabled(true);
		// 页面内的链接仍在本页打开
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.loadUrl(mUrl);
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
			// Back always closes the screen; it does not step back through the WebView's history.
			finish();
			break;
		}
	}
}
