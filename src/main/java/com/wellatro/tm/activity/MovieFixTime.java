/*
 * Counts down fifteen minutes from screen creation and shows the time left as
 * hours:minutes:seconds. onCreate looks up the text view, computes the duration in milliseconds
 * and starts a MyCount timer ticking every second, whose callbacks rewrite that view.
 */
package com.wellatro.tm.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sellemex.widget.time.AdvancedCountdownTimer;
import com.wellatro.tm.R;

public class MovieFixTime extends BaseActivity implements View.OnClickListener
{

	private TextView txt_time = null;

	private long hour;
	private long minute;
	private long second;
	private long time;
	private MyCount count = null;
	
	View rootView;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		rootView = getLayoutInflater().inflate(R.layout.movie_fixtime, null);
		setContentView(rootView);
		// The text view must be found before the timer starts, because every tick writes to it.
		findViews();
		setListener();
		
		hour = Long.parseLong("0");
		minute = Long.parseLong("15");
		second = Long.parseLong("0");
		// For example, 0 h, 15 min and 0 s give (0 + 900 + 0) * 1000 = 900000 ms.
		time = (hour * 3600 + minute*60 + second) * 1000;
		
		count = new MyCount(time, 1000);
		count.start();
	}

	@Override
	public void findViews() {
		txt_time = (TextView)findViewById(R.id.text);


	}

	private void setListener(){

	}
	class MyCount extends AdvancedCountdownTimer
	{

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			txt_time.setText("剩余时间0：0：0");
		}

		@Override
		public void onTick(long millisUntilFinished,int percent) {
			// Works on the remaining whole seconds; for example, 754300 ms gives 754 s, which is 0
			// h, 12 min and 34 s and is shown unpadded as "0:12:34".
			long myhour = (millisUntilFinished / 1000) /3600;
			long myminute = ((millisUntilFinished / 1000)-3600*myhour) /60;
			long mysecond = (millisUntilFinished / 1000) -3600*myhour -60*myminute;;
			txt_time.setText("剩余时间"+ myhour+":"+myminute+":"+mysecond);
		}
		
	}

	@Override
	public void onClick(View v) {
		
	}

}
