/*
 * Shows the registration service agreement by reading the asset user_agree.txt into a TextView
 * under an action bar with a back button. findViews must run before initVars, which fills mTvTxt
 * through readAssertResource and getStringFromInputStream.
 */
package com.wellatro.tm.activity;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.tm.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * @ClassName UserAgreeActivity
 * @Description 用戶協議
 */
public class UserAgreeActivity extends BaseActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_agree);

		findViews();
		setListeners();
		initVars();

	}

	@Override
	 public void findViews() {
		super.findViews();
		mLeftImg = (ImageView) findViewById(R.id.iv_common_actionbar_back);
		mTitle = (TextView) findViewById(R.id.tv_common_actionbar);
		mTvTxt = (TextView) findViewById(R.id.user_agree_tv_view);
	}
	
	@Override
	public void setListeners() {
		super.setListeners();
		mLeftImg.setOnClickListener(this);
	
	}

	@Override
	public void initVars() {
		super.initVars();
		mTitle.setText("注册服务协议");
	    mLeftImg.setImageResource(R.drawable.action_bar_left_back);
	    mLeftImg.setVisibility(View.VISIBLE);
	    mTvTxt.setText(readAssertResource(this, "user_agree.txt"));
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		
		case R.id.iv_common_actionbar_back:
			finish();
			break;
		default:
			break;
		}
		
	}
	
	
	/**
	 * 讀取asset底下的TXT
	 * 
	 * @param context
	 *            : 上下文
	 * @param strAssertFileName
	 *            :檔名
	 * @return 文本內容，讀取失敗時為空字串
	 */
	public static String readAssertResource(Context context, String strAssertFileName) {
		// The opened stream goes to getStringFromInputStream, which closes it through its reader;
		// an asset that cannot be opened leaves the empty string.
		AssetManager assetManager = context.getAssets();

		String strResponse = "";
		try {
			InputStream ims = assetManager.open(strAssertFileName);
			strResponse = getStringFromInputStream(ims);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return strResponse;
	}

	// convert InputStream to String
	private static String getStringFromInputStream(InputStream inputStream) {

		// Reads line by line in the platform default charset and appends "\n" after each line, so
		// "\r\n" endings become "\n" and any non-empty result ends with a newline; a read error
		// returns the lines read so far.
		BufferedReader br = null;
		StringBuilder sb = new StringBuilder();
		String line;
		try {
			br = new BufferedReader(new InputStreamReader(inputStream));
			while ((line = br.readLine()) != null) {
				sb.append(line + "\n");
			}

		} catch (IOException e) {
		} finally {
			if (br != null) {
				try {
					// Closing the reader also closes the wrapped asset stream; a close error is
					// ignored.
					br.close();
				} catch (IOException e) {
				}
			}
		}

		return sb.toString();
	}
	/**
	 * Assigned in findViews and filled in initVars.
	 */
	private TextView mTvTxt;
}
