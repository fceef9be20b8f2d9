/*
 * Shows the user's invite code and rule, the invite totals and the list of invited friends.
 * initVars starts two independent Ion requests, both keyed by AppContext.config.uid. loadUserInfo
 * refreshes the shared AppContext.mUserInfoEntity and fills the code and rule. loadData shows a
 * hud, fetches the invite summary and binds the friend list. The callbacks may finish in either
 * order, because each writes only its own views.
 */
package com.wellatro.tm.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.wellatro.tm.AppContext;
import com.wellatro.tm.R;
import com.wellatro.tm.U;
import com.wellatro.tm.adapter.InviteFriendAdapter;
import com.wellatro.tm.entity.InviteFriendEntity;
import com.wellatro.tm.entity.UserInfoEntity;
import com.wellatro.tm.utils.NetU;
import com.wellatro.tm.utils.StateUtil;
import com.wellatro.tm.utils.ToastUtil;

/**
 * 邀请好友：我的邀请码、返还规则、总获得、总返佣比和已邀请的好友
 */
public class InviteFriendActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTvCode;
	private TextView mTvRule;
	private TextView mTvTotalRebate;
	private TextView mTvTotalPer;
	private ListView mLvFriends;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invitefriend);
		// findViews has to run before initVars, because initVars and both request callbacks write
		// to these views.
		findViews();
		initVars();
		setListeners();
	}

	@Override
	public void findViews() {
		super.findViews();
		mTitle = (TextView) findViewById(R.id.tv_common_actionbar);
		mLeftImg = (ImageView) findViewById(R.id.iv_common_actionbar_back);
		mTvCode = (TextView) findViewById(R.id.tv_invite_code);
		mTvRule = (TextView) findViewById(R.id.tv_invite_rule);
		mTvTotalRebate = (TextView) findViewById(R.id.tv_invite_total_rebate);
		mTvTotalPer = (TextView) findViewById(R.id.tv_invite_total_per);
		mLvFriends = (ListView) findViewById(R.id.lv_invite_friend);
	}

	@Override
	public void initVars() {
		super.initVars();
		mTitle.setText("邀请好友");
		mLeftImg.setImageResource(R.drawable.action_bar_left_back);
		mLeftImg.setVisibility(View.VISIBLE);
		// The two requests are not chained. If the user-info request fails, the totals and the
		// friend list still load.
		loadUserInfo();
		loadData();
	}

	/** The user's invite code and the invite rule, from the user's info loaded afresh. */
	private void loadUserInfo() {
		Ion.with(this).load(NetU.getUserInfo(AppContext.config.uid)).asJsonObject()
				.setCallback(new FutureCallback<JsonObject>() {
					@Override
					public void onCompleted(Exception e, JsonObject jsonObject) {
						// A null result (failed request) or any status other than 1 leaves the
						// code and rule views as laid out, and no message is shown.
						if (jsonObject != null && jsonObject.get("status").getAsInt() == 1) {
							// Replaces the shared user entity. Other screens that read
							// AppContext.mUserInfoEntity afterwards see this refreshed copy.
							AppContext.mUserInfoEntity = new Gson().fromJson(
									jsonObject.get("user_info").getAsJsonObject(), UserInfoEntity.class);
							mTvCode.setText("我的邀请码：" + AppContext.mUserInfoEntity.invite_code);
							mTvRule.setText("好友填写您的邀请码后，您获得" + AppContext.mUserInfoEntity.invited_money
									+ "，好友获得" + AppContext.mUserInfoEntity.be_invited_money);
						}
					}
				});
	}

	@Override
	public void setListeners() {
		super.setListeners();
		mLeftImg.setOnClickListener(this);
	}

	private void loadData() {
		U.showHud(this, "正在获取数据");
		Ion.with(this).load(NetU.getInviteInfo(AppContext.config.uid)).asJsonObject()
				.setCallback(new FutureCallback<JsonObject>() {
					@Override
					public void onCompleted(Exception e, JsonObject jsonObject) {
						// The hud is hidden first, whatever the outcome, so a failed or null
						// response still clears it.
						U.disHud();
						if (jsonObject != null) {
							int status = jsonObject.get("status").getAsInt();
							// The whole response is mapped before status is checked, so errinfo
							// can be read on the failure branch.
							InviteFriendEntity invite = new Gson().fromJson(jsonObject,
									InviteFriendEntity.class);
							if (status == 1) {
								mTvTotalRebate.setText("总获得：" + invite.total_rebate);
								mTvTotalPer.setText("总返佣比：" + invite.total_per);
								// A new adapter is built from friend_list on each successful load
								// rather than updating an existing one.
								mLvFriends.setAdapter(new InviteFriendAdapter(InviteFriendActivity.this,
										invite.friend_list));
							} else {
								StateUtil.State(status);
								// 这个接口的错误说明在 errinfo 里
								ToastUtil.showShort(invite.errinfo);
							}
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered in setListeners, so it is the only id handled.
		switch (v.getId()) {
		case R.id.iv_common_actionbar_back:
			finish();
			break;
		}
	}
}
