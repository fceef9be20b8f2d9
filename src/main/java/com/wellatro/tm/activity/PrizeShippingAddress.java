/*
 * Pre-fills the mobile field from the user, and the other fields from the saved address when there
 * is one. On save it checks the required fields in a fixed order and shows a message for the first
 * empty one. Only then does it send all five values through the URL built by NetU.getBindAddress.
 * On status 1 it builds a new address from the entered values, replaces the shared one and closes
 * the screen. Any other status shows the server's message and keeps the form.
 */
package com.wellatro.tm.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.wellatro.tm.AppContext;
import com.wellatro.tm.R;
import com.wellatro.tm.U;
import com.wellatro.tm.entity.UserInfoEntity;
import com.wellatro.tm.utils.NetU;
import com.wellatro.tm.utils.StateUtil;
import com.wellatro.tm.utils.ToastUtil;

/**
 * 收货地址：填写收货人、手机、邮箱、城市和详细地址，保存后写回 AppContext.mUserInfoEntity.address，
 * 中奖和兑换礼品的对话框从那里读取地址。
 */
public class PrizeShippingAddress extends BaseActivity implements View.OnClickListener {

	private EditText mEtName;
	private EditText mEtMobile;
	private EditText mEtEmail;
	private EditText mEtCity;
	private EditText mEtArea;
	private TextView mTvSave;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prizeshippingaddress);
		findViews();
		initVars();
		setListeners();
	}

	@Override
	public void findViews() {
		super.findViews();
		mTitle = (TextView) findViewById(R.id.tv_common_actionbar);
		mLeftImg = (ImageView) findViewById(R.id.iv_common_actionbar_back);
		mEtName = (EditText) findViewById(R.id.et_address_name);
		mEtMobile = (EditText) findViewById(R.id.et_address_mobile);
		mEtEmail = (EditText) findViewById(R.id.et_address_email);
		mEtCity = (EditText) findViewById(R.id.et_address_city);
		mEtArea = (EditText) findViewById(R.id.et_address_area);
		mTvSave = (TextView) findViewById(R.id.tv_address_save);
	}

	@Override
	public void initVars() {
		super.initVars();
		mTitle.setText("收货地址");
		mLeftImg.setImageResource(R.drawable.action_bar_left_back);
		mLeftImg.setVisibility(View.VISIBLE);

		// The mobile field always comes from user_mobile, not from the address object.
		mEtMobile.setText(AppContext.mUserInfoEntity.user_mobile);
		UserInfoEntity.address address = AppContext.mUserInfoEntity.address;
		// 用户信息里没有 address 时输入框留空
		if (address != null) {
			mEtName.setText(address.put_man);
			mEtEmail.setText(address.user_email);
			mEtCity.setText(address.user_city);
			mEtArea.setText(address.user_area);
		}
	}

	@Override
	public void setListeners() {
		super.setListeners();
		mLeftImg.setOnClickListener(this);
		mTvSave.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_common_actionbar_back:
			finish();
			break;
		case R.id.tv_address_save:
			String name = mEtName.getText().toString().trim();
			String mobile = mEtMobile.getText().toString().trim();
			String email = mEtEmail.getText().toString().trim();
			String city = mEtCity.getText().toString().trim();
			String area = mEtArea.getText().toString().trim();
			// Checked in order: receiver, then mobile, then detailed address, with one message per
			// click. Email and city may be left empty.
			if (TextUtils.isEmpty(name)) {
				ToastUtil.showShort("请输入收货人");
			} else if (TextUtils.isEmpty(mobile)) {
				ToastUtil.showShort("请输入手机号");
			} else if (TextUtils.isEmpty(area)) {
				ToastUtil.showShort("请输入详细地址");
			} else {
				bindAddress(name, mobile, email, city, area);
			}
			break;
		}
	}

	private void bindAddress(final String name, final String mobile, final String email,
			final String city, final String area) {
		// Hidden first in the callback, so a null or failed response still clears it.
		U.showHud(this, "保存中");
		Ion.with(this)
				.load(NetU.getBindAddress(AppContext.config.uid, name, mobile, email, city, area))
				.asJsonObject().setCallback(new FutureCallback<JsonObject>() {
					@Override
					public void onCompleted(Exception e, JsonObject jsonObject) {
						U.disHud();
						if (jsonObject != null) {
							int status = jsonObject.get("status").getAsInt();
							if (status == 1) {
								// address is an inner (non-static) class, so it needs an enclosing
								// UserInfoEntity instance, hence the .new form.
								UserInfoEntity.address address = AppContext.mUserInfoEntity.new address();
								address.put_man = name;
								address.user_email = email;
								address.user_city = city;
								address.user_area = area;
								// Replacing the whole object also covers a user who had no address
								// before.
								AppContext.mUserInfoEntity.address = address;
								ToastUtil.showShort("保存成功");
								finish();
							} else {
								// Status other than 1: the shared address is left untouched and
								// the form stays filled so the user can retry.
								StateUtil.State(status);
								ToastUtil.showShort(jsonObject.get("errorinfo").getAsString());
							}
						}
					}
				});
	}
}
