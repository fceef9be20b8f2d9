/*
 * Runs the app's home screen. onCreate drops the first saved config row when LoginUtil.isLogin()
 * is false and the stored time is over five days old. It then attaches a left sliding menu and
 * puts a HomeFragment, built from the launching intent's city extras, into the content frame.
 * initDatas loads the user's profile over the network into the shared AppContext.mUserInfoEntity
 * and fills the panel views; it runs at start and again whenever the inner receiver opens the
 * menu. The menu key sends the broadcast that triggers that reload, and two back presses within
 * two seconds end every tracked activity and the process.
 */
package com.wellatro.tm.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sellemex.widget.pagerindicator.TabPageIndicator;
import com.sellemex.widget.pullrefreshview.PullToRefreshListView;
import com.wellatro.tm.AppContext;
import com.wellatro.tm.R;
import com.wellatro.tm.U;
import com.wellatro.tm.adapter.HomePagerAdapter;
import com.wellatro.tm.db.DataHelper;
import com.wellatro.tm.entity.ConfigEntity;
import com.wellatro.tm.entity.UserInfoEntity;
import com.wellatro.tm.fragment.HomeFragment;
import com.wellatro.tm.utils.LogUtil;
import com.wellatro.tm.utils.LoginUtil;
import com.wellatro.tm.utils.NetU;
import com.wellatro.tm.utils.ToastUtil;
import com.wellatro.tm.utils.UIHelper;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 整个菜单的主体。
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
	private FrameLayout contentframe;

	private ImageView mImgRank;

	private RelativeLayout layout_Rank;

	private RelativeLayout layout_personal_cash1, tv_personal_gift, tv_personal_invite;

	private RelativeLayout tv_common_actionbar_right, layout_setting, personal_activity;

	private LinearLayout layout_login;

	@ViewInject(R.id.spinner_city)
	private Spinner spinner;

	public static String noshow;

	/**
	 * Static and shared across the process; onCreate overwrites cityId, cityname and noshow from
	 * the launching intent, so these defaults hold only until then.
	 */
	public static String cityId = "110000";

	public static String cityname = "北京";

	public SlidingMenu slidingMenu;
	
	private RelativeLayout layout_personal_task;

	private TextView layout_personal_info;

	private TextView mTvPersonalTotal;

	private TextView mTvAllMoeny;

	private TextView mTvMoeny;

	private TextView mTvPersonalUserType;
	
	private ImageView tv_personal_usertype_image;

	private ImageView ImageView11;

	private ProgressDialog dialog;

	private TextView mTvVersion;

	@ViewInject(R.id.lv_home_item)
	private PullToRefreshListView mPtrlv;

	private static final String[] bloodTypes = { "A型", "B型", "O型", "AB型", "其他" };

	private ArrayAdapter<String> adapter;

	private HomePagerAdapter mAdapter;

	private TabPageIndicator mIndicator;

	private TextView mTvTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.overridePendingTransition(R.anim.fade_out, R.anim.fade_in);

		setContentView(R.layout.activity_main);
		// The @ViewInject fields are first filled from this inflated homepage layout, which is
		// never attached to the window.
		roolView = (LinearLayout) View.inflate(this, R.layout.activity_homepage,
				null);

		ViewUtils.inject(MainActivity.this, roolView);

		// Reassigns the injected fields from the activity's own view tree, so these lookups decide
		// which views mPtrlv and spinner end up pointing at.
		mPtrlv = (PullToRefreshListView) findViewById(R.id.lv_home_item);
		spinner = (Spinner) MainActivity.this.findViewById(R.id.spinner_city);
		LogUtil.e("onCreate", "1");
		System.out.println("==========111:"+cityId);
		
		dataHelper = new DataHelper(this);
		SharedPreferences mySharedPreferencesTime = getSharedPreferences("time", Activity.MODE_PRIVATE);
		// Defaults to 0 when nothing was stored, so the age computed below is then the full epoch
		// time and is always over the limit.
		long write_time = mySharedPreferencesTime.getLong("currentTime", 0);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒",
				Locale.getDefault());
		String time1 = sdf.format(write_time);
		System.out.println("=============aaa1"+write_time+":"+time1);
		Date currentdate = new Date();
		String time2 = sdf.format(currentdate.getTime());
		System.out.println("============aaa2"+time2);
		
		if (!LoginUtil.isLogin()) {
			System.out.println("============未登录");
			try {
			System.out.println("==================dengl"+currentdate.getTime()+":"+write_time+":"+(currentdate.getTime() - write_time));
			// 超过5天则删除保存的配置
			if(currentdate.getTime() - write_time > 432000000){
			// 432000000 ms is 5 × 86,400,000 ms, five days. Only the first row returned by
			// queryForAll is deleted, and AppContext.config becomes an empty ConfigEntity, so
			// initDatas later reads its uid from that new object.
			ArrayList<ConfigEntity> configs;
				configs = (ArrayList<ConfigEntity>) U.daoConfig
						.queryForAll();
				U.daoConfig.delete(configs.get(0));
				AppContext.config = new ConfigEntity();
			}
			
			} catch (SQLException e) {
				e.printStackTrace();
			}
		
		}
		
		// Never shown in this class; MyUICheckUpdateCallback dismisses it when the update check
		// completes.
		dialog = new ProgressDialog(this);
		dialog.setIndeterminate(true);
		
		contentframe = (FrameLayout) findViewById(R.id.content_frame);

		// Registered here and unregistered in onDestroy; the filter accepts only the one action
		// that onKeyDown sends for the menu key.
		MyBroadcastReciver1 = new MyBroadcastReciver();
		IntentFilter intentFilter = new IntentFilter();
		// 代表可以匹配”cn.example.action.broadcast”内容的广播
		intentFilter.addAction("cn.example.action.broadcast");
		// 注册广播接收者
		registerReceiver(MyBroadcastReciver1, intentFilter);

		// ====================侧边栏的配置Start==============================
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setBehindOffsetRes(R.dimen.sliding_menu_offset);
		// With TOUCHMODE_NONE a swipe on the content does not open the menu, so here it opens only
		// through showMenu in the receiver.
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		slidingMenu.setMenu(R.layout.slidingmenu);
		// ====================侧边栏的配置End================================

		findViews();
		// Order matters: setListeners dereferences the views that findViews stored, and
		// initDatas's callback writes into them.
		setListeners();
		initDatas();

		// mTvVersion is assigned in findViews, so this must come after it.
		String version = "V" + UIHelper.getVersionName(this);
		mTvVersion.setText(version);
		BDAutoUpdateSDK.uiUpdateAction(this, new MyUICheckUpdateCallback());
		
		// A missing extra leaves the static field null; the try blocks below catch the resulting
		// NullPointerException from equals.
		cityname = (String)getIntent().getSerializableExtra("cityname");
		cityId = (String)getIntent().getSerializableExtra("cityId");
		noshow = (String)getIntent().getSerializableExtra("noshow");
		System.out.println("=============cityID"+cityId);
		System.out.println("=============cityname"+cityname);
		HomeFragment homefragment = new HomeFragment();  
		 
        Bundle bd = new Bundle();  
        // A null cityname puts an empty string in the bundle, while an empty cityname puts no key
        // at all; the static field itself stays null.
        try{
        System.out.println("=============cityname1");
        if(!cityname.equals("")){
        	System.out.println("=============cityname2");
            bd.putString("cityname", cityname);  
        }
        }catch(Exception e){
        	bd.putString("cityname", "");
        }
        // 为null时改为空字符串
        try{
        if(!cityId.equals("")){
        	
        }
        }catch(Exception e){
        	cityId = "";
        }
        bd.putString("cityId", cityId);
        // Both null and empty give noshow "" in the bundle, though the static noshow stays null
        // when the extra is missing.
        try{
        if(!noshow.equals("")){
        	bd.putString("noshow", noshow);
        }else{
        	bd.putString("noshow", "");
        }
        }catch(Exception e){
        	bd.putString("noshow", "");
        }
        
        homefragment.setArguments(bd);  
        // Replaces whatever is in content_frame and registers the fragment under the tag HOME.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame,homefragment,"HOME").commit();  
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate; MyBroadcastReciver1 is the same instance, as
		// unregistering requires.
		unregisterReceiver(MyBroadcastReciver1);
	}

	@Override
	public void findViews() {
		super.setListeners();
		
		personal_activity=(RelativeLayout)findViewById(R.id.personal_activity);
		// 排行榜
		layout_Rank = (RelativeLayout) findViewById(R.id.layout_Rank);
			
		this.mTvVersion = (TextView) this.findViewById(R.id.tv_updateversion1);
		this.mTvPersonalTotal = (TextView) findViewById(R.id.tv2_money);
		this.mTvAllMoeny = (TextView) findViewById(R.id.tv_all_money);
		this.mTvMoeny = (TextView) findViewById(R.id.tv1_money);
		this.layout_personal_info = (TextView) findViewById(R.id.layout_personal_info);
		this.list_test1 = (TextView) findViewById(R.id.list_test1);
		// The font file must exist under assets at that path, or createFromAsset fails and
		// findViews stops before the remaining lookups.
		Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/FZLTX2.ttf");
		list_test1.setTypeface(tf);

		this.tv_personal_gift = (RelativeLayout) findViewById(R.id.tv_personal_gift);
		this.tv_personal_invite = (RelativeLayout) findViewById(R.id.tv_personal_invite);
		this.tv_common_actionbar_right = (RelativeLayout) findViewById(R.id.tv_common_actionbar_right);
		this.layout_personal_cash1 = (RelativeLayout) findViewById(R.id.layout_personal_cash1);
		this.layout_setting = (RelativeLayout) findViewById(R.id.layout_setting);
		this.mImgRank = (ImageView) findViewById(R.id.iv_common_actionbar_back);
		this.layout_personal_task = (RelativeLayout) findViewById(R.id.layout_personal_task);
		this.mTvPersonalUserType = (TextView) findViewById(R.id.tv_personal_usertype);
		this.layout_login = (LinearLayout) findViewById(R.id.layout_login);
		this.ImageView11 = (ImageView) findViewById(R.id.ImageView11);
		this.tv_personal_usertype_image = (ImageView) findViewById(R.id.tv_personal_usertype_image);
		spinner = (Spinner) findViewById(R.id.spinner_city);
		
	}

	@Override
	public void setListeners() {
		super.setListeners();
		
		personal_activity.setOnClickListener(this);
		this.list_test1.setOnClickListener(this);
		this.tv_personal_gift.setOnClickListener(this);
		this.tv_personal_invite.setOnClickListener(this);
		this.tv_common_actionbar_right.setOnClickListener(this);
		this.layout_personal_cash1.setOnClickListener(this);
		this.layout_setting.setOnClickListener(this);
		this.layout_personal_info.setOnClickListener(this);
		this.layout_personal_task.setOnClickListener(this);
		this.layout_Rank.setOnClickListener(this);

		mImgRank.setOnClickListener(this);

	}

	@Override
	public void initDatas() {

		// Returns at once; the request URL comes from AppContext.config.uid, and all view updates
		// happen later in the callback.
		Ion.with(this)
				.load(NetU.getUserInfo(AppContext.config.uid))
				.asJsonObject()
				.setCallback(new FutureCallback<JsonObject>() {
					@Override
					public void onCompleted(Exception e, JsonObject json) {
						// The exception argument is not read; a failed request, or a reply without
						// a "user_info" object, leaves the panel as laid out.
						if (json != null && json.has("user_info") && json.get("user_info").isJsonObject()) {
							JsonObject user_info = json.get("user_info")
									.getAsJsonObject();
							// Replaces the process-wide user entity on every successful load,
							// before the login branch is chosen.
							AppContext.mUserInfoEntity = new Gson().fromJson(
									user_info, UserInfoEntity.class);

							// When isLogin() is true the login row is shown and the four profile
							// views are hidden, leaving their old text untouched.
							if (LoginUtil.isLogin()) {
								layout_login.setVisibility(View.VISIBLE);
								layout_personal_info.setVisibility(View.GONE);
								mTvPersonalUserType.setVisibility(View.GONE);
								ImageView11.setVisibility(View.GONE);
								tv_personal_usertype_image.setVisibility(View.GONE);
							} else {
								// A login since the panel was last loaded shows the profile again.
								layout_login.setVisibility(View.GONE);
								layout_personal_info.setVisibility(View.VISIBLE);
								mTvPersonalUserType.setVisibility(View.VISIBLE);
								ImageView11.setVisibility(View.VISIBLE);
								tv_personal_usertype_image.setVisibility(View.VISIBLE);
								// The name, money, grade and balance views update only when
								// user_mobile is non-empty; otherwise they keep whatever they
								// showed before.
								if (!TextUtils
										.isEmpty(AppContext.mUserInfoEntity.user_mobile)) {
									// The masking needs at least 11 characters. For an 11-digit
									// number it shows characters 1–3, then ****, then characters
									// 8–11 (substring(7, 11)). A shorter value throws
									// StringIndexOutOfBoundsException inside the callback.
									layout_personal_info
											.setText(AppContext.mUserInfoEntity.user_name
													+ "("
													+ AppContext.mUserInfoEntity.user_mobile
															.substring(0, 3)
													+ "****"
													+ AppContext.mUserInfoEntity.user_mobile
															.substring(7, 11)
													+ ")");

									mTvAllMoeny
											.setText(AppContext.mUserInfoEntity.all_money);
									mTvMoeny
											.setText(AppContext.mUserInfoEntity.money);
									// Grade "2" gives the senior label and golden image; any other
									// value, including null, since the constant is the receiver of
									// equals, gives the normal one.
									if ("2".equals(AppContext.mUserInfoEntity.grade)) {
										mTvPersonalUserType.setText("高级用户");
										tv_personal_usertype_image.setImageResource(R.drawable.personal_golden_image);
									} else {
										mTvPersonalUserType.setText("普通用户");
										tv_personal_usertype_image.setImageResource(R.drawable.personal_low_level_image);
									}
									// The remaining balance is rendered in #ffe400 with a ￥
									// prefix, through Html.fromHtml.
									mTvPersonalTotal
											.setText(Html
													.fromHtml("<font color=#ffe400 >￥"
															+ AppContext.mUserInfoEntity.rest_money
															+ "</font>"));
								}
							}
						}
					}
				});
	}

	/**
	 * Time of the last back press that showed the toast; 0 means none yet, so the first press
	 * always shows the toast.
	 */
	private long exitTime = 0;

	/**
	 * 再按一次退出程序
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The phone's menu key opens the side menu through MyBroadcastReciver.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			sendBroadcast(new Intent("cn.example.action.broadcast"));
			return true;
		}

		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Example: a first press at t shows the toast and sets exitTime to t. A second press
			// at t+1500 ms exits, but at t+2500 ms it shows the toast again and moves exitTime to
			// t+2500.
			if ((System.currentTimeMillis() - exitTime) <= 2000) {

				// Every activity in AppContext.activityList is finished, then this one, and
				// System.exit(0) ends the process, which also resets the static city fields.
				for (Activity activity : AppContext.activityList) {
					activity.finish();
				}
				finish();
				System.exit(0);

			} else {
				ToastUtil.showShort("再按一次退出程序");
				exitTime = System.currentTimeMillis();
			}
			return true;
		}

		// Every other key, and back on a non-down action, gets the default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Most cases share one rule: when LoginUtil.isLogin() is false the named screen opens,
		// otherwise LoginActivity starts with login_type person. layout_Rank skips the check, and
		// personal_activity does nothing in its false branch. tv_common_actionbar_right only shows
		// a toast there, and list_test1 and mImgRank have listeners but no case, so their clicks
		// do nothing.
		switch (v.getId()) {
		case R.id.layout_personal_info:
			// 判断是否登录
			if (!LoginUtil.isLogin()) {
				intent = new Intent();
				intent.setClass(this, PersonInfoActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent();
				intent.putExtra("login_type", "person");
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.tv_personal_invite:
			// 判断是否登录
			if (!LoginUtil.isLogin()) {
				intent = new Intent();
				intent.setClass(this, InviteFriendActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent();
				intent.putExtra("login_type", "person");
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
			}

			break;
		case R.id.tv_personal_gift:
			// 判断是否登录
			if (!LoginUtil.isLogin()) {
				intent = new Intent();
				intent.setClass(this, ChangeGiftActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent();
				intent.putExtra("login_type", "person");
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.tv_common_actionbar_right:
			// 判断是否登录
			if (!LoginUtil.isLogin()) {
				ToastUtil.showLong("待确认");

			} else {
				intent = new Intent();
				intent.putExtra("login_type", "person");
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.layout_personal_cash1:
			// 判断是否登录
			if (!LoginUtil.isLogin()) {
				intent = new Intent();
				intent.setClass(this, ChangeCashActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent();
				intent.putExtra("login_type", "person");
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.personal_activity:
			if (!LoginUtil.isLogin()) {
				
			}else{
				intent = new Intent();
				intent.putExtra("login_type", "person");
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.layout_Rank:
			intent = new Intent();
			intent.setClass(this, RankActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_personal_task:
			// 判断是否登录
			if (!LoginUtil.isLogin()) {
				intent = new Intent();
				intent.setClass(this, PersonalActivityTask.class);
				startActivity(intent);
			} else {
				intent = new Intent();
				intent.putExtra("login_type", "person");
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.layout_setting:
			if (!LoginUtil.isLogin()) {
				intent = new Intent();
				intent.setClass(this, Setting.class);
				startActivity(intent);
			} else {
				intent = new Intent();
				intent.putExtra("login_type", "person");
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
			}

			break;
		}
	}

	/**
	 * Kept in a field so that onDestroy unregisters the very instance registered in onCreate.
	 */
	private BroadcastReceiver MyBroadcastReciver1;

	private TextView list_test1;
	/**
	 * Used only as the root for ViewUtils.inject in onCreate.
	 */
	private LinearLayout roolView;
	private DataHelper dataHelper;

	@Override
	protected void onRestart() {
		super.onRestart();
		// Only logs; returning to this screen does not reload the panel, which happens only
		// through the receiver.
		LogUtil.e("onRestart", "1");
	}

	private class MyBroadcastReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("cn.example.action.broadcast")) {
				intent.getStringExtra("author");
				// The user may have logged in since the start (the home dialog does not restart
				// this screen), so the panel is loaded again.
				initDatas();
				// The menu opens before the asynchronous reload finishes, so it can briefly show
				// the previous values.
				slidingMenu.showMenu();
			}
		}
	}

	public class MyUICheckUpdateCallback implements UICheckUpdateCallback {

		@Override
		public void onCheckComplete() {
			// The update SDK calls this when its check finishes; it closes the dialog created in
			// onCreate.
			dialog.dismiss();

		}

	}


}
