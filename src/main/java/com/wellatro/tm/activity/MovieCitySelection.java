/*
 * Shows a list of cities fetched once from a fixed endpoint and returns the chosen one to
 * MainActivity. onCreate reads the current city name from the intent and then calls findViews,
 * setListeners and initVars in that order. initVars sets the title and triggers
 * getCityInformation. That request parses the JSON array with Gson and hands it to the adapter. A
 * tap on a row starts MainActivity with that city's name and id and finishes this screen.
 */
package com.wellatro.tm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.sellemex.widget.pullrefreshview.PullToRefreshListView;
import com.wellatro.tm.R;
import com.wellatro.tm.adapter.MovieCitySelectadapter;
import com.wellatro.tm.adapter.citybeanadapter;
import com.wellatro.tm.db.DataHelper;
import com.wellatro.tm.entity.CityBean;
import com.wellatro.tm.entity.MovieCitySelecEntity;

import java.util.ArrayList;
import java.util.List;

public class MovieCitySelection extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private PullToRefreshListView mPtrlv;
	private TextView tv_amount;
	/**
	 * Static, so one list is shared by every instance, and onCreate replaces it with a fresh empty
	 * list on each launch.
	 */
	private static List<CityBean> mList1;
	private static List<CityBean> mList2 = new ArrayList<CityBean>();
	private CityBean cityBean;
	private DataHelper dataHelper;
	private citybeanadapter adapter2;
	private MovieCitySelectadapter movieCityAdapter;
	private List<MovieCitySelecEntity> mLists = new ArrayList<MovieCitySelecEntity>();
	private int date_today = 0;
	private String citycity;
	/**
	 * Holds the parsed cities that row taps index into. It starts empty, so no row exists to tap
	 * before the response arrives.
	 */
	private ArrayList<MovieCitySelecEntity> mMovieCitySelecEntity = new ArrayList<MovieCitySelecEntity>();
    private String citys;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changegift);
		// Used only to build the action bar title; a missing extra shows as the text "null".
		citycity = (String) getIntent().getSerializableExtra("city");
		System.out.println("===========citycity:" + citycity);
		mList1 = new ArrayList<CityBean>();
		 dataHelper = new DataHelper(this);
		findViews();
		setListeners();
		initVars();
	}

	public void findViews() {
		super.findViews();
		mPtrlv = (PullToRefreshListView) findViewById(R.id.lv_gift);
		mLeftImg = (ImageView) findViewById(R.id.iv_common_actionbar_back);
		mTitle = (TextView) findViewById(R.id.tv_common_actionbar);
		mPtrlv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// This list has no header view, so the position indexes the parsed entities
					// directly.
					Intent intent =new Intent(MovieCitySelection.this,MainActivity.class);
					intent.putExtra("cityname", mMovieCitySelecEntity.get(position).cityName);
					intent.putExtra("cityId", mMovieCitySelecEntity.get(position).cityId);
					startActivity(intent);
					finish();
			}
		});
	}

	public void setListeners() {
		super.setListeners();
		mLeftImg.setOnClickListener(this);

	}

	public void initVars() {
		super.initVars();
		mTitle.setText("当前城市-"+citycity);
		mLeftImg.setVisibility(View.VISIBLE);
		mLeftImg.setImageResource(R.drawable.action_bar_left_back);

		getCityInformation();
	}

	/**
	 * Runs once per screen creation, with no pull-to-refresh. A null response leaves the list
	 * unchanged.
	 */
	private void getCityInformation() {
		Ion.with(this).load("http://www.movie-service.example/tmmobile/mobile/qrCitysByCinemas?asfdas=sdfsdfh")
				.asJsonArray().setCallback(new FutureCallback<JsonArray>() {
			@Override
			public void onCompleted(Exception arg0, JsonArray jsonArray) {
				System.out.println("===============城市" + jsonArray);
				if (jsonArray == null) {
					return;
				}
				mMovieCitySelecEntity = new Gson()
						.fromJson(jsonArray, new TypeToken<ArrayList<MovieCitySelecEntity>>() {
						}.getType());
				// The adapter is built only once, around an empty list. Each response then
				// replaces its rows and refreshes the view.
				if (movieCityAdapter == null) {
					movieCityAdapter = new MovieCitySelectadapter(MovieCitySelection.this, mLists);
					mPtrlv.getRefreshableView().setAdapter(movieCityAdapter);
				}
				movieCityAdapter.mLists = mMovieCitySelecEntity;
				movieCityAdapter.notifyDataSetChanged();
			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_common_actionbar_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

}
