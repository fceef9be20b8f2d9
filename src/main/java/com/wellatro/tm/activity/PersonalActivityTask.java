/*
 * Shows a personal center screen: a header inflated from its own layout carries the profile and
 * balances above a pull-to-refresh task list. onCreate injects the header's fields, then runs
 * findViews, initVars and setListeners in order. initVars fires two Ion requests. loadUserInfo
 * fills the shared AppContext.mUserInfoEntity and the header labels. getTask replaces the task
 * list and, on its first success, attaches the header and adapter to the list. The radio buttons
 * pick the task kind (1 or 0) and swap their backgrounds to mark the selection, and clicks open
 * other screens.
 */
package com.wellatro.tm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sellemex.widget.pullrefreshview.PullToRefreshBase;
import com.sellemex.widget.pullrefreshview.PullToRefreshListView;
import com.wellatro.tm.AppContext;
import com.wellatro.tm.R;
import com.wellatro.tm.adapter.Adapter_Person_Task;
import com.wellatro.tm.entity.PersonTaskEntity;
import com.wellatro.tm.entity.UserInfoEntity;
import com.wellatro.tm.utils.NetU;
import com.wellatro.tm.utils.StateUtil;

import java.util.ArrayList;
import java.util.List;

public class PersonalActivityTask extends BaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	@ViewInject(R.id.layout_personal_info)
	private LinearLayout mLayoutPersonalInfo;

	@ViewInject(R.id.layout_personal_cash)
	private LinearLayout mLayoutPersonalCash;

	@ViewInject(R.id.tv_personal_info)
	private TextView mTvPersonalInfo;

	@ViewInject(R.id.tv_personal_usertype)
	private TextView mTvPersonalUserType;

	@ViewInject(R.id.tv_personal_totalmoney)
	private TextView mTvPersonalTotal;

	@ViewInject(R.id.tv_personal_invite)
	private TextView mTvPersonalInvite;

	@ViewInject(R.id.tv_personal_gift)
	private TextView mTvPersonalGift;

	@ViewInject(R.id.task_radio)
	private RadioGroup mTaskGroup;

	@ViewInject(R.id.task_ing)
	private RadioButton task_ing;

	@ViewInject(R.id.task_finish)
	private RadioButton task_finish;

	@ViewInject(R.id.tv_all_money)

	private TextView mTvAllMoeny; // 全部奖金

	@ViewInject(R.id.tv1_money)
	private TextView mTvMoeny; // 可提现金额

	/**
	 * 下拉刷新
	 */
	private PullToRefreshListView mPtrlv;

	ScrollView mScrollView;
	private LinearLayout roolView;

	/**
	 * Task-kind codes sent as text to NetU.getPersonTask, chosen by which radio button is checked.
	 */
	private int INGTASK = 1;
	private int AGOTASK = 0;

	private ListView mPersonList;
	private Adapter_Person_Task mAdapter;
	private List<PersonTaskEntity> mPersonTasks = new ArrayList<PersonTaskEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view holds the action bar, the task radio group and the lv_gift_task list;
		// the profile header comes from a separate layout.
		setContentView(R.layout.activity_changegift_task);



		roolView = (LinearLayout) View.inflate(PersonalActivityTask.this,
				R.layout.activity_personal_task, null);

		// Binds the annotated fields to views inside the header, before any of them are used.
		ViewUtils.inject(this, roolView);

		findViews();
		initVars();
		setListeners();
	}

	@Override
	public void findViews() {
		super.findViews();
		mTitle = (TextView) this.findViewById(R.id.tv_common_actionbar);
		mLeftImg = (ImageView) this
				.findViewById(R.id.iv_common_actionbar_back);
		mRightImg = (ImageView) this
				.findViewById(R.id.common_action_bar_image_one);
		// These three are looked up in the content view, replacing whatever inject assigned from
		// the header, so the listener and the isChecked checks below use these instances.
		mTaskGroup = (RadioGroup) findViewById(R.id.task_radio);
		task_ing = (RadioButton) findViewById(R.id.task_ing);
		task_finish = (RadioButton) findViewById(R.id.task_finish);
		mPtrlv = (PullToRefreshListView) findViewById(R.id.lv_gift_task);

	}

	@Override
	public void initVars() {
		super.initVars();
		mTitle.setText("个人中心");
		mLeftImg.setVisibility(View.VISIBLE);
		mLeftImg.setImageResource(R.drawable.action_bar_left_back);
		mRightImg.setVisibility(View.VISIBLE);
		mRightImg.setImageResource(R.drawable.personal_setting_image);
		loadUserInfo();
		// Loads the INGTASK set at startup; the radio listener is attached only afterwards, so
		// this is the only initial task request.
		getTask(INGTASK);
	}

	@Override
	public void setListeners() {
		super.setListeners();
		mLeftImg.setOnClickListener(this);
		mRightImg.setOnClickListener(this);
		mLayoutPersonalInfo.setOnClickListener(this);
		mLayoutPersonalCash.setOnClickListener(this);
		mTvPersonalInvite.setOnClickListener(this);
		mTvPersonalGift.setOnClickListener(this);
		mTaskGroup.setOnCheckedChangeListener(this);
		mPtrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down re-requests only the task list for the checked button; the header
				// values are not reloaded here, and with neither button checked nothing is sent.
				if (task_ing.isChecked()) {
					getTask(INGTASK);
				} else if (task_finish.isChecked()) {
					getTask(AGOTASK);
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {

			}
		});
	}

	/**
	 * Requests tasks of kind task for AppContext.config.uid. Each of the three callback exits
	 * calls both refresh-complete methods, so the pull indicator always stops.
	 */
	public void getTask(int task) {

		Ion.with(PersonalActivityTask.this)
				.load(NetU.getPersonTask(AppContext.config.uid,
						String.valueOf(task))).asJsonObject()
				.setCallback(new FutureCallback<JsonObject>() {

					@Override
					public void onCompleted(Exception e, JsonObject result) {
						// A null result means the request or parse failed; e holds the cause and
						// the list is left as it was.
						if (result == null) {
							mPtrlv.onPullDownRefreshComplete();
							mPtrlv.onPullUpRefreshComplete();
							return;
						}
						
						int status_code = result.get("status").getAsInt();
						if(status_code!=1){     //执行失败
							// Non-1 status codes go to StateUtil, and the list is left unchanged.
							StateUtil.State(status_code);
							mPtrlv.onPullDownRefreshComplete();
							mPtrlv.onPullUpRefreshComplete();
							return;
						}
						
						
						// Only an array under "task" is parsed. Otherwise mPersonTasks keeps the
						// previous list, and that list is shown again.
						JsonArray array = result.has("task") && result.get("task").isJsonArray() ? result.getAsJsonArray("task") : null;

						if (array != null) {
							mPersonTasks = new Gson()
									.fromJson(
											array,
											new TypeToken<ArrayList<PersonTaskEntity>>() {
											}.getType());
						}

						// The header is added once, before setAdapter, on the first successful
						// load, as older ListView versions require. Later loads swap the adapter's
						// list and notify it.
						if (mAdapter == null) {
							mAdapter = new Adapter_Person_Task(
									PersonalActivityTask.this, mPersonTasks);
							mPtrlv.getRefreshableView()
									.addHeaderView(roolView);
							mPtrlv.getRefreshableView()
									.setAdapter(mAdapter);
						} else {
							mAdapter.mLists = mPersonTasks;
							mAdapter.notifyDataSetChanged();
						}
						mPtrlv.onPullDownRefreshComplete();
						mPtrlv.onPullUpRefreshComplete();
					}
				});

	}

	public void loadUserInfo() {

		// Fetches the user record, keeps it in AppContext.mUserInfoEntity and fills the header
		// from it. Only status 1 updates the views; other statuses only stop the refresh
		// indicator.
		Ion.with(PersonalActivityTask.this)
				.load(NetU.getUserInfo(AppContext.config.uid))
				.asJsonObject().setCallback(new FutureCallback<JsonObject>() {

					@Override
					public void onCompleted(Exception e, JsonObject result) {
						if (result != null) {
							int status = result.get("status").getAsInt();
							if (status == 1) {
								JsonObject json = result.get("user_info")
										.getAsJsonObject();
								AppContext.mUserInfoEntity = new Gson()
										.fromJson(json, UserInfoEntity.class);
								if (!TextUtils
										.isEmpty(AppContext.mUserInfoEntity.user_mobile)) {
									// Hides the middle four digits: 12345678901 is shown as
									// name(123****8901). The number needs at least 11 characters
									// for substring(7, 11).
									mTvPersonalInfo
											.setText(AppContext.mUserInfoEntity.user_name
													+ "("
													+ AppContext.mUserInfoEntity.user_mobile
															.substring(0, 3)
													+ "****"
													+ AppContext.mUserInfoEntity.user_mobile
															.substring(7, 11)
													+ ")");
								}
								// Grade "2" selects the senior-user label; every other value, null
								// included, selects the ordinary one.
								if ("2"
										.equals(AppContext.mUserInfoEntity.grade)) {
									mTvPersonalUserType.setText("高级用户");
								} else {
									mTvPersonalUserType.setText("普通用户");
								}
								// The remaining money gets a ￥ prefix and the colour #ffe400
								// through the font tag.
								mTvPersonalTotal.setText(Html.fromHtml("<font color=#ffe400 >￥"
										+ AppContext.mUserInfoEntity.rest_money
										+ "</font>"));
								mTvAllMoeny
										.setText(AppContext.mUserInfoEntity.all_money);
								mTvMoeny
										.setText(AppContext.mUserInfoEntity.money);
							} else {
								mPtrlv.onPullDownRefreshComplete();
								mPtrlv.onPullUpRefreshComplete();
							}
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Header views and action-bar images each open their own screen; the back image finishes
		// this activity.
		switch (v.getId()) {
		case R.id.layout_personal_info:
			Intent intent = new Intent();
			intent.setClass(PersonalActivityTask.this, PersonInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_personal_cash:
			Intent intent1 = new Intent();
			intent1.setClass(PersonalActivityTask.this,
					ChangeCashActivity.class);
			startActivity(intent1);
			break;
		case R.id.tv_personal_invite:
			Intent intent2 = new Intent();
			intent2.setClass(PersonalActivityTask.this,
					InviteFriendActivity.class);
			startActivity(intent2);
			break;
		case R.id.tv_personal_gift:
			Intent intent3 = new Intent();
			intent3.setClass(PersonalActivityTask.this, ChangeGiftActivity.class);
			startActivity(intent3);
			break;

		case R.id.iv_common_actionbar_back:
			finish();
			break;

		case R.id.common_action_bar_image_one:
			Intent intent_setting = new Intent();
			intent_setting.setClass(PersonalActivityTask.this, Setting.class);
			startActivity(intent_setting);
			break;

		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Reloads the list for the chosen kind. The checked button gets the plain frame
		// background, and the other gets the left- or right-side variant, so the pair looks like a
		// joined switch.
		switch (checkedId) {
		case R.id.task_ing:
			getTask(INGTASK);
			task_ing.setBackgroundResource(R.drawable.login_kuang_image_write);
			task_finish
					.setBackgroundResource(R.drawable.login_kuang_image_write_right);
			break;
		case R.id.task_finish:
			getTask(AGOTASK);
			task_finish
					.setBackgroundResource(R.drawable.login_kuang_image_write);
			task_ing.setBackgroundResource(R.drawable.login_kuang_image_write_left);
			break;

		default:
			break;
		}
	}

}
