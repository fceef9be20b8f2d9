/*
 * Drives a withdrawal through a chain of dialogs. The apply button checks that the amount and the
 * SMS code are filled in, a picker dialog chooses bank card or Alipay, and a confirm dialog
 * finally calls apply with the type stored in mType. Each dialog is found through the clicked
 * view's tag and dismissed before acting. Every request goes through Ion with the uid from
 * AppContext.config, and a status other than 1 is passed to StateUtil and shown as errorinfo.
 * After a successful withdrawal or a new binding, the user info and balance are reloaded into the
 * shared AppContext.mUserInfoEntity.
 */
package com.wellatro.tm.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wellatro.tm.AppContext;
import com.wellatro.tm.R;
import com.wellatro.tm.U;
import com.wellatro.tm.adapter.CashListAdapter;
import com.wellatro.tm.entity.CashListEntity;
import com.wellatro.tm.entity.UserInfoEntity;
import com.wellatro.tm.utils.MD5;
import com.wellatro.tm.utils.NetU;
import com.wellatro.tm.utils.StateUtil;
import com.wellatro.tm.utils.ToastUtil;
import com.wellatro.tm.utils.UIHelper;
import com.wellatro.tm.utils.UtilImage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 提现：填写金额、图形验证码和短信验证码，选择银行卡或支付宝后提交申请；下方是提现记录，右上角是提现说明。
 * 未绑定的账户先到 ContactAccountActivity 绑定，绑定成功（change01=1）后重新读取用户信息。
 */
public class ChangeCashActivity extends BaseActivity implements View.OnClickListener {

	private static final String VERIFY_URL = "http://api.app.example/Api/Tpl/Public/phpyzm/code_gg.php?";

	private TextView mTvRestMoney;
	private EditText mEtMoney;
	private EditText mEtVerify;
	private ImageView mIvVerify;
	private EditText mEtCode;
	private TextView mTvSendCode;
	private TextView mTvApply;
	private ListView mLvRecord;

