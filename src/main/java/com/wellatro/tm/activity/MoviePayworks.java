/*
 * Card and coupon payment screen for a movie order. It reads the order amount (money), points,
 * fee, page and sign from the launching Intent. A radio group switches between three panels:
 * stored-value card, coupon, and count card. login() checks each card against the card lookup
 * service and records how much it covers in the static nnum and a ticket string in the static s.
 * On submit, the covered amount is compared with money: the order is either sent directly by
 * order2(), or a dialog appears that sends it or hands the remainder to MovieMtcashier.
 */
package com.wellatro.tm.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.sellemex.widget.seatchoosetest.view.movieMainActivity;
import com.sellemex.widget.time.AdvancedCountdownTimer;
import com.wellatro.tm.R;
import com.wellatro.tm.U;
import com.wellatro.tm.entity.BaseEntity;
import com.wellatro.tm.entity.CardInfoEntity;
import com.wellatro.tm.utils.NetU;
import com.wellatro.tm.utils.ToastUtil;
import com.wellatro.tm.utils.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class MoviePayworks extends BaseActivity implements OnClickListener,
		OnCheckedChangeListener {
	/**
	 * Started in onCreate with the time left on the seat screen, and redrawn into Pay_the_rest
	 * every second.
	 */
	private MyCount count = null;
	private TextView Pay_the_rest;
	private int resultCode = 1;
	private TextView header_info_money;
	/**
	 * Set to this in onCreate, so the most recently created instance stays reachable through the
	 * class.
	 */
	public static MoviePayworks instance;
	private TextView header_info_name;
	protected static final MoviePayworks context = null;
	private RelativeLayout ticket_card_mark;
	private TextView ticket_card;
	private TextView no_ticket_card;
	private EditText account_number;
	private EditText account_password;
	private TextView ticket_card_state;
	private TextView curval_money;
	/**
	 * Minutes and seconds still left, recomputed on every tick from the milliseconds remaining.
	 */
	private long myminute2;
	private long mysecond2;
	private RadioButton tasking;
	private RadioButton taskfinish;
	private RadioButton Account_card;
	private RadioGroup taskradio;
	private LinearLayout pay_layout;
	private LinearLayout pay_layout2;
	private LinearLayout pay_layout3;
	private RelativeLayout ticket_card_mark2;
	private TextView no_ticket_card2;
	private EditText account_number2;
	private EditText account_password2;
	private TextView ticket_card_state2;
	private TextView curval_money2;
	private TextView ticket_card2;
	private EditText account_number3;
	private EditText account_password3;
	private TextView ticket_card_state3;
	private TextView ticket_card3;
	private TextView curval_money3;
	private RelativeLayout ticket_card_mark3;
	private TextView no_ticket_card3;
	private TextView cashier__submit;
	private TextView home;
	private LinearLayout add_layout2;
	private EditText accountnumber;
	private EditText accountpassword;
	private LayoutInflater inflater;
	/**
	 * localval from the last successful login(). The dialogs parse it with Integer.valueOf, so the
	 * service must return a whole number here or the dialog throws.
	 */
	private String balance;
	/**
	 * Amount left for online payment, written just before MovieMtcashier is started.
	 */
	public static String actualPayment;
	public static String dealerid = "123";
	/**
	 * Ticket string sent with the order, in fields card!password!uses-or-amount!tickettypeid. On
	 * coupon submits, extra coupons are appended after an "xxx" separator.
	 */
	public static String s = "";
	/**
	 * In stored-value mode it holds the card balance, in coupon mode the summed per-use value of
	 * all coupons, and in count-card mode the value of one use.
	 */
	public static int nnum = 0;// 累加卡券
	/**
	 * Extra coupons verified through rows added on the coupon panel. Each one adds its localval to
	 * nnum when added and subtracts it when its row is removed.
	 */
	private ArrayList<CardInfoEntity> noteCards;
	private String status2;
	private String curval2;
	private String pay_money2;
	private String pay_type;
	private String licalval;
	private String type2;
	/**
	 * Number of count-card uses chosen by login() to cover money, or every remaining use if even
	 * all of them fall short.
	 */
	private int meterings;
	private int curva;

	/**
	 * Per-use value in coupon mode, remaining uses in count-card mode.
	 */
	private int loca;
	/**
	 * Passed as the add code when the coupon panel verifies a card. login() subtracts instead of
	 * setting nnum only when this equals 12.
	 */
	private int ROLL = 2;
	private String integral;
	/**
	 * Becomes 12 after a failed login or after the coupon panel is cleared. The replaced
	 * add-button listener then re-verifies the main coupon fields instead of adding a row, and
	 * resets this to 0.
	 */
	private int canshu = 111;
	private String money;
	private String username;
	private String password;
	private TextView curval_number;
	private TextView curval_number2;
	private TextView curval_number3;
	/**
	 * tickettypeid of the last card that passed the type check in login(). Submit refuses to
	 * continue while it is empty.
	 */
	private String type = "";
	private String snum = "";
	/**
	 * Countdown length in milliseconds.
	 */
	private long time;
	private String fee;
	private String sign;
	private String page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movie_payworks);
		// Keeps the keyboard hidden on entry, even though the screen opens with editable card
		// fields.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		inflater = LayoutInflater.from(this);
		instance = this;
		// Extras are read as Serializable and cast to String, so the caller must put them as
		// Strings. money and integral are later parsed with Double.valueOf, so both must be
		// numeric.
		money = (String) getIntent().getSerializableExtra("money");
		integral = (String) getIntent().getSerializableExtra("integral");
		fee = (String) getIntent().getSerializableExtra("fee");
		page = (String) getIntent().getSerializableExtra("page");
		sign = (String) getIntent().getSerializableExtra("sign");
		System.out.println("============money" + money);
		System.out.println("=========integral:" + Double.valueOf(integral));
		// The order matters: setListeners and initVars use the views that findViews assigns, and
		// calling them earlier would throw NullPointerException.
		findViews();
		setListeners();
		initVars();

		// Continues the seat screen's countdown: for example 14 min 30 s gives (14*60+30)*1000 =
		// 870000 ms.
		time = (MoviePaySeat.myminute * 60L + MoviePaySeat.mysecond) * 1000L;

		count = new MyCount(time, 1 * 1000);// 倒计时
		count.start();
	}

	@Override
	public void findViews() {
		super.findViews();
		// mTitle and mLeftImg are not declared in this class and are assigned here for the
		// inherited action bar.
		mTitle = (TextView) findViewById(R.id.tv_common_actionbar);
		mLeftImg = (ImageView) findViewById(R.id.iv_common_actionbar_back);
		Pay_the_rest = (TextView) findViewById(R.id.Pay_the_rest);
		header_info_money = (TextView) findViewById(R.id.header_info_money);
		header_info_name = (TextView) findViewById(R.id.header_info_name);
		ticket_card_mark = (RelativeLayout) findViewById(R.id.ticket_card_mark);
		ticket_card = (TextView) findViewById(R.id.ticket_card);
		no_ticket_card = (TextView) findViewById(R.id.no_ticket_card);
		account_number = (EditText) findViewById(R.id.account_number);
		account_password = (EditText) findViewById(R.id.account_password);
		ticket_card_state = (TextView) findViewById(R.id.ticket_card_state);
		curval_money = (TextView) findViewById(R.id.curval_money);
		curval_number = (TextView) findViewById(R.id.curval_number);
		count_down = (TextView) findViewById(R.id.count_down);
		tasking = (RadioButton) findViewById(R.id.tasking);
		taskfinish = (RadioButton) findViewById(R.id.taskfinish);
		Account_card = (RadioButton) findViewById(R.id.Account_card);
		taskradio = (RadioGroup) findViewById(R.id.taskradio);
		pay_layout = (LinearLayout) findViewById(R.id.pay_layout);
		pay_layout2 = (LinearLayout) findViewById(R.id.pay_layout2);
		pay_layout3 = (LinearLayout) findViewById(R.id.pay_layout3);
		ticket_card_mark2 = (RelativeLayout) findViewById(R.id.ticket_card_mark2);
		no_ticket_card2 = (TextView) findViewById(R.id.no_ticket_card2);
		cashier__submit = (TextView) findViewById(R.id.cashier__submit);
		account_number2 = (EditText) findViewById(R.id.account_number2);
		account_password2 = (EditText) findViewById(R.id.account_password2);
		ticket_card_state2 = (TextView) findViewById(R.id.ticket_card_state2);
		curval_money2 = (TextView) findViewById(R.id.curval_money2);
		ticket_card2 = (TextView) findViewById(R.id.ticket_card2);
		curval_number2 = (TextView) findViewById(R.id.curval_number2);
		account_number3 = (EditText) findViewById(R.id.account_number3);
		account_password3 = (EditText) findViewById(R.id.account_password3);
		ticket_card_state3 = (TextView) findViewById(R.id.ticket_card_state3);
		ticket_card3 = (TextView) findViewById(R.id.ticket_card3);
		curval_money3 = (TextView) findViewById(R.id.curval_money3);
		ticket_card_mark3 = (RelativeLayout) findViewById(R.id.ticket_card_mark3);
		no_ticket_card3 = (TextView) findViewById(R.id.no_ticket_card3);
		curval_number3 = (TextView) findViewById(R.id.curval_number3);
	}

	/**
	 * Countdown that writes the remaining time as minutes:seconds. It has no other effect on the
	 * payment flow.
	 */
	class MyCount extends AdvancedCountdownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished, int percent) {
			// For example 870000 ms is 870 s, so hour 0, minute 14, second 30, shown as "14:30".
			// Seconds are not zero-padded, so 65 s shows "1:5".
			long myhour = (millisUntilFinished / 1000) / 3600;
			myminute2 = (millisUntilFinished / 1000 - myhour * 3600) / 60;
			mysecond2 = millisUntilFinished / 1000 - myhour * 3600 - myminute2
					* 60;

			Pay_the_rest.setText(myminute2 + ":" + mysecond2);

		}

		@Override
		public void onFinish() {
			// Only changes the label. Submitting is still possible after the timeout.
			Pay_the_rest.setText("订单超时");

		}
	}

	@Override
	public void setListeners() {
		super.setListeners();
		// The listener set here on ticket_card2 is later replaced inside login() when it is called
		// with add code 2.
		ticket_card.setOnClickListener(this);
		ticket_card2.setOnClickListener(this);
		ticket_card3.setOnClickListener(this);
		no_ticket_card.setOnClickListener(this);
		no_ticket_card2.setOnClickListener(this);
		no_ticket_card3.setOnClickListener(this);
		mLeftImg.setOnClickListener(this);
		taskradio.setOnCheckedChangeListener(this);
		cashier__submit.setOnClickListener(this);
	}

	@Override
	public void initVars() {
		super.initVars();
		mTitle.setText("卡券支付");
		mLeftImg.setVisibility(View.VISIBLE);
		mLeftImg.setImageResource(R.drawable.action_bar_left_back);
		header_info_money.setText("￥" + money);
		// The order number comes from the static pay_no of the seat-selection activity, not from
		// this screen's Intent.
		header_info_name.setText("订单编号:  " + movieMainActivity.pay_no);
		Pay_the_rest.setText("");
		// Starts empty on each creation, so extra coupons never carry over between instances.
		noteCards = new ArrayList<CardInfoEntity>();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_common_actionbar_back:
			finish();
			break;
		// Stored-value verify: checks number, then password, then calls login with add code 1.
		case R.id.ticket_card:
			username = account_number.getText().toString().trim();
			password = account_password.getText().toString().trim();
			if (TextUtils.isEmpty(username)) {
				ToastUtil.showShort("卡号不能为空");
				return;
			}
			if (TextUtils.isEmpty(password)) {
				ToastUtil.showLong("密码不能为空");
				return;
			}
			login(username, password, 1);

			break;
		// Submit first checks that the selected panel has a card entered. In coupon mode, empty
		// main fields are allowed when extra coupons were added.
		case R.id.cashier__submit:

			if (taskfinish.isChecked()) {
				username = account_number2.getText().toString().trim();
				password = account_password2.getText().toString().trim();
				if (username.isEmpty() || password.isEmpty()) {
					if (noteCards.size() == 0) {
						ToastUtil.showLong("还未添加票卡");
						return;
					}
				}
			} else if (Account_card.isChecked()) {
				username = account_number3.getText().toString().trim();
				password = account_password3.getText().toString().trim();
				if (username.isEmpty() || password.isEmpty()) {
					ToastUtil.showLong("还未添加票卡");
					return;
				}
			} else if (tasking.isChecked()) {
				username = account_number.getText().toString().trim();
				password = account_password.getText().toString().trim();
				if (username.isEmpty() || password.isEmpty()) {
					ToastUtil.showLong("还未添加票卡");
					return;
				}
			}
			// type is only set by a login() that passed the card-type check, so this blocks
			// submitting before any card was verified.
			if (type.isEmpty()) {
				ToastUtil.showLong("还未添加票卡");
				return;
			}
			if (taskfinish.isChecked()) {
				// Coupon mode always sends the main coupon as one use here, replacing the
				// remaining-use count that login() put in s.
				s = username + "!" + password + "!" + "1" + "!" + type;
			}

			// append every added coupon as "xxx" + name!password!value!type
			StringBuilder sb = new StringBuilder();
			for (int x = 0; x < noteCards.size(); x++) {
				String username = noteCards.get(x).getUsername();
				String password = noteCards.get(x).getPasswrod();
				String type = noteCards.get(x).getType2();
				sb.append("xxx");
				// one use of each added coupon, as the screen counts it (and as the first one is sent)
				sb.append(username + "!" + password + "!" + "1" + "!" + type);
			}
			snum = sb.toString();
			// coupons that an earlier submit appended are dropped before this submit's are added
			s = s.split("xxx")[0] + snum;
			// Stored value: if the balance covers money, the order goes straight to order2;
			// otherwise a dialog offers online payment of the rest.
			if (tasking.isChecked()) {
				ToastUtil.showLong("电影卡");
				if (nnum >= Double.valueOf(money)) {
					ToastUtil.showLong("跳转到订单页");
					order2();
				} else {
					showApplyCash2(this, "电影卡");
				}

			} else if (taskfinish.isChecked()) {
				ToastUtil.showLong("兑换劵");
				// Coupon: when full coverage is reached, a dialog warns that the excess is not
				// refunded; otherwise the remainder dialog appears.
				if (nnum >= Double.valueOf(money)) {
					showApplyCash(this, "0");
				} else {
					showApplyCash2(this, "0");
				}
			} else if (Account_card.isChecked()) {
				ToastUtil.showLong("计次卡");
				// Count card, covered value nnum*meterings. With one use, the single-use dialog is
				// shown. With more uses, the dialog also offers one use fewer. If every use still
				// falls short, the remainder dialog is shown.
				if (nnum * meterings >= Double.valueOf(money)) {
					if (meterings == 1) {
						showApplyCash2(this, "计次卡");
					} else {
						showApplyCash(this, "计次卡2");
					}
				} else {
					showApplyCash2(this, "小于");
				}
			}
			break;
		case R.id.no_ticket_card:
			account_number.setText("");
			account_password.setText("");
			ticket_card.setText("确定");
			no_ticket_card.setVisibility(View.GONE);
			break;
		// Clearing the coupon panel also zeroes nnum and sets canshu to 12, so the next tap on the
		// add button verifies again instead of adding a row. noteCards is left as it is.
		case R.id.no_ticket_card2:
			account_number2.setText("");
			account_password2.setText("");
			ticket_card2.setText("确定");
			no_ticket_card2.setVisibility(View.GONE);
			username = account_number2.getText().toString().trim();
			password = account_password2.getText().toString().trim();
			System.out.println("===========username" + username);
			nnum = 0;
			canshu = 12;
			break;
		case R.id.ticket_card2:
			username = account_number2.getText().toString().trim();
			password = account_password2.getText().toString().trim();
			if (TextUtils.isEmpty(username)) {
				ToastUtil.showShort("卡号不能为空");
				return;
			}
			if (TextUtils.isEmpty(password)) {
				ToastUtil.showLong("密码不能为空");
				return;
			}
			// ROLL is the add code here, which makes login() install the add-row listener on this
			// button.
			login(username, password, ROLL);
			break;
		case R.id.no_ticket_card3:
			account_number3.setText("");
			account_password3.setText("");
			ticket_card3.setText("确定");
			no_ticket_card3.setVisibility(View.GONE);
			break;
		case R.id.ticket_card3:
			ToastUtil.showLong("计次卡");
			username = account_number3.getText().toString().trim();
			password = account_password3.getText().toString().trim();
			if (TextUtils.isEmpty(username)) {
				ToastUtil.showShort("卡号不能为空");
				return;
			}
			if (TextUtils.isEmpty(password)) {
				ToastUtil.showLong("密码不能为空");
				return;
			}
			// Add code 3 only marks a count-card check. login() branches on the selected radio
			// button, not on this value.
			login(username, password, 3);
			break;
		}

	}

	private TextView count_down; // 倒计时

	/**
	 * Dialog shown when the cards cover at least money. Confirm submits through order2, and
	 * number_of_use is only used in the count-card case.
	 */
	public void showApplyCash(final MoviePayworks moviePayworks, final String string) {
		View view = View.inflate(moviePayworks, R.layout.dialog_payworks, null);
		final Dialog dialog = UIHelper.buildDialog(this, view, Gravity.CENTER, R.style.BottomDialogAnimation, true);
		TextView dialog_title = (TextView) view.findViewById(R.id.dialog_title);
		TextView explain = (TextView) view.findViewById(R.id.explain);
		TextView number_of_use = (TextView) view.findViewById(R.id.number_of_use);
		dialog_title.setText("温馨提示");
		dialog_title.setTextSize(20);
		// Coupon case: for example money 90 and nnum 100 gives an unrefunded excess of 10.0.
		if (string.equals("0")) {
			explain.setText("卡号为" + username + "将扣除" + balance + "元,多扣除的"
					+ (nnum - Double.valueOf(money).doubleValue()) + "元不退还");
		} else if (string.equals("计次卡2")) {
			Integer i1 = 90;
			i1.doubleValue();
			System.out.println("===========loanAmount11.400000000000006");
			System.out.println("==============jicika2" + Math.floor(114.00000000000006D) / 10D);
			System.out.println("===============jicika:" + nnum * meterings + Double.valueOf(money) + ":"
					+ (Double.valueOf(balance).doubleValue() * meterings - Double.valueOf(money).doubleValue()));
			// Example: balance "40", meterings 3, money "90": 3*40 = 120 yuan charged, and
			// floor((120-90)*10)/10 = 30.0 not refunded.
			explain.setText("卡号为" + username + "将扣除" + meterings + "次" + meterings * Integer.valueOf(balance).intValue() + "元，多扣除的"
					+ Math.floor((Double.valueOf(balance).doubleValue() * meterings - Double.valueOf(money).doubleValue()) * 10) / 10 + "元不退还");
		}
		dialog.setCanceledOnTouchOutside(true);
		if (string.equals("0")) {
			// Coupon mode has no partial-use option, so the button is hidden.
			number_of_use.setVisibility(View.GONE);
		} else {
			number_of_use.setText("使用" + (meterings - 1) + "次");
		}
		number_of_use.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// One use fewer: with balance 40, meterings 3 and money 90, s ends "!2!type".
				// pay_money2 is "80", money is "10.0", actualPayment is (900-800)/10 = "10.0", and
				// nnum becomes 80.
				if (string.equals("计次卡2")) {
					nnum *= meterings;
					s = username + "!" + password + "!" + (meterings - 1) + "!" + type;
					Intent intent = new Intent(moviePayworks, MovieMtcashier.class);
					Bundle bundle = new Bundle();
					bundle.putString("a", "123");
					intent.putExtra("s", s);
					intent.putExtra("pay_money2", (meterings - 1) * Integer.valueOf(balance).intValue() + "");
					intent.putExtra("money", Double.valueOf(money).doubleValue() - (meterings - 1) * Integer.valueOf(balance).intValue() + "");
					actualPayment = Double.valueOf(Double.valueOf(money).doubleValue() * 10 - (meterings - 1) * Integer.valueOf(balance).intValue() * 10) / 10 + "";
					nnum = (meterings - 1) * Integer.valueOf(balance).intValue();
					intent.putExtra("nfa_ticket", s);
					// Brings an existing MovieMtcashier in the task to the front instead of
					// stacking a new one. finish then removes this screen.
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
					finish();
				}
			}
		});
		View dialog_cancel = view.findViewById(R.id.apply_cancel);
		dialog_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		View dialog_confirm = view.findViewById(R.id.apply_confirm);
		dialog_confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Submits with the current s, nnum and meterings, and dismisses the dialog only
				// after the request starts.
				order2();
				dialog.dismiss();
			}
		});
	}

	/**
	 * Confirmation dialog for the partial-coverage cases and the single-use count card, chosen by
	 * the string tag.
	 */
	public void showApplyCash2(final MoviePayworks moviePayworks, final String string) {
		View view = View.inflate(moviePayworks, R.layout.dialog_payworks2, null);
		final Dialog dialog = UIHelper.buildDialog(this, view, Gravity.CENTER, R.style.BottomDialogAnimation, true);
		TextView dialog_title = (TextView) view.findViewById(R.id.dialog_title);
		TextView explain = (TextView) view.findViewById(R.id.explain);
		TextView number_of_use = (TextView) view.findViewById(R.id.number_of_use);
		dialog_title.setText("温馨提示");
		dialog_title.setTextSize(20);
		if (string.equals("小于")) {
			// "小于": every remaining use is charged, for example 2 uses at 40 is 80 yuan.
			explain.setText("卡号为" + username + "将扣除" + meterings + "次" + meterings * Integer.valueOf(balance).intValue() + "元");
		} else if (string.equals("计次卡")) {
			explain.setText("卡号为" + username + "将扣除" + meterings + "次" + meterings * Integer.valueOf(balance).intValue() + "元，多扣除的"
					+ (nnum * meterings - Double.valueOf(money).doubleValue()) + "元不退还");
		} else if (string.equals("电影卡")) {
			// Stored value: for example money 90 and nnum 50 shows 40.0 still to pay.
			explain.setText("您还需支付" + (Double.valueOf(money).doubleValue() - nnum) + "元剩余票款是否使用在线支付");
		} else {
			explain.setText("您还需支付" + (Double.valueOf(money).doubleValue() - nnum) + "元剩余票款是否使用在线支付");
		}
		dialog.setCanceledOnTouchOutside(true);
		View dialog_cancel = view.findViewById(R.id.apply_cancel);
		dialog_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		View dialog_confirm = view.findViewById(R.id.apply_confirm);
		dialog_confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Only the single-use count card submits directly. Every other tag forwards the
				// unpaid part to MovieMtcashier.
				if (string.equals("计次卡")) {
					order2();
				} else if (string.equals("小于")) {
					Intent intent = new Intent(moviePayworks, MovieMtcashier.class);
					Bundle bundle = new Bundle();
					bundle.putString("a", "123");
					intent.putExtras(bundle);
					intent.putExtra("s", s);
					// Example: meterings 2, balance "40", money "90" gives pay_money2 "80", money
					// "10.0" and nnum 80.
					intent.putExtra("pay_money2", meterings * Integer.valueOf(balance).intValue() + "");
					intent.putExtra("money", Double.valueOf(money).doubleValue() - meterings * Integer.valueOf(balance).intValue() + "");
					actualPayment = Double.valueOf(money).doubleValue() - meterings * Integer.valueOf(balance).intValue() + "";
					nnum = meterings * Integer.valueOf(balance).intValue();
					intent.putExtra("nfa_ticket", s);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
					finish();
				} else if (string.equals("电影卡")) {
					Intent intent = new Intent(moviePayworks, MovieMtcashier.class);
					Bundle bundle = new Bundle();
					bundle.putString("a", "123");
					intent.putExtras(bundle);
					System.out.println("============储值卡:" + nnum + ":" + (Double.valueOf(money).doubleValue() - nnum));
					intent.putExtra("s", s);
					// Example: nnum 50, money "90" gives pay_money2 "50" and money and
					// actualPayment "40.0".
					intent.putExtra("pay_money2", nnum + "");
					intent.putExtra("money", Double.valueOf(money).doubleValue() - nnum + "");
					actualPayment = Double.valueOf(money).doubleValue() - nnum + "";
					intent.putExtra("nfa_ticket", s);
					System.out.println("============储值卡2:" + nnum + ":" + (Double.valueOf(money).doubleValue() - nnum));
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent(moviePayworks, MovieMtcashier.class);
					Bundle bundle = new Bundle();
					bundle.putString("a", "123");
					intent.putExtras(bundle);
					System.out.println("============储值卡:" + nnum + ":" + (Double.valueOf(money).doubleValue() - nnum));
					// Same hand-off as the stored-value branch, used for coupons that fall short.
					intent.putExtra("s", s);
					intent.putExtra("pay_money2", nnum + "");
					intent.putExtra("money", Double.valueOf(money).doubleValue() - nnum + "");
					actualPayment = Double.valueOf(money).doubleValue() - nnum + "";
					intent.putExtra("nfa_ticket", s);
					System.out.println("============储值卡2:" + nnum + ":" + (Double.valueOf(money).doubleValue() - nnum));
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
					finish();
				}
			}
		});
	}

	/**
	 * Success dialog. It cannot be dismissed by touching outside, and its only button opens the
	 * order list and closes this screen.
	 */
	public void showApplyCash3(final MoviePayworks moviePayworks, final String string) {
		ToastUtil.showLong("订单页");
		View view = View.inflate(moviePayworks, R.layout.dialog_cashintro, null);
		final Dialog dialog = UIHelper.buildDialog(this, view, Gravity.CENTER, R.style.BottomDialogAnimation, true);
		TextView dialog_title = (TextView) view.findViewById(R.id.dialog_title);
		TextView explain = (TextView) view.findViewById(R.id.explain);
		dialog_title.setVisibility(View.GONE);
		explain.setText("您已成功支付，正在获取取票码，如果15分钟之后未收到通知短信，请您拨打400-000-0000与客服联系");
		dialog.setCanceledOnTouchOutside(false);
		View dialog_tv_confirm = view.findViewById(R.id.dialog_tv_confirm);
		dialog_tv_confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent mIntent = new Intent(MoviePayworks.this, MovieMyOrder.class);
				startActivity(mIntent);
				finish();
			}
		});

	}

	/**
	 * Splits money into the part paid by cards (pay_money2) and the part left (money), sets
	 * pay_type "2" and submits the order. The money field is overwritten, so calling this twice
	 * subtracts again.
	 */
	private void order2() {
		U.showHud(this, "正在获取数据");
		System.out.println("===============123" + money + ":" + nnum);
		if (taskfinish.isChecked()) {
			// Coupon example: money "90", nnum 50 gives money "40.0" and pay_money2 "50.0". If
			// nnum is at least money, the whole amount is charged to the coupons and money becomes
			// "0".
			if (Double.valueOf(money).doubleValue() > Double.valueOf(nnum + "").doubleValue()) {
				money = Double.toString(Math.floor((Double.valueOf(money).doubleValue() - Double.valueOf(nnum + "").doubleValue()) * 10) / 10) + "";
				pay_money2 = String.valueOf(Double.valueOf(nnum + ""));
				pay_type = "2";
			} else {
				ToastUtil.showLong("支付超出，是否确认支付");
				pay_money2 = Double.valueOf(money) + "";
				money = "0";
				pay_type = "2";
			}
		} else if (tasking.isChecked()) {
			// From the shown callers, stored-value mode reaches here only when nnum >= money, so
			// the else branch runs.
			if (Double.valueOf(money).doubleValue() > Double.valueOf(nnum + "").doubleValue()) {
			} else {
				pay_money2 = Double.valueOf(money) + "";
				System.out.println("============mmoney" + money);
				money = "0";
				pay_type = "2";
			}
		} else {
			System.out.println("=========" + Double.valueOf(money).doubleValue() + ":" + Double.valueOf(nnum + "").doubleValue() * meterings);
			// The shown callers reach here only after nnum*meterings >= money, so the else branch,
			// which charges the whole amount, is the one that runs.
			if (Double.valueOf(money).doubleValue() > Double.valueOf(nnum + "").doubleValue() * meterings) {
				System.out.println("=============moenyt" + Double.valueOf(money) + ":" + Double.valueOf(nnum + ""));
				System.out.println("============moenyt32" + (Double.valueOf(money).doubleValue() - Double.valueOf(nnum + "").doubleValue()));
				money = Double.toString((Double.valueOf(money).doubleValue() * 10 - Double.valueOf(nnum + "").doubleValue() * 10D) / 10D);

				pay_money2 = Double.valueOf(nnum + "").doubleValue() * meterings + "";
				pay_type = "2";
			} else {
				pay_money2 = Double.valueOf(money) + "";
				System.out.println("============mmoney" + money);
				money = "0";
				pay_type = "2";
			}
		}
		// A null result, as on a network error, only hides the progress indicator, so the user
		// stays here and can submit again. Both replies cancel the seat screen's static countdown.
		Ion.with(this).load(NetU.getOrder2(movieMainActivity.pay_no, "1", pay_type, money, "1", "0", integral, pay_money2, s, fee + "", page, sign)).asJsonObject()
				.setCallback(new FutureCallback<JsonObject>() {
					@Override
					public void onCompleted(Exception arg0, JsonObject result) {
						System.out.println("=============kajuanzhifu" + result);
						if (result == null) {
							U.disHud();
						} else {
							int status = result.get("status").getAsInt();
							// status 1 means success and shows the success dialog. Any other
							// status shows a failure alert whose button opens the order list.
							if (status == 1) {
								U.disHud();
								MoviePaySeat.count.cancel();
								System.out.println("=====111111111111111");
								showApplyCash3(MoviePayworks.this, "0");
							} else {
								U.disHud();
								MoviePaySeat.count.cancel();
								AlertDialog.Builder builder = new AlertDialog.Builder(MoviePayworks.this);
								builder.setTitle("提示");
								builder.setMessage(MoviePayworks.this.getString(R.string.pay_result_callback_msg, "支付失败"));
								builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Intent intent = new Intent(getBaseContext(), MovieMyOrder.class);
										startActivity(intent);
										finish();
									}
								});
								builder.show();
							}
						}
					}
				});
	}

	/**
	 * Posts the card password as a multipart field to the lookup for this card number. It then
	 * fills the selected panel and sets nnum, s, type and balance from the reply.
	 */
	private void login(final String username, final String password, final int add) {
		Intent intent = new Intent();
		Ion.with(this).load(NetU.getCardMessage(username)).setMultipartParameter("cardNumberPass", password).asJsonObject().setCallback(new FutureCallback<JsonObject>() {

			@Override
			public void onCompleted(Exception arg0, JsonObject json) {
				System.out.println("=============json" + json);
				if (json != null) {
					System.out.println("=============tuichu" + ROLL);
					String result = json.get("result").getAsString();
					// "2" and "200" are treated as wrong credentials. canshu 12 makes the coupon
					// add button re-verify on its next tap.
					if (result.equals("2") || result.equals("200")) {
						ToastUtil.showLong("账号或密码错误");
						canshu = 12;
					} else {
						// The parentType must match the selected radio button, otherwise the reply
						// is rejected before any state changes.
						String parentType = json.get("parentType").getAsString();
						if (tasking.isChecked()) {
							if (!parentType.equals("储值卡")) {

								ToastUtil.showLong("请选择储值卡支付");
								return;
							}

						} else if (Account_card.isChecked()) {
							if (!parentType.equals("计次卡")) {
								ToastUtil.showLong("请选择计次卡支付");
								return;
							}
						}

						else {
							if (parentType.equals("电影券")) {
								System.out.println("=============电影劵2" + parentType);
							}
							System.out.println("=============电影劵" + parentType);
							if (!parentType.equals("电影券")) {
								ToastUtil.showLong("请选择兑换劵支付");
								return;
							}
						}
						Gson gson = new Gson();
						BaseEntity baseEntity = gson.fromJson(json, BaseEntity.class);

						String status = json.get("status").getAsString();
						String curval = json.get("curval").getAsString();
						final String localval = json.get("localval").getAsString();
						// balance and type are set before the zero-balance checks below, so a
						// rejected empty card still leaves type non-empty.
						balance = localval;

						type = json.get("tickettypeid").getAsString();
						System.out.println("==========type" + type);

						if (ROLL == 12) {
							System.out.println("=========111111111");
							nnum -= Integer.valueOf(localval).intValue();
						} else {
							// Stored value: curval is the balance, and s carries the smaller of
							// balance and money as a double. For example money "90" with curval
							// "50" gives "!50.0!", and curval "120" gives "!90.0!".
							if (tasking.isChecked()) {
								if (curval.equals("0")) {
									ToastUtil.showLong("该卡使用余额为0");
									return;
								} else {
									ticket_card_mark.setVisibility(View.VISIBLE);
									ticket_card_state.setText("卡状态: " + status);
									curval_money.setText("余额:" + curval);
									curval_number.setText("剩余次数:" + localval);
									curval_number.setVisibility(View.GONE);
									nnum = Integer.valueOf(curval).intValue();
									System.out.println();
									if (Double.valueOf(money).doubleValue() >= Double.valueOf(nnum + "").doubleValue()) {
										s = username + "!" + password + "!" + Double.valueOf(nnum + "") + "!" + type;
									} else {
										s = username + "!" + password + "!" + Double.valueOf(money) + "!" + type;
									}
									System.out.println("============nnum" + nnum);
								}

							}
							// Coupon: curval is remaining uses and localval the per-use value,
							// which becomes nnum. Submit later replaces the count in s with 1.
							if (taskfinish.isChecked()) {
								if (curval.equals("0")) {
									ToastUtil.showLong("该卡使用余额为0");
									return;
								}
								ticket_card_mark2.setVisibility(View.VISIBLE);
								ticket_card_state2.setText("卡状态: " + status);
								curval_money2.setText("剩余次数:  " + curval);
								curval_number2.setText("单次金额:" + localval);
								nnum = Integer.valueOf(localval).intValue();
								loca = Integer.valueOf(localval).intValue();
								System.out.println("============nnum" + nnum);
								s = username + "!" + password + "!" + curval + "!" + type;
							}
							// Count card: finds the smallest i in 1..curval with localval*i >=
							// money. Example localval 40, money 90: i=1 gives 40, i=2 gives 80,
							// i=3 gives 120, so meterings is 3. With only 2 uses, meterings is 2.
							// With 0 uses the loop is skipped and meterings keeps its earlier
							// value.
							if (Account_card.isChecked()) {
								ToastUtil.showLong("计次卡");
								ticket_card_mark3.setVisibility(View.VISIBLE);
								no_ticket_card3.setVisibility(View.VISIBLE);
								ticket_card_state3.setText("卡状态: " + status);
								curval_money3.setText("剩余次数:  " + curval);
								curval_number3.setText("单次金额:" + localval);
								nnum = Integer.valueOf(localval).intValue();
								loca = Integer.valueOf(curval).intValue();
								for (int i = 1; i <= loca; i++) {
									if (nnum * i >= Double.valueOf(money).doubleValue()) {
										meterings = i;
										System.out.println("===========mmeterings" + meterings);
										s = username + "!" + password + "!" + i + "!" + type;
										break;
									} else {
										meterings = loca;
										s = username + "!" + password + "!" + meterings + "!" + type;
									}

								}
								System.out.println("============nnum" + nnum);

							}
							// After any successful check, the coupon button becomes the
							// add-another button.
							ticket_card2.setText("添加");
							no_ticket_card3.setVisibility(View.GONE);
							System.out.println("============add" + add);
							// Only the coupon panel's call replaces ticket_card2's listener. From
							// then on its taps add extra coupon rows instead of going through
							// onClick.
							if (add == 2) {
								ticket_card2.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View arg0) {
										if (canshu == 12) {
											String name = account_number2.getText().toString().trim();
											String word = account_password2.getText().toString().trim();
											ROLL = 2;
											login(name, word, ROLL);
											canshu = 0;
											return;

										}
										// Each row is inflated into pay_layout2 with its own
										// CardInfoEntity. The entity is added to noteCards only
										// after the row's own check succeeds.
										final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.movie_addlayout, null).findViewById(R.id.addlayout);
										pay_layout2.addView(layout);
										home = (TextView) layout.findViewById(R.id.ticketcard);
										final TextView noticketcard = (TextView) layout.findViewById(R.id.noticketcard);
										final EditText accountnumber = (EditText) layout.findViewById(R.id.accountnumber);
										final EditText accountpassword = (EditText) layout.findViewById(R.id.accountpassword);
										final TextView ticketcardstate = (TextView) layout.findViewById(R.id.ticketcardstate);
										final TextView curvalmoney = (TextView) layout.findViewById(R.id.curvalmoney);
										final TextView curvalnumber = (TextView) layout.findViewById(R.id.curvalnumber);
										final RelativeLayout rela = (RelativeLayout) layout.findViewById(R.id.ticketcardmark);
										final CardInfoEntity mCard = new CardInfoEntity();
										home.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View arg0) {
												rela.setVisibility(View.VISIBLE);
												noticketcard.setVisibility(View.VISIBLE);
												new HashMap<String, Object>();
												final String username = accountnumber.getText().toString().trim();
												final String password = accountpassword.getText().toString().trim();
												// Same lookup as login(), but on success it hides
												// the row's verify button, rejects zero-value
												// coupons, and rejects numbers already in noteCards.
												Ion.with(getApplicationContext()).load(NetU.getCardMessage(username)).setMultipartParameter("cardNumberPass", password).asJsonObject()
														.setCallback(new FutureCallback<JsonObject>() {

															@Override
															public void onCompleted(Exception arg0, JsonObject result) {
																System.out.println("=============status2" + result);
																if (result == null) {
																	return;
																}
																String result2 = result.get("result").getAsString();
																if (result2.equals("2") || result2.equals("200")) {
																	ToastUtil.showLong("账号或密码错误");
																} else {
																	home.setClickable(false);
																	home.setVisibility(View.GONE);
																	taskfinish.isChecked();
																	status2 = result.get("status").getAsString();
																	curval2 = result.get("curval").getAsString();
																	licalval = result.get("localval").getAsString();
																	type2 = result.get("tickettypeid").getAsString();

																	System.out.println("=============statusstatus2:" + status2 + "curval2:" + curval2);
																	ticketcardstate.setText("卡状态: " + status2);
																	curvalmoney.setText("剩余次数: " + curval2);
																	curvalnumber.setText("余额:" + licalval);
																	if (licalval.equals("0")) {

																		ToastUtil.showLong("该卡可使用余额为0");

																	} else {
																		System.out.println("===============nnum" + nnum);

																		boolean added = false;
																		for (CardInfoEntity card : noteCards) {
																			// Duplicates are detected by card number against
																			// noteCards only.
																			added |= card.getUsername().equals(username);
																		}
																		if (added) {
																			ToastUtil.showLong("您已经添加过此兑换券，请勿重复添加!");
																		} else {
																			mCard.setUsername(username);
																			mCard.setPasswrod(password);
																			mCard.setCurval2(curval2);
																			mCard.setType2(type2);
																			mCard.setLocalval(licalval);
																			noteCards.add(mCard);
																			// Adds the coupon's per-use value, so for example
																			// coupons of 30 and 40 give nnum 70 on top of the
																			// main coupon's value.
																			nnum += Integer.valueOf(licalval).intValue();
																		}

																	}
																}

															}
														});

											}
										});
										noticketcard.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												// nnum is reduced only if the row's coupon was
												// actually added, so removing an unverified or
												// duplicate row leaves the total unchanged.
												if (noteCards.remove(mCard)) {
													nnum -= Integer.valueOf(mCard.getLocalval()).intValue();
												}
												ticket_card.setVisibility(View.VISIBLE);
												no_ticket_card.setVisibility(View.GONE);
												pay_layout2.removeView(layout);
											}
										});

									}
								});
							}
						}

					}
				}

			}
		});

	}

	@Override
	public void onCheckedChanged(RadioGroup arg0, int arg1) {
		switch (arg1) {
		case R.id.tasking:
			pay_layout.setVisibility(View.VISIBLE);
			pay_layout2.setVisibility(View.GONE);
			pay_layout3.setVisibility(View.GONE);
			break;
		case R.id.Account_card:
			pay_layout2.setVisibility(View.GONE);
			pay_layout.setVisibility(View.GONE);
			pay_layout3.setVisibility(View.VISIBLE);

			break;
		case R.id.taskfinish:
			pay_layout2.setVisibility(View.VISIBLE);
			pay_layout.setVisibility(View.GONE);
			pay_layout3.setVisibility(View.GONE);
			break;

		}
	}

}
