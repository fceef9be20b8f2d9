/*
 * Shows one prize task's details and its winner list, and runs a timed lucky draw for the task
 * named by the "task_id" extra. On creation, initVars starts three asynchronous Ion requests:
 * getDetail fills the header texts and starts an image carousel, getWinList loads winners into the
 * list adapter, and getRollImg stores focus images in mFocusData. A tap on the draw button, when
 * the loaded draw count is above zero, schedules a Timer whose messages go to the Handler built in
 * showDrawDialog. That Handler first shakes an image and then calls lottery, whose reply picks the
 * win or the not-win dialog and refreshes the draw count. The header view roolView is inflated on
 * its own and added to the list only once, by whichever of getWinList or processData runs first.
 */
package com.wellatro.tm.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sellemex.widget.RollViewPager;
import com.sellemex.widget.pullrefreshview.PullToRefreshBase;
import com.sellemex.widget.pullrefreshview.PullToRefreshBase.OnRefreshListener;
import com.sellemex.widget.pullrefreshview.PullToRefreshListView;
import com.wellatro.tm.AppContext;
import com.wellatro.tm.R;
import com.wellatro.tm.adapter.Prize_WinList_Adapter;
import com.wellatro.tm.entity.FocuImg;
import com.wellatro.tm.entity.GiftEntity;
import com.wellatro.tm.entity.PrizeDetailEntity;
import com.wellatro.tm.entity.WinListEntity;
import com.wellatro.tm.utils.NetU;
import com.wellatro.tm.utils.StateUtil;
import com.wellatro.tm.utils.ToastUtil;
import com.wellatro.tm.utils.UIHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PrizeDetailActivity extends BaseActivity implements OnClickListener {
	private List<GiftEntity> mLists = new ArrayList<>();

	private TextView tv_prize_Titles;
	private TextView tv_prize_lottery;
	private PullToRefreshListView mPtrlv;
	@ViewInject(R.id.gift_detail_img)
	private LinearLayout gift_detail_img;
	@ViewInject(R.id.gift_detail_change)
	private TextView gift_detail_change;
	@ViewInject(R.id.prize_detail_intro)
	private TextView prize_detail_intro;
	@ViewInject(R.id.prize_detail_residue)
	private TextView prize_detail_residue;
	@ViewInject(R.id.prize_detail_time_start)
	private TextView prize_detail_time_start;
	@ViewInject(R.id.prize_detail_time_finish)
	private TextView prize_detail_time_finish;
	@ViewInject(R.id.prize_detail_rule)
	private TextView prize_detail_rule;
	private ArrayList<GiftEntity> mGifts = new ArrayList<>();
	private List<View> mDotLists;
	private List<String> mTitleLists;
	private ArrayList<FocuImg> mFocusData;
	private LinearLayout roolView;
	private List<String> mImageUrlLists;
	private ArrayList<String> mFocusData2;
	private String task_id;
	private String task_id_share;
	private Dialog dialog2;
	/**
	 * Set by getDetail and null until its reply arrives, which is why onClick checks it before
	 * opening the detail link or drawing.
	 */
	private PrizeDetailEntity mprizeListData;
	private Prize_WinList_Adapter mAdapter;
	/**
	 * Replaced by a new list on each winner reply; the adapter gets the new reference through its
	 * mLists field.
	 */
	private List<WinListEntity> mPersonTasks = new ArrayList<>();
	private int task_detail = 0;

	private Timer timer;

	/**
	 * Assigned in showDrawDialog, which runs in the same click handler right after scheduling,
	 * while the timer's first message comes 1000 ms later.
	 */
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prizelist);
		// Inflated with no parent so it can later be added as a ListView header; the injection
		// below binds the annotated fields from it.
		roolView = (LinearLayout) View.inflate(this,
				R.layout.activity_productdetails, null);
		// This must run before setListeners, because gift_detail_change is only set by this
		// injection.
		ViewUtils.inject(this, roolView);
		// The extras are read as Serializable and cast, so an extra that is not a String throws
		// ClassCastException here.
		task_id = (String) getIntent().getSerializableExtra("task_id");
		task_id_share = (String) getIntent()
				.getSerializableExtra("task_id_share");

		// findViews must come first, since initVars and setListeners use the views it sets.
		findViews();
		initVars();
		setListeners();

	}

	@Override
	public void findViews() {
		super.findViews();
		mTitle = (TextView) findViewById(R.id.tv_common_actionbar);
		mLeftImg = (ImageView) findViewById(R.id.iv_common_actionbar_back);
		mPtrlv = (PullToRefreshListView) findViewById(R.id.lv_gift);
		tv_prize_lottery = (TextView) findViewById(R.id.tv_prize_lottery);
		tv_prize_Titles = (TextView) findViewById(R.id.tv_prize_Titles);

	}

	@Override
	public void initVars() {
		super.initVars();

		mTitle.setText("宝贝详情");
		mLeftImg.setImageResource(R.drawable.action_bar_left_back);
		mLeftImg.setVisibility(View.VISIBLE);

		// The three replies can arrive in any order, so the header check appears both in
		// getWinList and in processData.
		getDetail();
		getWinList(0);
		getRollImg();

	}

	@Override
	public void setListeners() {
		super.setListeners();
		mLeftImg.setOnClickListener(this);
		tv_prize_lottery.setOnClickListener(this);
		tv_prize_Titles.setOnClickListener(this);
		gift_detail_change.setOnClickListener(this);
		// Pull-up loading is off, and pull-down only ends its indicator at once without reloading
		// anything.
		mPtrlv.setPullLoadEnabled(false);
		mPtrlv.setScrollLoadEnabled(false);

		mPtrlv.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mPtrlv.onPullDownRefreshComplete();
				mPtrlv.onPullUpRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});

	}

	/**
	 * 获取抽奖次数
	 */
	private void getAwardNum() {
		// Reads the server's draw count for this user and task. It updates only the label and the
		// button's enabled state; mprizeListData.can_draw_num, which onClick checks, keeps the
		// value from getDetail.
		Ion.with(this).load(NetU.getPrizeTimes(AppContext.config.uid, task_id)).asJsonObject()
				.setCallback(new FutureCallback<JsonObject>() {
					@Override
					public void onCompleted(Exception e, JsonObject jsonObject) {
						System.out.println("============getAwardNum" + jsonObject);
						// A null result means the request failed, and nothing is shown.
						if (jsonObject == null) {
						} else {
							int status = jsonObject.get("status").getAsInt();
							if (status != 1) {
								String errorinfo = jsonObject.get("errorinfo").getAsString();
								ToastUtil.showLong(errorinfo);
							} else {
								String draw_num = jsonObject.get("data").getAsJsonObject().get("draw_num")
										.getAsString();
								tv_prize_lottery.setText("可抽奖次数(" + draw_num + ")");
								// For example "0" parses to 0 and disables the button; a
								// non-numeric value throws NumberFormatException.
								int draw_num2 = Integer.valueOf(draw_num);
								if (draw_num2 <= 0) {
									tv_prize_lottery.setEnabled(false);
								}
							}
						}
					}
				});

	}

	/**
	 * 获取中奖名单
	 * 
	 * @param task
	 */
	private void getWinList(int task) {
		// Loads all winners for task_id and replaces the whole list rather than appending to it.
		Ion.with(this).load(NetU.getWinList(task_id)).asJsonObject()
				.setCallback(new FutureCallback<JsonObject>() {
					@Override
					public void onCompleted(Exception e, JsonObject jsonObject) {
						System.out.println("============个人" + jsonObject);

						if (jsonObject == null) {
							mPtrlv.onPullDownRefreshComplete();
							mPtrlv.onPullUpRefreshComplete();
						} else {
							int status = jsonObject.get("status").getAsInt();
							if (status != 1) {
								StateUtil.State(status);
								mPtrlv.onPullDownRefreshComplete();
								mPtrlv.onPullUpRefreshComplete();
							} else {
								JsonArray data = jsonObject.get("data").getAsJsonArray();
								if (data != null) {
									mPersonTasks = new Gson().fromJson(data, new TypeToken<ArrayList<WinListEntity>>() {
									}.getType());
								}

								// 根据返回的数据设置适配器
								if (mPtrlv.getRefreshableView().getHeaderViewsCount() < 1) {
									// The header count check keeps roolView from being added
									// twice, since processData adds it too.
									mPtrlv.getRefreshableView().addHeaderView(roolView);
								}
								// The adapter is created once; later replies swap its list field
								// and notify it.
								if (mAdapter == null) {
									mAdapter = new Prize_WinList_Adapter(PrizeDetailActivity.this, mPersonTasks);
									mPtrlv.getRefreshableView().setAdapter(mAdapter);
								} else {
									mAdapter.mLists = mPersonTasks;
									mAdapter.notifyDataSetChanged();
								}

								// Both refresh indicators are stopped on every reply path.
								mPtrlv.onPullDownRefreshComplete();
								mPtrlv.onPullUpRefreshComplete();
							}
						}
					}
				});
	}

	/**
	 * 宝贝详情
	 */
	private void getDetail() {
		// Loads the prize details for this user and task, and fills the injected header views from
		// them.
		Ion.with(this).load(NetU.getPrize(AppContext.config.uid, task_id)).asJsonObject()
				.setCallback(new FutureCallback<JsonObject>() {
					@Override
					public void onCompleted(Exception e, JsonObject jsonObject) {
						JsonObject data;
						System.out.println("============jsonObject123" + jsonObject);
						if (jsonObject == null) {

						} else {
							int status = jsonObject.get("status").getAsInt();
							if (status != 1) {
								StateUtil.State(status);
								ToastUtil.showLong("数据获取失败！");
							} else {
								data = jsonObject.get("data").getAsJsonObject();
								System.out
										.println("============dat2:" + data.toString().length() + ":" + data.toString() + data);
								if (data != null) {
									mprizeListData = new Gson().fromJson(data, PrizeDetailEntity.class);
								}

								prize_detail_intro.setText(mprizeListData.task_describe);
								prize_detail_rule.setText(mprizeListData.task_rule);
								// The timestamps are in seconds, and appending "000" turns them
								// into milliseconds; for example "1500000000" becomes
								// 1500000000000 ms. The date is formatted in the device's time
								// zone.
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
								String create = sdf.format(
										new Date(Long.valueOf(mprizeListData.task_create_time + "000")));
								String end_time = sdf.format(new Date(Long.valueOf(mprizeListData.task_end_time + "000")));

								prize_detail_time_start.setText("开始日期:" + create);
								prize_detail_time_finish.setText("结束日期:" + end_time);
								// Shows remaining over total, for example "剩余:3/10".
								prize_detail_residue
										.setText("剩余:" + mprizeListData.task_prize_surplus + "/" + mprizeListData.task_prize_num);
								// This label uses the same can_draw_num that onClick checks before
								// a draw.
								tv_prize_lottery.setText("可抽奖次数(" + mprizeListData.can_draw_num + ")");
								// 开始轮播
								processData();

							}
						}
					}

				});

	}

	/**
	 * 抽奖
	 */
	private void lottery() {
		// Called from the Handler when the countdown reaches zero.
		Ion.with(this).load(NetU.getLottery(task_id, AppContext.config.uid)).asJsonObject()
				.setCallback(new FutureCallback<JsonObject>() {
					@Override
					public void onCompleted(Exception e, JsonObject jsonObject) {
						System.out.println("==========jsonObject" + jsonObject);
						if (jsonObject == null) {
						} else {
							int status = jsonObject.get("status").getAsInt();
							if (status != 1) {
								// On failure the shaking dialog is closed and the server's
								// errorinfo text is shown.
								dialog2.dismiss();
								String errorinfo = jsonObject.get("errorinfo").getAsString();
								ToastUtil.showLong(errorinfo);
							} else {
								// The Handler also calls getAwardNum right after lottery, so the
								// count is requested twice per draw.
								getAwardNum();
								// Only isprize equal to 1 counts as a win; any other value is
								// shown as a loss.
								int isprize = jsonObject.get("isprize").getAsInt();
								String prize_name = jsonObject.get("prize_name").getAsString();
								if (isprize == 1) {
									// This dismisses the shaking dialog from showDrawDialog. On a
									// loss, showNotWinDialog then replaces dialog2 with the
									// result dialog.
									dialog2.dismiss();
									showWinDialog(PrizeDetailActivity.this, prize_name);

									// The winner list is reloaded only after a win.
									getWinList(0);
								} else {
									dialog2.dismiss();
									showNotWinDialog(PrizeDetailActivity.this, "1");
								}
							}
						}
					}
				});

	}

	/**
	 * 加载轮播图图片
	 */
	private void getRollImg() {
		// Loads the "gift" focus images into mFocusData; the carousel in processData builds from
		// mprizeListData.imgarr instead.
		Ion.with(this).load(NetU.getCycle_data_list("gift")).asJsonObject()
				.setCallback(new FutureCallback<JsonObject>() {
					@Override
					public void onCompleted(Exception e, JsonObject jsonObject) {
						if (jsonObject == null) {
						} else {
							int status = jsonObject.get("status").getAsInt();
							if (status != 1) {
								StateUtil.State(status);
								mPtrlv.onPullDownRefreshComplete();
								mPtrlv.onPullUpRefreshComplete();
								ToastUtil.showLong("数据获取失败！");
							} else {
								JsonArray data = jsonObject.get("Focus_img").getAsJsonArray();
								mFocusData = new Gson().fromJson(data, new TypeToken<ArrayList<FocuImg>>() {
								}.getType());
							}
						}
					}
				});
	}

	/**
	 * Called only after a successful getDetail. Each call builds a new RollViewPager from the
	 * detail's image URLs, starts it rolling and puts it in gift_detail_img.
	 */
	private void processData() {

		mTitleLists = new ArrayList<String>();
		mImageUrlLists = new ArrayList<String>();
		for (String focus : mprizeListData.imgarr) {
			mImageUrlLists.add(focus);
		}

		RollViewPager mRollViewPager = new RollViewPager(this, mDotLists, "prize", new RollViewPager.OnPageClick() {
			@Override
			public void click(String i) {
			}
		});
		mRollViewPager.initImgUrl(mImageUrlLists);
		mRollViewPager.startRoll();

		// Clearing first keeps repeated calls from stacking several pagers.
		gift_detail_img.removeAllViews();
		gift_detail_img.addView(mRollViewPager);

		if (mPtrlv.getRefreshableView().getHeaderViewsCount() < 1) {
			mPtrlv.getRefreshableView().addHeaderView(roolView);
		}

		// mGifts is appended to mLists again on each call.
		mLists.addAll(mGifts);

		mPtrlv.onPullDownRefreshComplete();
		mPtrlv.onPullUpRefreshComplete();

	}

	/**
	 * Builds size dot views, each 6 dp square as converted by UIHelper.dip2px, with 5 px side
	 * margins; only the first gets the focused background.
	 */
	private void initData(int size) {
		mDotLists = new ArrayList<View>();

		for (int i = 0; i < size; i++) {
			LayoutParams mParams = new LayoutParams(UIHelper.dip2px(this, 6), UIHelper.dip2px(this, 6));
			View dot = new View(this);
			mParams.setMargins(5, 0, 5, 0);
			dot.setLayoutParams(mParams);
			if (i == 0) {
				dot.setBackgroundResource(R.drawable.dot_focus);
			} else {
				dot.setBackgroundResource(R.drawable.dot_normal);
			}
			mDotLists.add(dot);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the prize's content as a URL in HomeDetailActivity; taps before the detail loads
		// do nothing.
		case R.id.gift_detail_change:
			if (mprizeListData == null) {
				break;
			}
			Intent intent = new Intent(this, HomeDetailActivity.class);
			intent.putExtra("url", mprizeListData.content);
			startActivity(intent);
			break;

		case R.id.tv_prize_Titles:
			// Opens the share screen for task_id_share and finishes this activity, so Back does
			// not return here.
			Intent intent2 = new Intent(this, PrizeHomeShareActivity.class);
			intent2.putExtra("id", task_id_share);
			intent2.putExtra("status", "");
			intent2.putExtra("prizeTitles", "prizeTitles");
			startActivity(intent2);
			finish();

			break;

		case R.id.tv_prize_lottery:
			if (mprizeListData == null) {
				break;
			}
			// For example "2" parses to 2 and starts the countdown; "0" does nothing.
			int draw_num = Integer.valueOf(mprizeListData.can_draw_num);
			if (draw_num > 0) {
				timer = new Timer();
				// A final local copy lets the task cancel its own timer even if another tap
				// reassigns the field.
				final Timer drawTimer = timer;
				TimerTask task = new TimerTask() {
					int countTime = 2;

					@Override
					public void run() {
						if (countTime > 0) {
							countTime--;
							Message msg = new Message();
							// what carries the count left, so 1 means shake and 0 means draw.
							msg.what = countTime;
							handler.sendMessage(msg);
							if (countTime == 0) {
								drawTimer.cancel();
							}
						}
					}
				};
				// The task first runs after 1000 ms and then every 2000 ms. With countTime at 2,
				// it sends what=1 at 1000 ms, which shakes the image, and what=0 at 3000 ms, which
				// draws. Then the timer is cancelled, and its thread ends.
				timer.schedule(task, 1000, 2000);

				showDrawDialog(this, "1");
			}

			break;
		case R.id.iv_common_actionbar_back:
			finish();
			break;
		}
	}

	/**
	 * Builds the shaking dialog into dialog2 and creates the Handler that reacts to the timer.
	 * Touching outside does not close it, so it stays until lottery's reply dismisses it.
	 */
	private void showDrawDialog(final Context context, String isprize) {
		View view = View.inflate(context, R.layout.activity_dialog_prize_treasure, null);
		dialog2 = UIHelper.buildDialog(context, view, Gravity.CENTER, R.style.BottomDialogAnimation, true);
		dialog2.setCanceledOnTouchOutside(false);
		final ImageView ic_img = (ImageView) view.findViewById(R.id.ic_img);
		final Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake_y);

		/**
		 * 计时：大于0时播放摇动动画，等于0时抽奖
		 */
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				System.out.println("==========ms" + msg.what);
				// With the timer's two ticks this gives one shake and then one draw.
				if (msg.what > 0) {
					System.out.println("==========msg.what" + msg.what);
					ic_img.startAnimation(shake);

				} else if (msg.what == 0) {
					// The draw request and the count refresh start together, so their replies can
					// arrive in either order.
					lottery();
					getAwardNum();
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * Shows the prize name with the user's name, mobile and area from AppContext.mUserInfoEntity,
	 * using "" for empty fields. mUserInfoEntity and its address must be non-null here.
	 */
	private void showWinDialog(final Context context, String prizeName) {
		View view = View.inflate(context, R.layout.activity_dialog_prize, null);
		final Dialog dialog = UIHelper.buildDialog(context, view, Gravity.CENTER, R.style.BottomDialogAnimation, true);
		dialog.setCanceledOnTouchOutside(true);

		TextView tv_isprize = (TextView) view.findViewById(R.id.tv_isprize);
		tv_isprize.setText(prizeName);

		TextView tv_prize_put_man = (TextView) view.findViewById(R.id.tv_prize_put_man);
		tv_prize_put_man.setText(
				TextUtils.isEmpty(AppContext.mUserInfoEntity.address.put_man) ? "" : AppContext.mUserInfoEntity.address.put_man);

		TextView tv_prize_user_mobile = (TextView) view.findViewById(R.id.tv_prize_user_mobile);
		tv_prize_user_mobile.setText(
				TextUtils.isEmpty(AppContext.mUserInfoEntity.user_mobile) ? "" : AppContext.mUserInfoEntity.user_mobile);

		TextView tv_prize_address_info = (TextView) view.findViewById(R.id.tv_prize_address_info);
		tv_prize_address_info.setText(
				TextUtils.isEmpty(AppContext.mUserInfoEntity.address.user_area) ? "" : AppContext.mUserInfoEntity.address.user_area);
		TextView tv_prize_confirm_address = (TextView) view.findViewById(R.id.tv_prize_confirm_address);
		TextView tv_prize_add_address = (TextView) view.findViewById(R.id.tv_prize_add_address);
		tv_prize_confirm_address.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the claim request for this task and user; its reply is only logged, and
				// the dialog closes without waiting for it.
				Ion.with(context).load(NetU.getprize(task_id, AppContext.config.uid)).asJsonObject()
						.setCallback(new FutureCallback<JsonObject>() {
							@Override
							public void onCompleted(Exception e, JsonObject jsonObject) {
								System.out.println("===========jsonObject" + jsonObject);
							}
						});
				dialog.dismiss();
			}
		});
		tv_prize_add_address.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Closes the win dialog and opens the shipping address screen.
				dialog.dismiss();
				Intent intent = new Intent(PrizeDetailActivity.this, PrizeShippingAddress.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Replaces dialog2 with the result dialog; unlike the shaking dialog, a touch outside closes
	 * it.
	 */
	private void showNotWinDialog(PrizeDetailActivity context, String isprize) {
		View view = View.inflate(context, R.layout.activity_dialog_prize_notwinning, null);
		dialog2 = UIHelper.buildDialog(context, view, Gravity.CENTER, R.style.BottomDialogAnimation, true);
		dialog2.setCanceledOnTouchOutside(true);

	}
}
