/*
 * Shows a topic detail screen, with a header view inflated from movie_topicdetail above a
 * pull-to-refresh list of task rows fetched for a day offset. onCreate reads the cinema and movie
 * extras, then runs findViews, initVars and setListeners, and initVars loads offset 0. getTask
 * builds its URL with NetU from the user id and offset, then parses the task array from the JSON
 * reply. On the first success it creates the adapter and attaches the header; later replies only
 * swap the adapter's list. The header's cinema row opens CinemaDetailActivity and passes the
 * cinema extras through.
 */
package com.wellatro.tm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.lidroid.xutils.ViewUtils;
import com.sellemex.widget.pullrefreshview.PullToRefreshListView;
import com.wellatro.tm.AppContext;
import com.wellatro.tm.R;
import com.wellatro.tm.adapter.MovieTopicDetailadapter;
import com.wellatro.tm.entity.MovieThreatreEntity;
import com.wellatro.tm.entity.PersonTaskEntity;
import com.wellatro.tm.utils.NetU;
import com.wellatro.tm.utils.StateUtil;
import com.wellatro.tm.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MovieTopicDetail extends BaseActivity implements View.OnClickListener {
	private PullToRefreshListView mPtrlv;
	private MovieTopicDetailadapter mAdapter;
	/**
	 * Day offsets sent as getTask's parameter: 0, 1 and 2 for today, tomorrow and the day after.
	 */
	private int Today = 0;
	private int tomorrow = 1;
	private int the_day_after_tomorrow = 2;
	private List<MovieThreatreEntity> mMovieTheatreEntity = new ArrayList<MovieThreatreEntity>();
	/**
	 * Header view, inflated once in onCreate and added to the list on the first successful load.
	 */
	private RelativeLayout roolView;
	private String cinemaAddr;
	private String cinemaId;
	private FrameLayout contentframe;
	private String movieId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
		setContentView(R.layout.activity_changegift);
		// Inflated with no parent so it can later be added as a list header; ViewUtils.inject then
		// resolves injection against roolView instead of the content view.
		roolView = (RelativeLayout) View.inflate(this, R.layout.movie_topicdetail,
				null);
		ViewUtils.inject(this, roolView);
		cinemaAddr = (String) getIntent().getSerializableExtra("cinemaAddr");
		cinemaId = (String) getIntent().getSerializableExtra("cinemaId");
		movieId = (String) getIntent().getSerializableExtra("movieId");
		System.out.println("===========movieId" + movieId);
		// findViews must come first, because initVars and setListeners use mTitle, mLeftImg,
		// mRightImg and mPtrlv.
		findViews();
		initVars();
		setListeners();
	}

	@Override
	public void findViews() {
		super.findViews();
		mTitle = (TextView) findViewById(R.id.tv_common_actionbar);
		mPtrlv = (PullToRefreshListView) findViewById(R.id.lv_gift);
		mLeftImg = (ImageView) findViewById(R.id.iv_common_actionbar_back);

		mRightImg = (ImageView) findViewById(R.id.common_action_bar_image_one);

		mPtrlv.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Tapping any row only shows a toast.
						ToastUtil.showLong("评论");
					}
				});
	}

	@Override
	public void initVars() {
		super.initVars();
		mTitle.setText("话题详情");
		mLeftImg.setVisibility(View.VISIBLE);
		mLeftImg.setImageResource(R.drawable.action_bar_left_back);
		mRightImg.setVisibility(View.VISIBLE);
	

		getTask(Today);
	}

	@Override
	public void setListeners() {
		super.setListeners();
		mLeftImg.setOnClickListener(this);
		mRightImg.setOnClickListener(this);
		roolView.findViewById(R.id.cinema_layout).setOnClickListener(this);
	}



	/**
	 * task is turned into a string for the URL, and the user id comes from the shared AppContext
	 * config. Each of the three outcomes ends both refresh indicators, so the list does not stay
	 * in a loading state.
	 */
	private void getTask(final int task) {
		Ion.with(this)
				.load(NetU.getPersonTask(
						AppContext.config.uid, String.valueOf(task))).asJsonObject()
				.setCallback(new FutureCallback<JsonObject>() {
					@Override
					public void onCompleted(Exception e, JsonObject jsonObject) {
						System.out.println("============个人" + jsonObject);

						// A null object means the request gave no reply; Ion passes the error in
						// e. The rows are left as they were.
						if (jsonObject == null) {
							mPtrlv.onPullDownRefreshComplete();
							mPtrlv.onPullUpRefreshComplete();
						} else {

							// Status 1 means success. Any other value goes to StateUtil.State, and
							// the current rows stay.
							int status = jsonObject.get("status").getAsInt();
							if (status != 1) {
								StateUtil.State(status);
								mPtrlv.onPullDownRefreshComplete();
								mPtrlv.onPullUpRefreshComplete();

							} else {
								// If task is missing or not an array, mMovieTheatreEntity keeps
								// its previous rows, so switching from day 0 to day 1 would still
								// show day 0's tasks.
								JsonArray jsonArray = jsonObject.has("task") && jsonObject.get("task").isJsonArray()
										? jsonObject.getAsJsonArray("task") : null;

								if (jsonArray != null) {
									mMovieTheatreEntity = new Gson()
											.fromJson(
													jsonArray,
													new TypeToken<ArrayList<PersonTaskEntity>>() {
													}.getType());
								}

								// This branch runs only once, because mAdapter stays set
								// afterwards. The header is added before setAdapter, as older
								// Android ListViews require.
								if (mAdapter == null) {
									ToastUtil.showLong("1");
									mAdapter = new MovieTopicDetailadapter(
											MovieTopicDetail.this,
											mMovieTheatreEntity);
									mPtrlv.getRefreshableView()
											.addHeaderView(roolView);
									mPtrlv.getRefreshableView()
											.setAdapter(mAdapter);
								} else {
									ToastUtil.showLong("2");
									// Later loads point the adapter at the newly parsed list.
									mAdapter.mLists = mMovieTheatreEntity;
									mAdapter.notifyDataSetChanged();
								}
								mPtrlv.onPullDownRefreshComplete();
								mPtrlv.onPullUpRefreshComplete();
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
		// cinemaName is read from the intent again here, since it is not stored in a field.
		case R.id.cinema_layout:
			Intent intent = new Intent(this, CinemaDetailActivity.class);
			intent.putExtra("cinemaName", getIntent().getSerializableExtra("cinemaName"));
			intent.putExtra("cinemaAddr", cinemaAddr);
			intent.putExtra("cinemaId", cinemaId);
			startActivity(intent);
			break;

		// The date ids map to offsets 0, 1 and 2; each tap reloads through getTask, which swaps
		// the adapter's list.
		case R.id.date_today:
			getTask(Today);
			break;
		case R.id.date_tomorrow:
			getTask(tomorrow);
			break;
		case R.id.date_acquired:
			getTask(the_day_after_tomorrow);
			break;

		default:
			break;
		}

	}
}
