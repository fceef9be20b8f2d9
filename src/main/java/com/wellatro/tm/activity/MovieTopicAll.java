/*
 * Lists the cinemas that show one movie and opens a detail screen for the cinema the user taps.
 * onCreate reads movieName, movieId and duration from the launching intent, then runs findViews,
 * setListeners and initVars, and initVars starts the first getmoredata(true) request. Each Ion
 * response is parsed by Gson into MovieThreatreData, and the adapter is pointed at that list. Item
 * taps read the same list by position to build the MovieTopicDetail intent.
 */
package com.wellatro.tm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.sellemex.widget.pullrefreshview.PullToRefreshBase;
import com.sellemex.widget.pullrefreshview.PullToRefreshListView;
import com.wellatro.tm.R;
import com.wellatro.tm.adapter.MovieTopicAlladapter;
import com.wellatro.tm.entity.MovieThreatreEntity;

import java.util.ArrayList;
import java.util.List;

public class MovieTopicAll extends BaseActivity implements View.OnClickListener {
	private PullToRefreshListView mPtrlv;
	/**
	 * Holds the rows the adapter shows once a response arrives; the position in an item click
	 * indexes into this list.
	 */
	private ArrayList<MovieThreatreEntity> MovieThreatreData = new ArrayList<MovieThreatreEntity>();
	private MovieTopicAlladapter mAdapter;
	/**
	 * Only handed to the adapter constructor; the callback then replaces the adapter's mLists with
	 * MovieThreatreData.
	 */
	private List<MovieThreatreEntity> mLists = new ArrayList<MovieThreatreEntity>();
	/**
	 * Static, so every instance shares it and each new onCreate overwrites it with the latest
	 * intent's value.
	 */
	public static String duration;
	private String movieName;
	private String movieId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changegift);
		movieName = (String) getIntent().getSerializableExtra("movieName");
		movieId = (String) getIntent().getSerializableExtra("movieId");
		duration = (String) getIntent().getSerializableExtra("duration");
		// findViews has to run first, because setListeners and initVars use the views it assigns.
		findViews();
		setListeners();
		initVars();
	}

	@Override
	public void findViews() {
		super.findViews();
		mPtrlv = (PullToRefreshListView) findViewById(R.id.lv_gift);
		mTitle = (TextView) findViewById(R.id.tv_common_actionbar);
		mLeftImg = (ImageView) findViewById(R.id.iv_common_actionbar_back);
		mRightTv = (TextView) findViewById(R.id.tv_common_actionbar_right);

	}

	@Override
	public void setListeners() {
		mLeftImg.setOnClickListener(this);
		mRightTv.setOnClickListener(this);
		mPtrlv.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// The cinema fields come from the tapped row, while movie name, duration
						// and id are passed on unchanged from this screen's intent.
						Intent intent = new Intent(getBaseContext(),
								MovieTopicDetail.class);
						intent.putExtra("cinemaName",
								MovieThreatreData.get(position).cinemaName);
						intent.putExtra("cinemaAddr",
								MovieThreatreData.get(position).cinemaAddr);
						intent.putExtra("cinemaId",
								MovieThreatreData.get(position).cinemaId);
						intent.putExtra("movieName", movieName);
						intent.putExtra("duration", duration);
						intent.putExtra("movieId", movieId);
						startActivity(intent);

					}
				});
		
		
		
		// Both pull directions have empty handlers, so pulling starts no request and only initVars
		// reaches getmoredata.
		mPtrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		

	}

	/**
	 * isneed true clears the list before appending, so the response replaces it; false keeps
	 * existing rows and adds the new ones after them. The query sends fixed coordinates plus
	 * movieId.
	 */
	private void getmoredata(final boolean isneed) {
		Ion.with(this)
				.load("http://www.cinema-app.example/pwmobile/mobile/qrLocalCinemas?Lon="
						+ 116.315148
						+ "&Lat="
						+ 40.060319
						+ "&adfa="
						+ "dfasdfdfhgj" + "&movieId=" +movieId )
				.asJsonArray().setCallback(new FutureCallback<JsonArray>() {
					@Override
					public void onCompleted(Exception e,
							JsonArray jsonArray) {

							
							// The clear happens before the result is checked, so a failed request
							// with isneed true leaves an empty list.
							if (isneed) {
								MovieThreatreData.clear();
							}
							// The TypeToken makes Gson build MovieThreatreEntity elements rather
							// than generic maps.
							ArrayList<MovieThreatreEntity> mMovieThreatreEntity = new Gson()
									.fromJson(
											jsonArray,
											new TypeToken<ArrayList<MovieThreatreEntity>>() {
											}.getType());
							// a failed request yields no list
							if (mMovieThreatreEntity != null) {
								MovieThreatreData.addAll(mMovieThreatreEntity);
							}

							// The first response creates and attaches the adapter; every response
							// then notifies it.
							if (mAdapter == null) {
								mAdapter = new MovieTopicAlladapter(
										getBaseContext(), mLists);
								mPtrlv.getRefreshableView()
										.setAdapter(mAdapter);
							}
							// This is reassigned on every response, but it is always the same list
							// object, so clears and appends show up after notifyDataSetChanged.
							mAdapter.mLists = MovieThreatreData;
							mAdapter.notifyDataSetChanged();

						
					}
				});

	}

	@Override
	public void initVars() {
		super.initVars();
		mTitle.setText(movieName);
		mLeftImg.setVisibility(View.VISIBLE);
		mLeftImg.setImageResource(R.drawable.action_bar_left_back);
		mRightTv.setText("发影评");
		// true, so the first load starts from an empty list.
		getmoredata(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_common_actionbar_back:
			finish();
			break;
		// The right action-bar text opens MovieReview without passing any extras.
		case R.id.tv_common_actionbar_right:
			Intent intent = new Intent(this, MovieReview.class);
			startActivity(intent);
			break;

		default:
			break;
		}

	}
}
