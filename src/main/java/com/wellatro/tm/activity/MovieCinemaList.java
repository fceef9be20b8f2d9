/*
 * Lists the cinemas showing one movie on today, tomorrow or the day after, and lets the user open
 * one of them. onCreate reads the movie extras, then runs findViews, setListeners and initVars in
 * that order, because the listeners need the found views and initVars starts the first load for
 * today. Each load goes through getmoredata: it fetches a JSON array with Ion, parses it with Gson
 * into cinema entities, and refills both the backing list and the adapter. A tap on a cinema opens
 * TheatreActivity with the chosen day code. The location icon starts a fresh location lookup that
 * updates the address label.
 */
package com.wellatro.tm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.lidroid.xutils.ViewUtils;
import com.sellemex.widget.pullrefreshview.PullToRefreshBase;
import com.sellemex.widget.pullrefreshview.PullToRefreshListView;
import com.wellatro.tm.AppContext;
import com.wellatro.tm.R;
import com.wellatro.tm.U;
import com.wellatro.tm.adapter.MoviePagerAdapter;
import com.wellatro.tm.entity.MovieThreatreEntity;
import com.wellatro.tm.fragment.HomeFragment;
import com.wellatro.tm.utils.NetU;
import com.wellatro.tm.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Handles button clicks itself and reacts to the date radio group, whose checked change reloads
 * the list for that day.
 */
