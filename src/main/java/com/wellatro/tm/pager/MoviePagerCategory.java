/*
 * Shows the cinemas for the current movie as a pull-to-refresh list. initData and pull-down both
 * call getmoredata(true), which fetches a JSON array of cinemas for HomePagerCategory.movieId. It
 * then replaces the list contents and refreshes one shared MoviePagerAdapter. Tapping a row starts
 * TheatreActivity with that cinema's details and the movie's id, name and duration, and writes the
 * cinema's coordinates into static fields of MovieCinemaList.
 */
package com.wellatro.tm.pager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sellemex.widget.pullrefreshview.PullToRefreshBase;
import com.sellemex.widget.pullrefreshview.PullToRefreshListView;
import com.wellatro.tm.R;
import com.wellatro.tm.activity.MovieCinemaList;
import com.wellatro.tm.activity.TheatreActivity;
import com.wellatro.tm.adapter.MoviePagerAdapter;
import com.wellatro.tm.db.RedDotBean;
import com.wellatro.tm.entity.ColumnEntity;
import com.wellatro.tm.entity.MovieThreatreEntity;
import com.wellatro.tm.entity.TaskEntity;
import com.wellatro.tm.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页-下面的具体的页面
 * 
 */
public class MoviePagerCategory extends BasePager {

	@ViewInject(R.id.lv_home_item)
	private PullToRefreshListView mPtrlv;

	private MoviePagerAdapter mAdapter;
	// 新闻集合
	private ArrayList<TaskEntity> mTaskData = new ArrayList<TaskEntity>();
	/**
	 * Backing data for both the adapter and the row click handler, so a row position is used
	 * directly as an index here.
	 */
	private ArrayList<MovieThreatreEntity> MovieThreatreData = new ArrayList<MovieThreatreEntity>();
	private ArrayList<TaskEntity> mMoreTasks;
	/**
	 * 转换
	 */
	private RedDotBean bean;
	/**
	 * Static, so one value is shared by every instance of this page.
	 */
	private static String taskid = null;
	private MoviePagerAdapter moviePagerAdapter;
	private List<MovieThreatreEntity> mLists = new ArrayList<MovieThreatreEntity>();

	/**
	 * The column entity passed in is not kept, so every instance requests the same endpoint.
	 */
	public MoviePagerCategory(Context context, ColumnEntity mcoEntity) {
		super(context);
	}

	@Override
	public View initView() {
		view = View.inflate(context, R.layout.pager_homepagercategory, null);
		ViewUtils.inject(this, view);
		// 设置刷新模式--上下刷新
		mPtrlv.setPullLoadEnabled(false);
		mPtrlv.setScrollLoadEnabled(true);
		mPtrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				ToastUtil.showLong("刷新");
				// A pull-down reloads from scratch, the same as initData.
				getmoredata(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				ToastUtil.showShort("上拉加载");
			}
		});
		// lv的item点击
		mPtrlv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, TheatreActivity.class);
				intent.putExtra("cinemaName", MovieThreatreData.get(position).cinemaName);
				intent.putExtra("cinemaAddr", MovieThreatreData.get(position).cinemaAddr);
				intent.putExtra("cinemaId", MovieThreatreData.get(position).cinemaId);
				intent.putExtra("linkPhone", MovieThreatreData.get(position).linkPhone);
				// The coordinates go into MovieCinemaList's static fields instead of the intent,
				// so they stay set after this activity starts the next one.
				MovieCinemaList.lon = MovieThreatreData.get(position).lon;
				MovieCinemaList.lat = MovieThreatreData.get(position).lat;
				intent.putExtra("movieId", HomePagerCategory.movieId);
				intent.putExtra("movieName", HomePagerCategory.cinemamoviename);
				// Duration is forwarded from the hosting activity's own intent; the cast requires
				// context to be an Activity.
				intent.putExtra("duration", ((Activity) context).getIntent().getStringExtra("duration"));
				// From this screen, task is always "0".
				intent.putExtra("task", "0");
				context.startActivity(intent);
			}
		});
		return view;
	}

	String type;

	@Override
	public void initData() {

		getmoredata(true);
	}

	/**
	 * 获取更多数据 参数意义 true 从新加载数据 false 加载更多数据
	 * 
	 * @param isneed
	 */
	private void getmoredata(final boolean isneed) {
		// Only a load-more call (false) resets taskid and sets type to "1"; a reload leaves both
		// unchanged.
		if (!isneed) {
			taskid = null;
			type = "1";
		}
		// The query string is fixed apart from the movieId appended at the end, which is read from
		// HomePagerCategory.movieId at call time.
		Ion.with(context).load("http://www.cinema.example/pwmobile/mobile/qrLocalCinemas?Lon=116.315148&Lat=40.060319&adfa=dfasdfdfhgj&movieId=" + HomePagerCategory.movieId).asJsonArray().setCallback(new FutureCallback<JsonArray>() {
			@Override
			public void onCompleted(Exception e, JsonArray jsonElements) {
				// The pull-down indicator is finished first, whether or not the request succeeded.
				mPtrlv.onPullDownRefreshComplete();
				if (isneed) {
					// On a reload, the old rows are cleared before the new ones are added; on a
					// load-more, the new rows are appended.
					MovieThreatreData.clear();
				}

				// When the request fails, jsonElements is null and Gson returns null for it, so
				// after a reload's clear the list stays empty.
				ArrayList<MovieThreatreEntity> mMovieThreatreEntity = new Gson().fromJson(jsonElements, new TypeToken<ArrayList<MovieThreatreEntity>>() {
				}.getType());
				// 请求失败时没有数据
				if (mMovieThreatreEntity != null) {
					MovieThreatreData.addAll(mMovieThreatreEntity);
				}

				// The adapter is created and attached once. Every response then notifies it of
				// changes.
				if (moviePagerAdapter == null) {
					moviePagerAdapter = new MoviePagerAdapter(context, mLists);
					mPtrlv.getRefreshableView().setAdapter(moviePagerAdapter);
				}

				// From the first response on, the adapter's mLists points at MovieThreatreData, so
				// later clears and additions change the adapter's rows directly; the empty mLists
				// only serves before that.
				moviePagerAdapter.mLists = MovieThreatreData;
				moviePagerAdapter.notifyDataSetChanged();
			}
		});
	}
}
