/*
 * Shows the order number, the part paid by cards and the rest still owed. The pay button passes
 * that rest to CashierService.pay, together with the dealer id from MoviePayworks and the order
 * number from movieMainActivity.pay_no. The extras are read in onCreate before initVars, which
 * prints them. Only an UNPAID result is acted on: it stops MoviePaySeat's hold countdown, shows a
 * dialog and opens MovieMyOrder once the user confirms.
 */
package com.wellatro.tm.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cashier.stub.CashierService;
import com.sellemex.widget.seatchoosetest.view.movieMainActivity;
import com.wellatro.tm.R;
import com.wellatro.tm.U;

/**
 * 在线支付: pays online what the cards did not cover. money is the rest to pay, pay_money2 the
 * part the cards pay. The online payment goes through the cashier service; when it does not
 * complete, the order is dropped like a failed card payment and the order list opens.
 */
public class MovieMtcashier extends BaseActivity implements View.OnClickListener {

	private TextView cashier_pay_no;
	private TextView cashier_card_money;
	private TextView cashier_money;
	private TextView cashier_pay;
	private String money;
	private String pay_money2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_movie_mtcashier);
		// The extras are read as Serializable and cast to String. A missing extra gives null,
		// which the concatenations in initVars print as "null".
		money = (String) getIntent().getSerializableExtra("money");
		pay_money2 = (String) getIntent().getSerializableExtra("pay_money2");
		findViews();
		// setListeners and initVars both need findViews to have run first. Neither depends on the
		// other.
		setListeners();
		initVars();
	}

	@Override
	public void findViews() {
		super.findViews();
		mTitle = (TextView) findViewById(R.id.tv_common_actionbar);
		mLeftImg = (ImageView) findViewById(R.id.iv_common_actionbar_back);
		cashier_pay_no = (TextView) findViewById(R.id.cashier_pay_no);
		cashier_card_money = (TextView) findViewById(R.id.cashier_card_money);
		cashier_money = (TextView) findViewById(R.id.cashier_money);
		cashier_pay = (TextView) findViewById(R.id.cashier_pay);
	}

	@Override
	public void setListeners() {
		super.setListeners();
		mLeftImg.setOnClickListener(this);
		cashier_pay.setOnClickListener(this);
	}

	@Override
	public void initVars() {
		super.initVars();
		mTitle.setText("在线支付");
		mLeftImg.setVisibility(View.VISIBLE);
		mLeftImg.setImageResource(R.drawable.action_bar_left_back);
		cashier_pay_no.setText("订单编号:  " + movieMainActivity.pay_no);
		cashier_card_money.setText("卡券支付:  ￥" + pay_money2);
		cashier_money.setText("￥" + money);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_common_actionbar_back:
			finish();
			break;
		case R.id.cashier_pay:
			// This hud is hidden in onPayResult for every result.
			U.showHud(this, "正在支付");
			CashierService.pay(this, MoviePayworks.dealerid, movieMainActivity.pay_no, money,
					new CashierService.PayCallback() {
						@Override
						public void onPayResult(int result) {
							U.disHud();
							// Any other result only hides the hud, and this screen stays open.
							if (result == CashierService.UNPAID) {
								// A static timer that MoviePaySeat sets when it is created.
								// Cancelling it stops the seat-hold countdown for this order.
								MoviePaySeat.count.cancel();
								AlertDialog.Builder builder = new AlertDialog.Builder(MovieMtcashier.this);
								builder.setTitle("提示");
								// Fills the pay_result_callback_msg format string with "支付未完成".
								builder.setMessage(getString(R.string.pay_result_callback_msg, "支付未完成"));
								builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Intent intent = new Intent(getBaseContext(), MovieMyOrder.class);
										startActivity(intent);
										// Closes the cashier after the order list is opened, so
										// going back from the order list does not return here.
										finish();
									}
								});
								builder.show();
							}
						}
					});
			break;
		default:
			break;
		}
	}

}
