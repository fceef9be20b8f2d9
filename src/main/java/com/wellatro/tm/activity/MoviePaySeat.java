/*
 * Reads the order details from intent extras and from static fields of TheatreActivity and
 * movieMainActivity, then shows them. The pay button forwards money, integral, fee, page and a
 * signed order number to MoviePayworks. The static count, myminute and mysecond are shared with
 * other screens, and MovieMtcashier cancels count when an online payment is not completed. Backing
 * out cancels the countdown. Going on to pay leaves it running, so the hold continues on the
 * payment screens.
 */
package com.wellatro.tm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellemex.widget.seatchoosetest.view.movieMainActivity;
import com.sellemex.widget.time.AdvancedCountdownTimer;
import com.wellatro.tm.AppContext;
import com.wellatro.tm.R;
import com.wellatro.tm.U;
import com.wellatro.tm.utils.MD5;
import com.wellatro.tm.utils.ToastUtil;
import com.wellatro.tm.utils.UIHelper;

/**
 * Order confirmation after the seats are locked. The seats are held for 15 minutes: count ticks
 * the hold down and keeps the minutes and seconds left in myminute and mysecond, which the card
 * payment screen starts its own countdown from. When the hold runs out the order is dropped and
 * this screen closes.
 */
public class MoviePaySeat extends BaseActivity implements View.OnClickListener {

	/**
	 * Static so other screens can cancel it. Each time this screen is created, a new timer
	 * replaces the previous one.
	 */
	public static AdvancedCountdownTimer count;
	public static long myminute;
	public static long mysecond;

	private TextView count_down;
	private TextView payseat_movie;
	private TextView payseat_cinema;
	private TextView payseat_time;
	private TextView payseat_seats;
	private TextView payseat_pay_no;
	private TextView payseat_integral;
	private TextView payseat_money;
	private TextView payseat_pay;
	private String map;
	private String allmoney;
	private String page;
	private String pay_no;
	private String time;
	private String integral;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_movie_payseat);
		AppContext.addActivity2(this);
		// map is the seat labels as list text, e.g. "[5排3座, 5排4座]"; page is the seat count.
		map = (String) getIntent().getSerializableExtra("map");
		allmoney = (String) getIntent().getSerializableExtra("allmoney");
		page = (String) getIntent().getSerializableExtra("page");
		pay_no = (String) getIntent().getSerializableExtra("pay_no");
		time = (String) getIntent().getSerializableExtra("time");
		integral = (String) getIntent().getSerializableExtra("integral");
		findViews();
		setListeners();
		initVars();

		// Set before the timer starts, so readers see the full 15:00 until the first tick
		// overwrites them.
		myminute = 15;
		mysecond = 0;
		// 15 * 60 * 1000 = 900000 ms in total, with a tick every 1000 ms.
		count = new MyCount(15 * 60 * 1000, 1000);// 座位保留15分钟
		count.start();
		UIHelper.showConfirmOrder(this, U.userTypeOnclick);
	}

	@Override
	public void findViews() {
		super.findViews();
		mTitle = (TextView) findViewById(R.id.tv_common_actionbar);
		mLeftImg = (ImageView) findViewById(R.id.iv_common_actionbar_back);
		count_down = (TextView) findViewById(R.id.count_down);
		payseat_movie = (TextView) findViewById(R.id.payseat_movie);
		payseat_cinema = (TextView) findViewById(R.id.payseat_cinema);
		payseat_time = (TextView) findViewById(R.id.payseat_time);
		payseat_seats = (TextView) findViewById(R.id.payseat_seats);
		payseat_pay_no = (TextView) findViewById(R.id.payseat_pay_no);
		payseat_integral = (TextView) findViewById(R.id.payseat_integral);
		payseat_money = (TextView) findViewById(R.id.payseat_money);
		payseat_pay = (TextView) findViewById(R.id.payseat_pay);
	}

	@Override
	public void setListeners() {
		super.setListeners();
		mLeftImg.setOnClickListener(this);
		payseat_pay.setOnClickListener(this);
	}

	@Override
	public void initVars() {
		super.initVars();
		mTitle.setText("确认订单");
		mLeftImg.setVisibility(View.VISIBLE);
		mLeftImg.setImageResource(R.drawable.action_bar_left_back);
		payseat_movie.setText(TheatreActivity.movieName);
		payseat_cinema.setText(TheatreActivity.cinemaName + "  " + movieMainActivity.hallName);
		payseat_time.setText(time);
		// substring drops the first and last characters, so map must be at least two characters
		// long. With the example map and page "2", the text reads "5排3座, 5排4座  共2张".
		payseat_seats.setText(map.substring(1, map.length() - 1) + "  共" + page + "张");
		payseat_pay_no.setText("订单编号:  " + pay_no);
		payseat_integral.setText("可用积分:  " + integral);
		payseat_money.setText("￥" + allmoney);
	}

	class MyCount extends AdvancedCountdownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished, int percent) {
			// Integer division floors both values. For example, 754321 ms left gives 754 s, so
			// myminute = 12 and mysecond = 754 − 720 = 34, shown as "12:34". Seconds are not
			// zero-padded, so 605000 ms shows "10:5".
			myminute = millisUntilFinished / 1000 / 60;
			mysecond = millisUntilFinished / 1000 - myminute * 60;
			count_down.setText(myminute + ":" + mysecond);
		}

		@Override
		public void onFinish() {
			// Zeroes the shared values so screens reading them see no time left. finish closes
			// only this screen.
			myminute = 0;
			mysecond = 0;
			ToastUtil.showLong("订单超时，座位已不再保留");
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_common_actionbar_back:
			// Cancels the hold countdown as the user backs out. The pay branch below does not
			// cancel it.
			count.cancel();
			finish();
			break;
		case R.id.payseat_pay:
			Intent intent = new Intent(this, MoviePayworks.class);
			intent.putExtra("money", allmoney);
			intent.putExtra("integral", integral);
			intent.putExtra("fee", movieMainActivity.fee);
			intent.putExtra("page", page);
			// Signs the order number for the payment request, as the other signed requests do:
			// MD5(MD5(uid + pay_no) + salt).
			intent.putExtra("sign", MD5.getMD5String(MD5.getMD5String(AppContext.config.uid + pay_no) + "YOUR_SIGN_SALT"));
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