	/**
	 * Set only after a code has been sent successfully, and kept so that onDestroy can stop the
	 * countdown.
	 */
	private CountDownTimer mTimer;
	/** 0 银行卡，1 支付宝 */
	private String mType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changecash);
		findViews();
		initVars();
		setListeners();
	}

	@Override
	public void findViews() {
		super.findViews();
		mTitle = (TextView) findViewById(R.id.tv_common_actionbar);
		mLeftImg = (ImageView) findViewById(R.id.iv_common_actionbar_back);
		mRightTv = (TextView) findViewById(R.id.tv_common_actionbar_right);
		mTvRestMoney = (TextView) findViewById(R.id.tv_changecash_rest_money);
		mEtMoney = (EditText) findViewById(R.id.et_changecash_money);
		mEtVerify = (EditText) findViewById(R.id.et_changecash_verify);
		mIvVerify = (ImageView) findViewById(R.id.iv_changecash_verify);
		mEtCode = (EditText) findViewById(R.id.et_changecash_code);
		mTvSendCode = (TextView) findViewById(R.id.tv_changecash_send_code);
		mTvApply = (TextView) findViewById(R.id.tv_changecash_apply);
		mLvRecord = (ListView) findViewById(R.id.lv_changecash_record);
	}

	@Override
	public void initVars() {
		super.initVars();
		mTitle.setText("提现");
		mLeftImg.setImageResource(R.drawable.action_bar_left_back);
		mLeftImg.setVisibility(View.VISIBLE);
		mRightTv.setText("说明");
		mRightTv.setVisibility(View.VISIBLE);
		// Loads the balance and bound accounts early, because the cash dialogs read bank,
		// bank_card and alipay_num from AppContext.mUserInfoEntity.
		loadUserInfo();
		// The current time in milliseconds is appended to the base address, so each request is a
		// different URL and the image loader fetches a new picture instead of reusing a cached
		// one; tapping the picture does the same.
		ImageLoader.getInstance().displayImage(VERIFY_URL + new Date().getTime(), mIvVerify,
				UtilImage.UILOptions_blank);
		getRecords();
	}

	@Override
	public void setListeners() {
		super.setListeners();
		mLeftImg.setOnClickListener(this);
		mRightTv.setOnClickListener(this);
		mIvVerify.setOnClickListener(this);
		mTvSendCode.setOnClickListener(this);
		mTvApply.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_common_actionbar_back:
			finish();
			break;
		case R.id.tv_common_actionbar_right:
			getExplain();
			break;
		case R.id.iv_changecash_verify:
			ImageLoader.getInstance().displayImage(VERIFY_URL + new Date().getTime(), mIvVerify,
					UtilImage.UILOptions_blank);
			break;
		case R.id.tv_changecash_send_code:
			String verify = mEtVerify.getText().toString().trim();
			if (TextUtils.isEmpty(verify)) {
				ToastUtil.showShort("请输入图形验证");
			} else {
				// The button stays unclickable while the request is out, so one tap sends one
				// code; sendCode makes it clickable again on failure, and the countdown does so
				// when it ends.
				mTvSendCode.setClickable(false);
				sendCode(verify);
			}
			break;
		case R.id.tv_changecash_apply:
			if (TextUtils.isEmpty(mEtMoney.getText().toString().trim())) {
				ToastUtil.showShort("请输入提现金额");
			} else if (TextUtils.isEmpty(mEtCode.getText().toString().trim())) {
				ToastUtil.showShort("请先输入验证码");
			} else {
				// The picker shows the bound bank's name when it is known, otherwise the generic
				// label 银行卡.
				UIHelper.showGetCash(this, getCashListener,
						TextUtils.isEmpty(AppContext.mUserInfoEntity.bank) ? "银行卡" : AppContext.mUserInfoEntity.bank);
			}
			break;
		}
	}

	/**
	 * 选择提现方式：账户未绑定时先去绑定，已绑定则确认申请
	 */
	View.OnClickListener getCashListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			((Dialog) v.getTag()).dismiss();
			switch (v.getId()) {
			case R.id.get_cash_bank:
				// An empty card number means no bank account is bound yet, so the user is sent to
				// bind one instead of applying.
				if (TextUtils.isEmpty(AppContext.mUserInfoEntity.bank_card)) {
					contactAccount("bank");
				} else {
					// mType must be set here, before the confirm dialog opens, because apply sends
					// whatever value it holds.
					mType = "0";
					UIHelper.showApplyCash(ChangeCashActivity.this, applyListener);
				}
				break;
			case R.id.get_cash_alipay:
				if (TextUtils.isEmpty(AppContext.mUserInfoEntity.alipay_num)) {
					contactAccount("alipay");
				} else {
					mType = "1";
					UIHelper.showApplyCash(ChangeCashActivity.this, applyListener);
				}
				break;
			}
		}
	};

	View.OnClickListener applyListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			((Dialog) v.getTag()).dismiss();
			// Any other button in the confirm dialog only closes it.
			if (v.getId() == R.id.apply_confirm) {
				apply();
			}
		}
	};

	/**
	 * accountType is bank or alipay, as passed from the picker, and tells ContactAccountActivity
	 * which account to bind.
	 */
	private void contactAccount(String accountType) {
		Intent intent = new Intent(this, ContactAccountActivity.class);
		intent.putExtra("account_type", accountType);
		// Request code 0 is never checked in onActivityResult; only the change01 extra decides
		// whether to reload.
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 绑定成功时 ContactAccountActivity 带回 change01=1（返回键带回的 intent 没有它）
		if (data != null && "1".equals(data.getStringExtra("change01"))) {
			loadUserInfo();
		}
	}

	private void getExplain() {
		Ion.with(this).load(NetU.getexplain(AppContext.config.uid)).asJsonObject()
				.setCallback(new FutureCallback<JsonObject>() {
					@Override
					public void onCompleted(Exception e, JsonObject jsonObject) {
						// A failed request gives a null object and is dropped without a message.
						if (jsonObject != null) {
							int status = jsonObject.get("status").getAsInt();
							if (status == 1) {
								UIHelper.showUserCashIntro(ChangeCashActivity.this, U.userTypeOnclick,
										jsonObject.get("introduction").getAsString());
							} else {
								StateUtil.State(status);
								ToastUtil.showShort(jsonObject.get("errorinfo").getAsString());
							}
						}
					}
				});
	}

	/**
	 * 短信验证码：sign = MD5(MD5(uid + signtime) + 密钥)，signtime 为秒
	 */
	private void sendCode(String verify) {
		// Milliseconds divided by 1000 give whole seconds, so 12345678 ms becomes 12345.
		String signtime = String.valueOf(new Date().getTime() / 1000);
		String sign = MD5.getMD5String(MD5.getMD5String(AppContext.config.uid + signtime) + "YOUR_SIGN_SALT");
		Ion.with(this).load(NetU.getVerificationCode(AppContext.config.uid, verify, sign, signtime))
				.asJsonObject().setCallback(new FutureCallback<JsonObject>() {
					@Override
					public void onCompleted(Exception e, JsonObject jsonObject) {
						// A null object means the request failed or returned no JSON; the button
						// is released so the user can try again.
						if (jsonObject == null) {
							mTvSendCode.setClickable(true);
							return;
						}
						int status = jsonObject.get("status").getAsInt();
						if (status == 1) {
							countDown();
						} else {
							StateUtil.State(status);
							ToastUtil.showShort(jsonObject.get("errorinfo").getAsString());
							mTvSendCode.setClickable(true);
						}
					}
				});
	}

	private void countDown() {
		// Runs for 120 seconds with one tick per second; each tick shows whole seconds left, so
		// 45500 ms left reads 45.
		mTimer = new CountDownTimer(120 * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				mTvSendCode.setText("发送验证码(" + millisUntilFinished / 1000 + ")");
			}

			@Override
			public void onFinish() {
				mTvSendCode.setText("发送验证码");
				mTvSendCode.setClickable(true);
			}
		}.start();
	}

	private void apply() {
		// The HUD is closed first thing in the callback, whatever the outcome.
		U.showHud(this, "提交中");
		Ion.with(this)
				.load(NetU.getApply(AppContext.config.uid, mEtMoney.getText().toString().trim(), mType,
						mEtCode.getText().toString().trim()))
				.asJsonObject().setCallback(new FutureCallback<JsonObject>() {
					@Override
					public void onCompleted(Exception e, JsonObject jsonObject) {
						U.disHud();
						if (jsonObject != null) {
							int status = jsonObject.get("status").getAsInt();
							if (status == 1) {
								// The fields are cleared, and the records and balance are reloaded
								// so the list shows the new entry and the amount reflects it.
								mEtMoney.setText("");
								mEtCode.setText("");
								UIHelper.showPaySuccess(ChangeCashActivity.this, U.userTypeOnclick,
										"提现申请已提交，请等待审核");
								getRecords();
								loadUserInfo();
							} else {
								StateUtil.State(status);
								UIHelper.showUserCashIntrohint(ChangeCashActivity.this, U.userTypeOnclick,
										jsonObject.get("errorinfo").getAsString());
							}
						}
					}
				});
	}

	private void getRecords() {
		Ion.with(this).load(NetU.getChangeCashList(AppContext.config.uid)).asJsonObject()
				.setCallback(new FutureCallback<JsonObject>() {
					@Override
					public void onCompleted(Exception e, JsonObject jsonObject) {
						if (jsonObject != null) {
							int status = jsonObject.get("status").getAsInt();
							if (status == 1) {
								List<CashListEntity> records = new Gson().fromJson(
										jsonObject.get("list").getAsJsonArray(),
										new TypeToken<ArrayList<CashListEntity>>() {
										}.getType());
								// A new adapter replaces the old one on every load; the records
								// are not merged with earlier results.
								mLvRecord.setAdapter(new CashListAdapter(ChangeCashActivity.this, records));
							} else {
								StateUtil.State(status);
								ToastUtil.showShort(jsonObject.get("errorinfo").getAsString());
							}
						}
					}
				});
	}

	private void loadUserInfo() {
		Ion.with(this).load(NetU.getUserInfo(AppContext.config.uid)).asJsonObject()
				.setCallback(new FutureCallback<JsonObject>() {
					@Override
					public void onCompleted(Exception e, JsonObject jsonObject) {
						// Only status 1 changes anything; a failed or rejected lookup leaves the
						// old user info and label in place.
						if (jsonObject != null && jsonObject.get("status").getAsInt() == 1) {
							// Replaces the shared user object, so other screens that read
							// AppContext.mUserInfoEntity also see the new balance and bound
							// accounts.
							AppContext.mUserInfoEntity = new Gson().fromJson(
									jsonObject.get("user_info").getAsJsonObject(), UserInfoEntity.class);
							mTvRestMoney.setText("可提现金额：￥" + AppContext.mUserInfoEntity.rest_money);
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so no tick writes to the button after the screen is gone; mTimer is
		// null if no code was ever sent.
		if (mTimer != null) {
			mTimer.cancel();
		}
	}
}