public class MovieCinemaList extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private PullToRefreshListView mPtrlv;

	private TextView cinema_location;
	private MoviePagerAdapter moviePagerAdapter;
	private String movieName;
	private RadioGroup task_radio2;
	private RadioButton theatre_date_today;
	private RadioButton theatre_date_tomorrow;
	private RadioButton theatre_date_acquired;
	private String task;
	private AppContext mApplication;
	/**
	 * Holds the cinemas that item clicks read from. Every load passes true to getmoredata, so this
	 * list is cleared and refilled and its positions match what the adapter shows.
	 */
	private ArrayList<MovieThreatreEntity> MovieThreatreData = new ArrayList<MovieThreatreEntity>();
	private List<MovieThreatreEntity> mLists = new ArrayList<MovieThreatreEntity>();
	/**
	 * These are public static, so they keep the most recent selection for the whole process and
	 * are overwritten on each launch or cinema tap.
	 */
	public static String cinemaId;
	public static String movieId;
	public static String duration;
	public static String url;
	/**
	 * Day codes sent to the server as dayKind; the task strings "0", "1" and "2" in the click
	 * handler mirror them.
	 */
	private int date_today = 0;
	private int date_tomorrow = 1;
	private int date_acquired = 2;
	private SimpleDateFormat sdf;
	public static String lon;
	public static String lat;
	private LinearLayout roolView;
	private TextView end_of_the_show;
	private ImageView infoOperating;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changegiftnew);
		// The date selector is inflated as a separate view and injected here, then attached as the
		// list header only once the first response arrives.
		roolView = (LinearLayout) View.inflate(this, R.layout.movie_theatredate, null);
		ViewUtils.inject(this, roolView);
		mApplication = (AppContext) getApplication();
		mApplication.addActivity2(this);
		movieName = (String) getIntent().getSerializableExtra("movieName");
		movieId = (String) getIntent().getSerializableExtra("movieId");
		duration = (String) getIntent().getSerializableExtra("duration");
		url = (String) getIntent().getSerializableExtra("url");
		findViews();
		setListeners();
		initVars();
	}

	public void findViews() {
		super.findViews();
		mPtrlv = (PullToRefreshListView) findViewById(R.id.lv_gift_new);
		mTitle = (TextView) findViewById(R.id.tv_common_actionbar);
		mLeftImg = (ImageView) findViewById(R.id.iv_common_actionbar_back);
		mRightTv = (TextView) findViewById(R.id.tv_common_actionbar_right);
		infoOperating = (ImageView) findViewById(R.id.infoOperating);
		cinema_location = (TextView) findViewById(R.id.cinema_location_new);
		theatre_date_today = (RadioButton) findViewById(R.id.theatre_date_today);
		theatre_date_tomorrow = (RadioButton) findViewById(R.id.theatre_date_tomorrow);
		theatre_date_acquired = (RadioButton) findViewById(R.id.theatre_date_acquired);
		task_radio2 = (RadioGroup) findViewById(R.id.task_radio2);
		end_of_the_show = (TextView) findViewById(R.id.end_of_the_show);
	}

	public void setListeners() {
		mLeftImg.setOnClickListener(this);
		infoOperating.setOnClickListener(this);
		theatre_date_today.setOnClickListener(this);
		theatre_date_tomorrow.setOnClickListener(this);
		theatre_date_acquired.setOnClickListener(this);
		task_radio2.setOnCheckedChangeListener(this);
		mRightTv.setOnClickListener(this);
		mPtrlv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the date header view
				if (position < 1) {
					return;
				}
				Intent intent = new Intent(getBaseContext(), TheatreActivity.class);
				// If no button is checked, task keeps its previous value, which is null before the
				// first tap.
				if (theatre_date_today.isChecked()) {
					task = "0";
				} else if (theatre_date_tomorrow.isChecked()) {
					task = "1";
				} else if (theatre_date_acquired.isChecked()) {
					task = "2";

				}
				// The header takes position 0, so list position p maps to entry p - 1 of
				// MovieThreatreData.
				lon = MovieThreatreData.get(position - 1).lon;
				lat = MovieThreatreData.get(position - 1).lat;
				intent.putExtra("cinemaName", MovieThreatreData.get(position - 1).cinemaName);
				intent.putExtra("cinemaAddr", MovieThreatreData.get(position - 1).cinemaAddr);
				intent.putExtra("cinemaId", MovieThreatreData.get(position - 1).cinemaId);
				intent.putExtra("linkPhone", MovieThreatreData.get(position - 1).linkPhone);
				cinemaId = MovieThreatreData.get(position - 1).cinemaId;
				intent.putExtra("movieName", movieName);
				intent.putExtra("task", task);
				intent.putExtra("duration", duration);
				intent.putExtra("movieId", movieId);
				startActivity(intent);
			}
		});
		mPtrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-down reloads whichever day is checked, replacing the current rows.
				if (theatre_date_today.isChecked()) {
					getmoredata(true, date_today);
				} else if (theatre_date_tomorrow.isChecked()) {
					getmoredata(true, date_tomorrow);
				} else if (theatre_date_acquired.isChecked()) {
					getmoredata(true, date_acquired);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
	}

	public void initVars() {
		super.initVars();
		mTitle.setText(movieName);
		mLeftImg.setVisibility(View.VISIBLE);
		mLeftImg.setImageResource(R.drawable.action_bar_left_back);
		mRightTv.setText("我的订单");
		cinema_location.setText(AppContext.cinema_location);
		Calendar c1 = Calendar.getInstance();
		long t = c1.getTimeInMillis();
		// Adds one and two days in milliseconds, so the three labels show consecutive calendar
		// dates taken from the same moment.
		long l = t + 86400000l;
		long l2 = t + 172800000l;
		sdf = new SimpleDateFormat("MM月dd日");
		String da = sdf.format(new Date(t));
		String s = sdf.format(new Date(l));
		String s2 = sdf.format(new Date(l2));
		theatre_date_today.setText("今天" + da);
		theatre_date_tomorrow.setText("明天" + s);
		theatre_date_acquired.setText("后天" + s2);
		getmoredata(true, date_today);
	}

	/**
	 * Shows a progress hud, builds the request from the stored coordinates, movie id, day code and
	 * city id, and swaps in the parsed rows. With isneed true the backing list is cleared before
	 * new rows are added.
	 */
	private void getmoredata(final boolean isneed, int dayKind) {
		U.showHud(this, "正在获取数据");
		System.out.println("============city" + HomeFragment.cityId + ":" + AppContext.city);
		String city2 = HomeFragment.cityname;
		String city3;
		// Keeps a short prefix of the city name. A three-character name gives its first two
		// characters, and a five-character name gives its first three. A name shorter than two
		// characters makes substring throw.
		if (city2.length() < 4) {
			city3 = city2.substring(0, 2);
		} else {
			city3 = city2.substring(0, 3);
		}
		System.out.println("========city3" + city3 + ":" + AppContext.city);
		String islocal;
		// Sends "-1" when that prefix matches AppContext.city or AppContext.city is empty, and
		// "-2" otherwise.
		if (city3.equals(AppContext.city) || AppContext.city.equals("")) {
			islocal = "-1";
		} else {
			islocal = "-2";
		}
		Ion.with(this)
				.load(NetU.getAmbitusMovieList(AppContext.longitude, AppContext.latitude, movieId, dayKind + "",
						HomeFragment.cityId,islocal)).asJsonArray()
				.setCallback(new FutureCallback<JsonArray>() {
					public void onCompleted(Exception e, JsonArray jsonArray) {
						System.out.println("=============yingyuan" + jsonArray);
						// Only a null array counts as failure, and the exception argument is not
						// read. The empty-state text then replaces the list, and the old rows stay
						// in the adapter.
						if (jsonArray == null) {
							end_of_the_show.setVisibility(View.VISIBLE);
							mPtrlv.setVisibility(View.INVISIBLE);
							U.disHud();

						} else {
							U.disHud();
							mPtrlv.setVisibility(View.VISIBLE);
							end_of_the_show.setVisibility(View.GONE);
							if (isneed) {
								MovieThreatreData.clear();
							}
							// Both refresh states are ended so the pull header collapses whichever
							// gesture started the load.
							mPtrlv.onPullDownRefreshComplete();
							mPtrlv.onPullUpRefreshComplete();

							ArrayList<MovieThreatreEntity> mMovieThreatreEntity = new Gson().fromJson(jsonArray,
									new TypeToken<ArrayList<MovieThreatreEntity>>() {
									}.getType());
							MovieThreatreData.addAll(mMovieThreatreEntity);
							// The adapter and header are set up on the first response only; every
							// response then refreshes it.
							if (moviePagerAdapter == null) {
								moviePagerAdapter = new MoviePagerAdapter(getBaseContext(), mLists);
								mPtrlv.getRefreshableView().addHeaderView(roolView);
								mPtrlv.getRefreshableView().setAdapter(moviePagerAdapter);
							}
							// The adapter gets the freshly parsed list rather than
							// MovieThreatreData. Both hold the same entities because the backing
							// list was just cleared.
							moviePagerAdapter.mLists = mMovieThreatreEntity;
							moviePagerAdapter.notifyDataSetChanged();
						}
					}
				});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_common_actionbar_back:
			finish();
			break;

		case R.id.tv_common_actionbar_right:
			ToastUtil.showLong("我的订单");
			Intent intent = new Intent(getBaseContext(), MovieMyOrder.class);
			startActivity(intent);
			finish();
			break;
		case R.id.infoOperating:
			// Spins the location icon until MyLocationListener gets a non-empty description and
			// clears the animation.
			Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
			LinearInterpolator lin = new LinearInterpolator();
			operatingAnim.setInterpolator(lin);
			infoOperating.startAnimation(operatingAnim);
			// Each tap creates and starts a new client and registers the same listener on it.
			mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
			mLocationClient.registerLocationListener(myListener); // 注册监听函数
			mLocationClient.start();
			break;

		default:
			break;
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.theatre_date_today:
			getmoredata(true, date_today);
			break;
		case R.id.theatre_date_tomorrow:
			getmoredata(true, date_tomorrow);
			break;
		case R.id.theatre_date_acquired:
			getmoredata(true, date_acquired);
			break;
		default:
			break;
		}
	}

	/**
	 * This single listener instance is shared by every client created from the location icon.
	 */
	public BDLocationListener myListener = new MyLocationListener();
	public LocationClient mLocationClient = null;

	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// An empty or missing description leaves the spinner running and the old location text in place.
			if (!TextUtils.isEmpty(location.getLocationDescribe())) {
				infoOperating.clearAnimation();
				cinema_location.setText(location.getLocationDescribe());
			}
			System.out.println("=============123" + location.getLocationDescribe() + ":" + location.getAddrStr());
		}
	}

}
