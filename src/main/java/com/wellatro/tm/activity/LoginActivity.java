/*
 * Drives a phone-number login screen: the user enters a phone number and a graphic captcha,
 * requests an SMS code, then submits the number, the code, the captcha and an optional invite
 * code. sendCode signs its request with two rounds of MD5. On success, countDown starts a
 * background thread that posts one message per second to the shared Handler, and handleMessage
 * relabels the send button until the count reaches zero. On a successful login, login stores the
 * login time and shortened area strings in preferences and saves the returned user id into the app
 * config. It then either opens the main screen or returns RESULT_OK, depending on the login_type
 * extra.
 */
package com.wellatro.tm.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wellatro.tm.AppContext;
import com.wellatro.tm.R;
import com.wellatro.tm.U;
import com.wellatro.tm.entity.BaseEntity;
import com.wellatro.tm.utils.MD5;
import com.wellatro.tm.utils.NetU;
import com.wellatro.tm.utils.StateUtil;
import com.wellatro.tm.utils.ToastUtil;
import com.wellatro.tm.utils.UtilImage;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LoginActivity extends BaseActivity implements View.OnClickListener,
		Handler.Callback, CompoundButton.OnCheckedChangeListener {
	
	private EditText mEtPhone;
	private EditText mEtCode;
	private Button mBtnSendCode;
	private EditText mEtPatterning;
	private EditText mEtName;
	private EditText mEtPwd;
	private EditText mEtInvite;
	private CheckBox mCbAgree;
	private TextView mTvRegister;
	private TextView mTvAgreement;

	/**
	 * Created in initVars with this activity as its callback; the countdown thread and both
	 * network callbacks post to it, so initVars must run before any code can be sent.
	 */
	private static Handler mHandler;
	/**
	 * Seconds left on the send-code countdown; the countdown thread decrements it, and setting it
	 * to 0 makes that thread's loop stop after its current sleep.
	 */
	private int time;
	/**
	 * "person" leads to MainActivity after login; any other value, including null when the extra
	 * is absent, returns RESULT_OK to the caller instead.
	 */
	private String mLoginType;
	/**
	 * Set to the submitted phone number only after a successful login.
	 */
	public static String iphoneNum;
	private String mRegmPatterning;  //验证码
	
	/**
	 * Shortened area strings taken from the login response and written to the "test" preferences.
	 */
	private String ip_area;
	private String mobile_area;

	private TextView graphic_verification;
	private ImageView image_graphic_verification;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		
		mLoginType = getIntent().getStringExtra("login_type");
		
		// Order matters: initVars and setListeners dereference the view fields that findViews
		// assigns.
		findViews();
		initVars();
		setListeners();
	}

	@Override
	public void findViews() {
		super.findViews();
		mTitle = (TextView) findViewById(R.id.tv_common_actionbar);
		mLeftImg = (ImageView) findViewById(R.id.iv_common_actionbar_back);
		mEtPhone = (EditText) findViewById(R.id.et_register_username);
		mEtCode = (EditText) findViewById(R.id.et_register_code);
		mBtnSendCode = (Button) findViewById(R.id.tv_send_code);
		mEtName = (EditText) findViewById(R.id.et_register_nickname);
		mEtPwd = (EditText) findViewById(R.id.et_register_pwd);
		mEtInvite = (EditText) findViewById(R.id.et_register_invite);
		mEtPatterning = (EditText) findViewById(R.id.et_register_patterning);
		mCbAgree = (CheckBox) findViewById(R.id.cb_agreement);
		mTvRegister = (TextView) findViewById(R.id.tv_register);
		mTvAgreement = (TextView) findViewById(R.id.tv_agreement);
		image_graphic_verification = (ImageView)findViewById(R.id.image_graphic_verification);
		graphic_verification = (TextView)findViewById(R.id.graphic_verification);
	}

	@Override
	public void initVars() {
		super.initVars();
		mTitle.setText("登录");
		mLeftImg.setImageResource(R.drawable.action_bar_left_back);
		mLeftImg.setVisibility(View.VISIBLE);
		mHandler = new Handler(this);
		
		mCbAgree.setOnCheckedChangeListener(this);

		Date date = new Date();
		// Appending the current millisecond time makes every request URL distinct, so the image
		// loader fetches a fresh captcha instead of reusing a cached image.
		ImageLoader.getInstance().displayImage("http://api.appserver.example/Api/Tpl/Public/phpyzm/code_gg.php?" + date.getTime(), image_graphic_verification, UtilImage.UILOptions_blank);

	}

	@Override
	public void setListeners() {
		super.setListeners();
		mLeftImg.setOnClickListener(this);
		mBtnSendCode.setOnClickListener(this);
		mTvRegister.setOnClickListener(this);
		mTvAgreement.setOnClickListener(this);
		graphic_verification.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_common_actionbar_back:
			time = 0 ;
			finish();
			break;
		case R.id.tv_agreement:   //注册协议
			Intent intent1 = new Intent();
			intent1.setClass(this, UserAgreeActivity.class);
			startActivity(intent1);
			break;
		case R.id.graphic_verification:   //图形验证码
			ToastUtil.showLong("123");
			Date date = new Date();
			ImageLoader.getInstance().displayImage("http://api.appserver.example/Api/Tpl/Public/phpyzm/code_gg.php?" + date.getTime(), image_graphic_verification, UtilImage.UILOptions_blank);
			break;
		case R.id.tv_send_code:    //验证码发送
			mRegmPatterning = mEtPatterning.getText().toString().trim();
			String phone = mEtPhone.getText().toString().trim();
			if(TextUtils.isEmpty(phone)){
				ToastUtil.showShort("请先输入手机号");
			}else{
				// The button stays disabled until handleMessage re-enables it, either on a failed
				// send (what 1) or when the countdown reaches 0, so repeated taps cannot request
				// overlapping codes.
				mBtnSendCode.setClickable(false);
				sendCode(phone);
			}
			break;
		case R.id.tv_register:
			String mRegPhone = mEtPhone.getText().toString().trim();
			String mRegCode = mEtCode.getText().toString().trim();
			String mRegName = mEtName.getText().toString().trim();
			String mRegPwd = mEtPwd.getText().toString().trim();
			String mRegInvite = mEtInvite.getText().toString().trim();
			mRegmPatterning = mEtPatterning.getText().toString().trim();
			// Only the first empty field is reported; name, password and invite code are not
			// checked, and an empty invite code is sent as is.
			if(TextUtils.isEmpty(mRegPhone)){
				ToastUtil.showShort("请先输入手机号");
			}else if(TextUtils.isEmpty(mRegCode)){
				ToastUtil.showShort("请先输入验证码");
			}else if(TextUtils.isEmpty(mRegmPatterning)){
				ToastUtil.showShort("请输入图形验证");
			}else {
				login(mRegPhone,mRegCode,mRegmPatterning,mRegInvite);
			}
			break;
		default:
			break;
		}
	}

	public void login(String mRegPhone, String mRegCode, String mRegmPatterning, String mRegInvite) {
		final Intent intent = new Intent();
		System.out.println("===============loginurl:" + NetU.getalterLogin()+ "&user_mobile=" + mRegPhone + "&invite_code=" + mRegInvite + "&Code_num=" + mRegCode + "&verify=" + mRegmPatterning);

		// The four values go out as multipart form parameters, and the callback runs later, when
		// the response arrives.
		Ion.with(this).load(NetU.getalterLogin())

				.setMultipartParameter("user_mobile", mRegPhone)
				.setMultipartParameter("invite_code",mRegInvite)
				.setMultipartParameter("Code_num", mRegCode)
				.setMultipartParameter("verify",mRegmPatterning)
				.asJsonObject().setCallback(new FutureCallback<JsonObject>() {

			@Override
			public void onCompleted(Exception e, final JsonObject jsonObject) {
				System.out.println("==========login" + jsonObject);
				// A failed request yields a null result, and the screen then stays unchanged with
				// no message.
				if (jsonObject != null) {
					BaseEntity baseEntity = new Gson().fromJson(jsonObject,
							BaseEntity.class);
					// Status 1 means success; any other value goes to StateUtil.State.
					int statue = jsonObject.get("status").getAsInt();
					if (statue == 1) {

						Date currentdate = new Date();
						System.out.println("=========时间" + currentdate.getTime());
						// The login moment is stored as epoch milliseconds under "currentTime" in
						// the "time" preferences.
						SharedPreferences mySharedPreferencesTime = getSharedPreferences("time",Context.MODE_PRIVATE);
						SharedPreferences.Editor editorTime = mySharedPreferencesTime.edit();
						editorTime.putLong("currentTime", currentdate.getTime());
						editorTime.commit();



						// Exactly 24 hours earlier; it is formatted only for the log line below.
						long a = currentdate.getTime() - 24 * 60 * 60 * 1000;

						SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒", Locale.getDefault());
						String currentDate = sdf.format(currentdate.getTime());
						String tomorrow = sdf.format(a);
						System.out.println("=========时间:" + currentDate + ":" + tomorrow);



						iphoneNum = mRegPhone;
						
						JsonElement mobile = jsonObject.get("mobile_area");
						JsonElement ip = jsonObject.get("ip_area");
						
						if (mobile != null) {
							String mobile_area1 = jsonObject.get("mobile_area").getAsString();
							if (mobile_area1 != null) {
								// A length of 2 or 3 keeps two characters ("ABC" becomes "AB"),
								// and a length above 4 keeps three ("ABCDE" becomes "ABC"). A
								// length of 0, 1 or exactly 4 leaves the field at its previous
								// value, which is null on a first login.
								if(mobile_area1.length() < 4 && mobile_area1.length() > 1){
									mobile_area = mobile_area1.substring(0, 2);
								}else if (mobile_area1.length() > 4) {
									mobile_area = mobile_area1.substring(0, 3);
								}
							}
						}
						
						if (ip != null) {
							String ip_area1 = jsonObject.get("ip_area").getAsString();
							if (ip_area1 != null) {
								// Below 4 characters, up to two are kept ("X" stays "X", "ABC"
								// becomes "AB"); otherwise the first three are kept.
								if(ip_area1.length() < 4){
									ip_area = ip_area1.substring(0, Math.min(2, ip_area1.length()));
								}else {
									ip_area = ip_area1.substring(0, 3);
								}
							}
						}
						
						SharedPreferences mySharedPreferences= getSharedPreferences("test", Context.MODE_PRIVATE); 
						SharedPreferences.Editor editor = mySharedPreferences.edit(); 
						editor.putString("mobile",mobile_area);
						editor.putString("ip_area", ip_area);
						editor.commit();
						ToastUtil.showLong("登录成功");
						// Read without a null check, so a success response must carry user_id.
						String userId = jsonObject.get("user_id").getAsString();
						AppContext.config.uid = userId;
						// The finally block makes sure navigation happens even when saving the
						// config throws.
						try {
							U.daoConfig.createOrUpdate(AppContext.config);
						} catch (SQLException e1) {
							e1.printStackTrace();
						} finally {
							if ("person".equals(mLoginType)) {
								intent.setClass(LoginActivity.this, MainActivity.class);
								startActivity(intent);
								finish();
							} else {
								setResult(RESULT_OK);
								finish();
							}
						}
							
					} else {
						StateUtil.State(statue);
						ToastUtil.showLong("登录失败");
						U.disHud();
					}
				}
			}
		});
	}

	private void sendCode(String phone) {

		Date date = new Date();
		Long timeD = date.getTime();
		// Keeps the last six digits of the millisecond timestamp; a value ending in 654321 yields
		// "654321".
		String substring = String.valueOf(timeD).substring(String.valueOf(timeD).length()-6, String.valueOf(timeD).length());
		System.out.println("==========str" + phone + substring);


		// sign = MD5(phone + six digits), then sign2 = MD5(sign + fixed key). The full timestamp
		// is also sent as sendtime, so the server can take the same six digits from it.
		String sign = MD5.getMD5String(String.valueOf(phone) + substring );
		System.out.println("==========str2" + sign);

		String sign2 = MD5.getMD5String(String.valueOf(sign) + "YOUR_SIGN_KEY");

		String url = NetU.getCode();
		Ion.with(this).load(url)
				.setMultipartParameter("user_mobile", phone)
				.setMultipartParameter("sendtime", String.valueOf(timeD))
				.setMultipartParameter("sign", sign2)
				.asJsonObject().setCallback(new FutureCallback<JsonObject>() {

			@Override
			public void onCompleted(Exception e, JsonObject result) {
				System.out.println("============jsonobject" + result);
				// Both a failed request and a non-1 status post what 1, which resets the button so
				// the user can try again.
				if (result == null) {
					Message msg = new Message();
					msg.what = 1;
					mHandler.sendMessage(msg);
				} else {
					int status = result.get("status").getAsInt();
					if (status == 1) {
						countDown();
					}else{
						StateUtil.State(status);
						Message msg = new Message();
						msg.what = 1;
						mHandler.sendMessage(msg);
					}
				}
			}
		});
	}
	
	@SuppressLint("NewApi")
	private void countDown() {
		// Set on the UI thread before the worker starts. Each loop pass sleeps one second,
		// decrements, and posts the new value, so sixty ticks carry 59 down to 0.
		time = 60;
		
		mBtnSendCode.setBackground(getResources().getDrawable(R.drawable.color_gray_corner));
		mBtnSendCode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		mBtnSendCode.setText("发送验证码(60)");
		Runnable run = new Runnable() {
			@Override
			public void run() {
				// Also ends early when back navigation sets time to 0; in that case no 0 tick is
				// posted.
				while (time>0) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					time--; 
					Message msg = new Message();
					msg.what = 0;
					msg.arg1 = time;
					mHandler.sendMessage(msg);
				}
			}
		};
		new Thread(run).start();
	}
	
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	public boolean handleMessage(Message msg) {
		// what 0 is a countdown tick with the remaining seconds in arg1; what 1 resets the button
		// after a failed send.
		switch (msg.what) {
		case 0:
			String str = "发送验证码("+msg.arg1+")";
			mBtnSendCode.setText(str);
			// The final tick restores the blue background and the plain label and makes the button
			// clickable again.
			if (msg.arg1 == 0) {
				mBtnSendCode.setBackground(getResources().getDrawable(R.drawable.color_blue_corner));
				mBtnSendCode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				mBtnSendCode.setClickable(true);
				mBtnSendCode.setText("发送验证码");
			}
			break;
		case 1:
			mBtnSendCode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			mBtnSendCode.setClickable(true);
			mBtnSendCode.setText("发送验证码");
			break;
		}
		return false;
	}

	@SuppressLint("NewApi")
	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
		// Only the register button's background follows the checkbox; onClick does not consult it
		// before logging in.
		if (arg1) {
			mTvRegister.setBackground(getResources().getDrawable(R.drawable.color_blue_corner));
		} else {
			mTvRegister.setBackground(getResources().getDrawable(R.drawable.color_gray_corner));
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event counts, not auto-repeats; zeroing time stops a running
		// countdown thread.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			time = 0 ;
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
