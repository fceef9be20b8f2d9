package com.sellemex.widget.screen;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.wellatro.tm.R;

/**
 * The screening screen opened from the movie columns' action bar. It has a title and a back
 * button that closes it.
 */
public class ScreenMainActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.widget_screen_main);
		ImageView back = (ImageView) findViewById(R.id.iv_common_actionbar_back);
		back.setImageResource(R.drawable.action_bar_left_back);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
