/*
 * Fills a form from the shared AppContext.mUserInfoEntity, so that entity must be set before this
 * screen opens. It then loads the interest list and builds one CheckBox per interest, tagged with
 * the interest id and ticked if that id appears in hobby_id. Save collects the fields and joins
 * the ticked tags with commas, then posts everything as multipart. On status 1 it writes the same
 * values into the shared entity and closes the screen. The password links open their own screens.
 */
package com.wellatro.tm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.wellatro.tm.AppContext;
import com.wellatro.tm.R;
import com.wellatro.tm.U;
import com.wellatro.tm.entity.InterestEntity;
import com.wellatro.tm.entity.UserInfoEntity;
import com.wellatro.tm.utils.NetU;
import com.wellatro.tm.utils.StateUtil;
import com.wellatro.tm.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 个人信息：显示并修改 AppContext.mUserInfoEntity 中的资料和兴趣爱好（hobby_id 为逗号分隔的兴趣 id）
 */
public class PersonInfoActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTvMobile;
	private EditText mEtName;
	private RadioButton mRbMale;
	private RadioButton mRbFemale;
	private EditText mEtAge;
	private EditText mEtCity;
	private EditText mEtTrade;
	private EditText mEtCompany;
	private LinearLayout mLayoutHobby;
	private TextView mTvSave;
	private TextView mTvChangePwd;
	private TextView mTvForgetPwd;

	/**
	 * Starts empty so it is never null, and getHobbies replaces it wholesale with the parsed list.
	 */
	private List<InterestEntity> mHobbies = new ArrayList<InterestEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personinfo);
		findViews();
		initVars();
		setListeners();
	}

	@Override
	public void findViews() {
		super.findViews();
		mTitle = (TextView) findViewById(R.id.tv_common_actionbar);
		mLeftImg = (ImageView) findViewById(R.id.iv_common_actionbar_back);
		mTvMobile = (TextView) findViewById(R.id.tv_personinfo_mobile);
		mEtName = (EditText) findViewById(R.id.et_personinfo_name);
		mRbMale = (RadioButton) findViewById(R.id.rb_personinfo_male);
		mRbFemale = (RadioButton) findViewById(R.id.rb_personinfo_female);
		mEtAge = (EditText) findViewById(R.id.et_personinfo_age);
		mEtCity = (EditText) findViewById(R.id.et_personinfo_city);
		mEtTrade = (EditText) findViewById(R.id.et_personinfo_trade);
		mEtCompany = (EditText) findViewById(R.id.et_personinfo_company);
		mLayoutHobby = (LinearLayout) findViewById(R.id.layout_personinfo_hobby);
		mTvSave = (TextView) findViewById(R.id.tv_personinfo_save);
		mTvChangePwd = (TextView) findViewById(R.id.tv_personinfo_changepwd);
		mTvForgetPwd = (TextView) findViewById(R.id.tv_personinfo_forgetpwd);
	}

	@Override
	public void initVars() {
		super.initVars();
		mTitle.setText("个人信息");
		mLeftImg.setImageResource(R.drawable.action_bar_left_back);
		mLeftImg.setVisibility(View.VISIBLE);

		UserInfoEntity user = AppContext.mUserInfoEntity;
		mTvMobile.setText(user.user_mobile);
		mEtName.setText(user.user_name);
		// Any sex value other than "男" or "女", including null, leaves both buttons unchecked.
		mRbMale.setChecked("男".equals(user.user_sex));
		mRbFemale.setChecked("女".equals(user.user_sex));
		mEtAge.setText(user.user_age);
		mEtCity.setText(user.user_city);
		mEtTrade.setText(user.trade);
		mEtCompany.setText(user.company);

		// The interest boxes are built only after this request returns, so until then the hobby
		// layout shows no interest boxes.
		getHobbies();
	}

	@Override
	public void setListeners() {
		super.setListeners();
		mLeftImg.setOnClickListener(this);
		mTvSave.setOnClickListener(this);
		mTvChangePwd.setOnClickListener(this);
		mTvForgetPwd.setOnClickListener(this);
	}

	/**
	 * 兴趣列表，用户已选的（hobby_id 中的 id）打勾
	 */
	private void getHobbies() {
		Ion.with(this).load(NetU.gethobbies(AppContext.config.uid)).asJsonObject()
				.setCallback(new FutureCallback<JsonObject>() {
					@Override
					public void onCompleted(Exception e, JsonObject result) {
						if (result != null) {
							int status = result.get("status").getAsInt();
							if (status == 1) {
								mHobbies = new Gson().fromJson(result.get("hobby_list").getAsJsonArray(),
										new TypeToken<ArrayList<InterestEntity>>() {
										}.getType());
								// A null or empty hobby_id ticks nothing. Otherwise the value is
								// split on commas, so "2,5" ticks the interests whose id matches
								// "2" or "5" under List.contains.
								List<String> checked = TextUtils.isEmpty(AppContext.mUserInfoEntity.hobby_id)
										? new ArrayList<String>()
										: Arrays.asList(AppContext.mUserInfoEntity.hobby_id.split(","));
								// Cleared before adding, so the layout holds exactly one box per
								// interest in this response.
								mLayoutHobby.removeAllViews();
								for (InterestEntity hobby : mHobbies) {
									CheckBox cb = new CheckBox(PersonInfoActivity.this);
									cb.setText(hobby.content);
									// ARGB value for an opaque dark grey.
									cb.setTextColor(0xff333333);
									// The tag carries the id that updateInfo reads back when it
									// joins the ticked ids.
									cb.setTag(hobby.id);
									cb.setChecked(checked.contains(hobby.id));
									mLayoutHobby.addView(cb);
								}
							} else {
								StateUtil.State(status);
								// This endpoint returns its error text under "errorinfo".
								ToastUtil.showShort(result.get("errorinfo").getAsString());
							}
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_common_actionbar_back:
			finish();
			break;
		case R.id.tv_personinfo_save:
			updateInfo();
			break;
		case R.id.tv_personinfo_changepwd:
			startActivity(new Intent(this, ChangePwd.class));
			break;
		case R.id.tv_personinfo_forgetpwd:
			startActivity(new Intent(this, ForgetPwdActivity.class));
			break;
		}
	}

	private void updateInfo() {
		final String name = mEtName.getText().toString().trim();
		// If neither button is checked, an empty string is sent as the sex.
		final String sex = mRbMale.isChecked() ? "男" : mRbFemale.isChecked() ? "女" : "";
		final String age = mEtAge.getText().toString().trim();
		final String city = mEtCity.getText().toString().trim();
		final String trade = mEtTrade.getText().toString().trim();
		final String company = mEtCompany.getText().toString().trim();
		StringBuilder ids = new StringBuilder();
		// The children come from getHobbies, which adds only CheckBoxes, so the cast holds for the
		// boxes it built.
		for (int i = 0; i < mLayoutHobby.getChildCount(); i++) {
			CheckBox cb = (CheckBox) mLayoutHobby.getChildAt(i);
			if (cb.isChecked()) {
				// A comma goes before every id except the first. Ticked 2, 5 and 7 give "2,5,7",
				// and nothing ticked gives "".
				ids.append(ids.length() == 0 ? "" : ",").append(cb.getTag());
			}
		}
		final String hobbyId = ids.toString();

		U.showHud(this, "保存中");
		Ion.with(this).load(NetU.getUpdatePersonInfo())
				.setMultipartParameter("user_id", AppContext.config.uid)
				.setMultipartParameter("user_name", name)
				.setMultipartParameter("user_sex", sex)
				.setMultipartParameter("user_age", age)
				.setMultipartParameter("user_city", city)
				.setMultipartParameter("trade", trade)
				.setMultipartParameter("company", company)
				.setMultipartParameter("hobby_id", hobbyId)
				.asJsonObject()
				.setCallback(new FutureCallback<JsonObject>() {
					@Override
					public void onCompleted(Exception e, JsonObject jsonObject) {
						U.disHud();
						if (jsonObject != null) {
							int status = jsonObject.get("status").getAsInt();
							if (status == 1) {
								// The shared entity is updated only after the server accepts the
								// save. On failure it is left unchanged and the screen stays open
								// for another try.
								UserInfoEntity user = AppContext.mUserInfoEntity;
								user.user_name = name;
								user.user_sex = sex;
								user.user_age = age;
								user.user_city = city;
								user.trade = trade;
								user.company = company;
								user.hobby_id = hobbyId;
								ToastUtil.showShort("保存成功");
								finish();
							} else {
								StateUtil.State(status);
								ToastUtil.showShort(jsonObject.get("errorinfo").getAsString());
							}
						}
					}
				});
	}
}
