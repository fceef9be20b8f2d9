/*
 * Shows a personal center screen: a header view, inflated from its own layout, holds the user's
 * profile, balances and shortcuts, and sits above a pull-to-refresh list of tasks. onCreate
 * injects the header's fields and then runs findViews, initVars and setListeners in that order.
 * initVars starts two independent Ion requests. loadUserInfo stores the parsed user in the shared
 * AppContext.mUserInfoEntity and fills the header. getTask replaces the task list, and on its
 * first success it attaches both the header and the adapter to the list. The radio group and a
 * pull-down refresh choose which task kind (1 or 0) is requested, and clicks open other
 * activities.
 */
package com.wellatro.tm.activity;

import android.content.Intent;
import android.graphics.Typeface;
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
import com.sellemex.widget.FontCustom;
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

public class PersonalActivity extends BaseActivity implements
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
	private ImageView mTvPersonalInvite;

	@ViewInject(R.id.tv_personal_gift)
	private ImageView mTvPersonalGift;

	@ViewInject(R.id.task_radio)
	private RadioGroup mTaskGroup;

	@ViewInject(R.id.task_ing)
	private RadioButton task_ing;

	@ViewInject(R.id.task_finish)
	private RadioButton task_finish;

	@ViewInject(R.id.my_order)
	private ImageView MyOrder; // 我的订单

	@ViewInject(R.id.tv_all_money)
	private TextView mTvAllMoeny; // 全部奖金

	@ViewInject(R.id.tv1_money)
	private TextView mTvMoeny; // 可提现金额
