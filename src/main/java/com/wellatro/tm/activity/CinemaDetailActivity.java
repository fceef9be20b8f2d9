/*
 * Shows one cinema's details above a list of the user's tasks. The cinema name, address and id
 * come from intent extras; the name and address are shown at once. qrCinema fetches the phone
 * number, and getTask fetches the task list. The detail views live in a separately inflated header
 * layout that xUtils injects in onCreate. That header is attached to the list only when the first
 * successful task response creates the adapter. The two requests start together and can finish in
 * either order.
 */
package com.wellatro.tm.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sellemex.widget.pullrefreshview.PullToRefreshListView;
import com.wellatro.tm.AppContext;
import com.wellatro.tm.R;
import com.wellatro.tm.adapter.MovieCinemaDetailadapter;
import com.wellatro.tm.entity.PersonTaskEntity;
import com.wellatro.tm.utils.NetU;
import com.wellatro.tm.utils.StateUtil;
import com.wellatro.tm.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class CinemaDetailActivity extends BaseActivity implements View.OnClickListener{

	private PullToRefreshListView mPtrlv;

	/**
	 * Header layout holding the name, address and phone views; it is added to the list once, when
	 * the adapter is first created.
	 */
	private LinearLayout roolView;
	//影院详情
	@ViewInject(R.id.cinema_nm)	 //影院
	private TextView cinema_nm; 
	@ViewInject(R.id.cinema_address)	 //影院
	private TextView cinema_address; 
	@ViewInject(R.id.cinema_phone)	 //影院
	private TextView cinema_phone;

	/**
	 * Value passed to getTask from initVars and sent to the server as the task parameter.
	 */
	private int INGTASK=0;
	private List<PersonTaskEntity > mPersonTasks = new ArrayList<PersonTaskEntity >() ;
	private MovieCinemaDetailadapter mAdapter;
	private String cinemaAddr;
	private String cinemaName;
	private String cinemaId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changegift);
		// Inflated with no parent so that it can later be added as a list header view.
		roolView = (LinearLayout)View.inflate(this, R.layout.activity_cinemaedtail, null);
		// Injection must happen before initVars, which writes cinema_nm and cinema_address.
		ViewUtils.inject(this, roolView);
		// Each extra is read as a Serializable and cast to String; a missing extra leaves the
		// field null.
		cinemaAddr=(String) getIntent().getSerializableExtra("cinemaAddr");
		cinemaName=(String) getIntent().getSerializableExtra("cinemaName");
		cinemaId=(String) getIntent().getSerializableExtra("cinemaId");
		System.out.println("=============cinemaId"+cinemaId);
		findViews();
		initVars();
		setListeners();
	}



	@Override
	public void findViews() {
		super.findViews();
		mTitle = (TextView) findViewById(R.id.tv_common_actionbar);
		mLeftImg = (ImageView) findViewById(R.id.iv_common_actionbar_back);
		mRightImg = (ImageView) findViewById(R.id.common_action_bar_image_one);
		mPtrlv = (PullToRefreshListView) findViewById(R.id.lv_gift);
	}


	@Override
	public void initVars() {
		super.initVars();

		mTitle.setText("影院详情");

		mLeftImg.setVisibility(View.VISIBLE);
		mLeftImg.setImageResource(R.drawable.action_bar_left_back);

		mRightImg.setVisibility(View.VISIBLE);
		mRightImg.setImageResource(R.drawable.ic_favor_off);
		cinema_nm.setText(cinemaName);
		cinema_address.setText(cinemaAddr);
		// Both requests start one after another, and either may answer first. The phone view
		// already exists in the header, so the order does not matter.
		qrCinema();
		getTask(INGTASK);
	}
	/**
	 * Fetches this cinema's information by cinemaId and uses only its cinemaTel field.
	 */
	private void qrCinema() {
		Ion.with(this).load(NetU.getCinemaInformation(cinemaId))
		.asJsonObject()
		.setCallback(new FutureCallback<JsonObject>() {
			@Override
			public void onCompleted(Exception e, JsonObject jsonObject) {
				System.out.println("=============jsonObject"+jsonObject);
				// A reply without cinemaTel (an error) leaves the phone line as it was. No status is
				// checked here.
				if (jsonObject == null || !jsonObject.has("cinemaTel") || jsonObject.get("cinemaTel").isJsonNull()) {
					return;
				}
				String cinemaTel=jsonObject.get("cinemaTel").getAsString();
				System.out.println("==============cinemaTel"+cinemaTel);
				cinema_phone.setText(cinemaTel);

			}
		});

	}



	/**
	 * Fetches the user's tasks for the given value. If no JSON arrives, only the refresh
	 * indicators are stopped; a status other than 1 goes to StateUtil.State and also stops them.
	 * Otherwise the "task" array fills the list.
	 */
	@SuppressWarnings("unchecked")
	private void getTask(int task) {
		Ion.with(this).load(NetU.getPersonTask(AppContext.config.uid, String.valueOf(task)))
		.asJsonObject()
		.setCallback(new FutureCallback<JsonObject>() {
			@Override
			public void onCompleted(Exception e, JsonObject jsonObject) {
				System.out.println("==========jsonObject123"+jsonObject);
				if (jsonObject == null) {
					mPtrlv.onPullDownRefreshComplete();
					mPtrlv.onPullUpRefreshComplete();
				} else {
					int status = jsonObject.get("status").getAsInt();
					if (status!=1) {
						StateUtil.State(status);

						mPtrlv.onPullDownRefreshComplete();
						mPtrlv.onPullUpRefreshComplete();
						return;
					}
					JsonArray jsonarray = jsonObject.get("task").getAsJsonArray();
					// The new parsed list replaces mPersonTasks only when the array is present;
					// otherwise the previous list stays.
					if (jsonarray != null) {
						mPersonTasks = new Gson().fromJson(jsonarray,new TypeToken<ArrayList<PersonTaskEntity>>(){}.getType());
					}
					// On the first success, the adapter is set and then roolView is added as a
					// header, so the cinema details appear above the task rows from then on. Later
					// successes only swap the adapter's list and notify it.
					if (mAdapter == null) {
						mAdapter = new MovieCinemaDetailadapter(CinemaDetailActivity.this,mPersonTasks);
						mPtrlv.getRefreshableView().setAdapter(mAdapter);
						mPtrlv.getRefreshableView().addHeaderView(roolView);
					}else {
						mAdapter.mLists = mPersonTasks;
						mAdapter.notifyDataSetChanged();
					}
					mPtrlv.onPullDownRefreshComplete();
					mPtrlv.onPullUpRefreshComplete();
				}


			}
		});

	}




	@Override
	public void setListeners() {
		super.setListeners();
		mLeftImg.setOnClickListener(this);
		// The address and phone views in the header are made clickable here as well.
		mRightImg.setOnClickListener(this);
		cinema_address.setOnClickListener(this);
		cinema_phone.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_common_actionbar_back:
			finish();
			break;
		// Tapping the address or the phone only shows a fixed toast.
		case R.id.cinema_address:
			ToastUtil.showLong("123");
			break;
		case R.id.cinema_phone:
			ToastUtil.showLong("23");
			break;
		}

	}

}