/**
 * 个人中心中的历史中奖按钮
 */
	@ViewInject(R.id.prize_history)
	private LinearLayout prize_history;
	/**
	 * 收货地址
	 */
	@ViewInject(R.id.prize_address)
	private LinearLayout prize_address;
	/**
	 * 下拉刷新
	 */
	private PullToRefreshListView mPtrlv;

	ScrollView mScrollView;
	private LinearLayout roolView;

	/**
	 * Task-kind codes passed as text to NetU.getPersonTask: INGTASK while task_ing is checked,
	 * AGOTASK while task_finish is.
	 */
	private int INGTASK = 1;
	private int AGOTASK = 0;

	private ListView mPersonList;
	private Adapter_Person_Task mAdapter;
	/**
	 * getTask replaces this reference with a newly parsed list, so the adapter is handed the new
	 * object each time instead of keeping the old one.
	 */
	private List<PersonTaskEntity> mPersonTasks = new ArrayList<PersonTaskEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view supplies the action bar and the lv_gift list; the profile header is a
		// separate view inflated next and only added to the list later, by getTask.
		setContentView(R.layout.activity_changegift);


		roolView = (LinearLayout) View.inflate(PersonalActivity.this,
				R.layout.activity_personal, null);

		// Binds the @ViewInject fields to views inside the inflated header rather than the content
		// view; setListeners uses them, so this must run before it.
		ViewUtils.inject(this, roolView);
		
		FontCustom.applyFont(getBaseContext(), roolView.findViewById(R.id.tv_personal_totalmoney), "fonts/FZLTX2.ttf");
		// The same asset font is loaded a second time so it can be set on the all-money label.
		Typeface typeFace = Typeface.createFromAsset(getAssets(),"fonts/FZLTX2.ttf");
		mTvAllMoeny.setTypeface(typeFace);
		
		findViews();
		// initVars uses the action-bar views found by findViews and starts callbacks that use
		// mPtrlv, so findViews has to run first.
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
		mPtrlv = (PullToRefreshListView) findViewById(R.id.lv_gift);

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
		// Starts with the INGTASK set; the radio listener is not attached yet, so this is the only
		// task load at startup.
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
		MyOrder.setOnClickListener(this);
		prize_history.setOnClickListener(this);
		prize_address.setOnClickListener(this);
		mPtrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reloads the header, then repeats the task request for whichever button is
                // checked; if neither is checked, no task request is sent.
                loadUserInfo();
                if (task_ing.isChecked()) {
                    getTask(INGTASK);
                } else if (task_finish.isChecked()) {
                    getTask(AGOTASK);
                }
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});
	}

	/**
	 * Requests tasks of kind task for AppContext.config.uid and applies them in the Ion callback.
	 * Each of the three exits calls both refresh-complete methods, so the pull indicator stops
	 * whether the load fails or succeeds.
	 */
	public void getTask(int task) {

		Ion.with(PersonalActivity.this)
				.load(NetU.getPersonTask(AppContext.config.uid,
						String.valueOf(task))).asJsonObject()
				.setCallback(new FutureCallback<JsonObject>() {

					@Override
					public void onCompleted(Exception e, JsonObject result) {
						System.out.println("============个人" + result);
						// A null result means the request or its JSON parse failed; e holds the
						// cause, and the list keeps what it showed.
						if (result == null) {
							mPtrlv.onPullDownRefreshComplete();
							mPtrlv.onPullUpRefreshComplete();
							return;
						}
						
						int status_code = result.get("status").getAsInt();
						if(status_code!=1){     //执行失败
							// Non-1 codes go to StateUtil and leave the current list untouched.
							StateUtil.State(status_code);
							mPtrlv.onPullDownRefreshComplete();
							mPtrlv.onPullUpRefreshComplete();
							return;
						}

						// Only a JSON array under "task" is parsed. A missing key or any other
						// type leaves mPersonTasks holding the previous list, which is shown
						// again.
						JsonArray array = result.has("task") && result.get("task").isJsonArray() ? result.getAsJsonArray("task") : null;

						if (array != null) {
							mPersonTasks = new Gson()
									.fromJson(
											array,
											new TypeToken<ArrayList<PersonTaskEntity>>() {
											}.getType());
						}

						// The header is added once, before setAdapter, on the first successful
						// load, because older ListView versions accept header views only before an
						// adapter is set. Later loads just point the adapter at the new list and
						// notify it.
						if (mAdapter == null) {
							mAdapter = new Adapter_Person_Task(
									PersonalActivity.this, mPersonTasks);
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
/**
 * 用户个人信息获取
 */
	public void loadUserInfo() {

		// Fetches the user record, stores it in the shared AppContext.mUserInfoEntity and fills
		// the header labels from it.
		Ion.with(PersonalActivity.this)
				.load(NetU.getUserInfo(AppContext.config.uid))
				.asJsonObject().setCallback(new FutureCallback<JsonObject>() {

					@Override
					public void onCompleted(Exception e, JsonObject result) {
						System.out.println("============yuer" + result);
						if (result != null) {
							int status = result.get("status").getAsInt();
							// Only status 1 updates anything. Other statuses just stop the refresh
							// indicator, and a null result does nothing.
							if (status == 1) {
								JsonObject json = result.get("user_info")
										.getAsJsonObject();
								AppContext.mUserInfoEntity = new Gson()
										.fromJson(json, UserInfoEntity.class);
								if (!TextUtils
										.isEmpty(AppContext.mUserInfoEntity.user_mobile)) {
									// Masks the middle of the mobile number: 12345678901 becomes
									// 123****8901, shown as name(123****8901). substring(7, 11)
									// needs at least 11 characters.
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
								// Grade "2" selects the senior-user label; any other value, null
								// included, selects the ordinary-user label.
								if ("2"
										.equals(AppContext.mUserInfoEntity.grade)) {
									mTvPersonalUserType.setText("高级用户");
								} else {
									mTvPersonalUserType.setText("普通用户");
								}
								// rest_money is wrapped in a font tag so it renders in colour
								// #ffe400.
								mTvPersonalTotal.setText(Html.fromHtml("<font color=#ffe400 >"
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
	protected void onRestart() {
		super.onRestart();
		System.out.println("==========restart");
		// Coming back to this screen reloads only the user info; the task list stays as last
		// loaded.
		loadUserInfo();

	}


	@Override
	public void onClick(View v) {
		// Each header view or action-bar image opens its own screen; the back image finishes this
		// activity instead.
		switch (v.getId()) {
		case R.id.layout_personal_info:
			Intent intent = new Intent();
			intent.setClass(PersonalActivity.this, PersonInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_personal_cash:
			Intent intent1 = new Intent();
			intent1.setClass(PersonalActivity.this, ChangeCashActivity.class);
			startActivity(intent1);
			break;
		case R.id.prize_history:   //历史中奖的跳转
			Intent intent_history = new Intent();
			intent_history.setClass(PersonalActivity.this, PrizeHistory.class);
			startActivity(intent_history);
			break;
		case R.id.tv_personal_invite:
			Intent intent2 = new Intent();
			intent2.setClass(PersonalActivity.this, InviteFriendActivity.class);
			startActivity(intent2);
			break;
		case R.id.my_order:
			// 跳转到我的订单页面
			Intent intent_movie_order = new Intent(PersonalActivity.this,
					MovieMyOrder.class);
			// The order screen is started with the extra "retreat" set to "1".
			intent_movie_order.putExtra("retreat", "1");
			startActivity(intent_movie_order);
			break;
		case R.id.tv_personal_gift:
			Intent intent3 = new Intent();
			intent3.setClass(PersonalActivity.this, ChangeGiftActivity.class);
			startActivity(intent3);
			break;
		case R.id.prize_address: //收货地址
			Intent intent4 = new Intent();
			intent4.setClass(PersonalActivity.this, PrizeShippingAddress.class);
			startActivity(intent4);
			break;
		case R.id.iv_common_actionbar_back:
			finish();
			break;

		case R.id.common_action_bar_image_one:
			Intent intent_setting = new Intent();
			intent_setting.setClass(PersonalActivity.this, Setting.class);
			startActivity(intent_setting);
			break;

		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A new radio selection reloads the list with the matching task kind.
		switch (checkedId) {
		case R.id.task_ing:
			getTask(INGTASK);
			break;
		case R.id.task_finish:
			getTask(AGOTASK);
			break;

		default:
			break;
		}
	}

}
