/*
 * Builds one home-page column as a pull-to-refresh list whose content depends on the column id:
 * "1" shows cached tasks and then fetched ones under a rolling image header, "2" a movie list with
 * its own header images, "4" a game web page, "8" a paged prize list, and any other non-empty id a
 * task list from getmoredata. initView inflates and injects the layouts and wires the refresh and
 * item-click listeners, and initData() then starts the first load for the column. Each request
 * runs through Ion with a callback that fills a shared list field (mTaskData, movieTaskData or
 * prizeTaskData), points the matching adapter at it and stops the refresh indicators. Task entries
 * with task_status "1" are kept only when their area is empty, 全国, or matches the stored region,
 * mobile or ip_area values or AppContext.city. getRollImg fetches focus images and processData
 * turns them into a RollViewPager with indicator dots.
 */
package com.wellatro.tm.pager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sellemex.widget.RollViewPager;
import com.sellemex.widget.pullrefreshview.PullToRefreshBase;
import com.sellemex.widget.pullrefreshview.PullToRefreshListView;
import com.wellatro.tm.AppContext;
import com.wellatro.tm.R;
import com.wellatro.tm.activity.HomeDetailActivity;
import com.wellatro.tm.activity.MainActivity;
import com.wellatro.tm.activity.MovieDetailActivity;
import com.wellatro.tm.activity.PrizeDetailActivity;
import com.wellatro.tm.adapter.HomePagerAdapter;
import com.wellatro.tm.adapter.HomePagerMovieAdapter;
import com.wellatro.tm.adapter.HomePagerPrizeAdapter;
import com.wellatro.tm.db.DataHelper;
import com.wellatro.tm.db.RedDotBean;
import com.wellatro.tm.entity.ColumnEntity;
import com.wellatro.tm.entity.FocuImg;
import com.wellatro.tm.entity.PrizeListEntity;
import com.wellatro.tm.entity.StaticTaskEntity;
import com.wellatro.tm.entity.TaskEntity;
import com.wellatro.tm.entity.TaskMovieEntity;
import com.wellatro.tm.fragment.HomeFragment;
import com.wellatro.tm.utils.HttpUtil;
import com.wellatro.tm.utils.NetU;
import com.wellatro.tm.utils.StateUtil;
import com.wellatro.tm.utils.ToastUtil;
import com.wellatro.tm.utils.UIHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 功能：首页某一栏目的列表页（任务、电影、积分夺宝或游戏网页）。
 */
public class HomePagerCategory extends BasePager {
	/**
	 * The column this pager shows; its id chooses the branch taken in loading, refreshing and
	 * click handling.
	 */
	private ColumnEntity mColumnEntity;
	/**
	 * Filled by one of the ViewUtils.inject calls in initView, so it is null until initView has
	 * run.
	 */
	@ViewInject(R.id.lv_home_item)
	private PullToRefreshListView mPtrlv;
	/**
	 * Tasks shown in task columns after area filtering; cleared on a refresh, appended to on
	 * load-more, and handed directly to mAdapter.mLists.
	 */
	private ArrayList<TaskEntity> mTaskData = new ArrayList<TaskEntity>();
	/**
	 * Movie rows; item clicks index it with position minus one because column "2" has the roll
	 * header at index 0.
	 */
	private ArrayList<TaskMovieEntity> movieTaskData = new ArrayList<TaskMovieEntity>();
	/**
	 * Prize rows; a refresh empties it and each load-more appends the next page.
	 */
	private ArrayList<PrizeListEntity> prizeTaskData = new ArrayList<PrizeListEntity>();
	private ArrayList<TaskEntity> mMoreTasks;
	private ArrayList<FocuImg> mFocusData;
	private ArrayList<TaskMovieEntity> mMovieTasks;
	private ArrayList<PrizeListEntity> mPrizeListEntity;
	private HomePagerAdapter mAdapter;
	private HomePagerMovieAdapter movieAdapter;
	private HomePagerPrizeAdapter prizeAdapter;
	/**
	 * Prize page number, reset to 1 on refresh and incremented before each load-more request.
	 */
	private int page = 1;
	/**
	 * List given to an adapter when it is first created; processData appends all of mTaskData to
	 * it on every call.
	 */
	private List<TaskEntity> mLists = new ArrayList<TaskEntity>();
	private List<TaskMovieEntity> movieLists = new ArrayList<TaskMovieEntity>();
	private int mCurrentPage = 1; // 当前页
	private List<String> mTitleLists;
	private List<String> mImageUrlLists;
	private List<String> mImageLinks;
	@ViewInject(R.id.dots_ll)
	private LinearLayout dots_ll;
	private List<View> mDotLists;
	@ViewInject(R.id.top_news_title)
	private TextView top_news_title;
	@ViewInject(R.id.top_news_viewpager)
	private LinearLayout top_news_viewpager;
	@ViewInject(R.id.home_detail)
	private WebView home_detail;
	private View roolView;
	private View gameView;
	private View mSeach;
	/**
	 * Null after a fresh getConstant; once set, column "1" load-more requests use lastEncryptId
	 * instead of the id of object.
	 */
	private String prevTaskId = null;
	private RedDotBean bean;
	/**
	 * Static, so it is shared by every pager instance; holds the status of the last element read
	 * in getConstant.
	 */
	private static String taskStatus;
	private List<TaskEntity> list = new ArrayList<TaskEntity>();
	private String area;
	public String region1;
	public String region;
	/**
	 * Scratch value for the area filter: a prefix of the task area, or of the area piece that
	 * matched a local value.
	 */
	private String matchedArea;
	private String taskid = null;
	private StaticTaskEntity task;
	/**
	 * Last element of the array most recently read in getConstant; its encrypt_id is the cursor
	 * for column "1"'s first load-more.
	 */
	private JsonElement object;
	private String currentArea;
	private DataHelper dataHelper;
	private List list2;
	private String lastArea;
	private JsonArray jsonArray;
	String type;
	/**
	 * Count of status "1" tasks in the last getConstant response; static, so shared across
	 * instances.
	 */
	private static int num = 0;
	/**
	 * encrypt_id of the last task in the most recent getmoredata response, used as the cursor for
	 * the next page.
	 */
	private String lastEncryptId;
    String Url;
    /**
     * Static fields set when a movie row is clicked, so they keep the last clicked movie until the
     * next click.
     */
    public static String URL;
	private String mobile;
	private String ip_area;
	public static String region2;
	public static String movieId;
	public static String cinemamoviename;
	// 状态为1的任务的地区
	private List list1;
	@ViewInject(R.id.webView1)
	private WebView webView1;

	/**
	 * Only stores the column; views are built later in initView.
	 */
	public HomePagerCategory(Context context, ColumnEntity mcoEntity) {
		super(context);
		mColumnEntity = mcoEntity;
	}

	@Override
	public View initView() {
		// Each layout is injected right after inflation so the annotated fields found in it are
		// filled.
		roolView = View.inflate(context, R.layout.layout_roll_view, null);
		ViewUtils.inject(this, roolView);
		gameView = View.inflate(context, R.layout.activity_homedetail, null);
		ViewUtils.inject(this, gameView);
		view = View.inflate(context, R.layout.pager_homepagercategory, null);
		ViewUtils.inject(this, view);
		dataHelper = new DataHelper(context);
		// Offline, tasks cached by DataHelper are shown before any network call is made.
		if(!HttpUtil.isConnectingToInternet()){
			List<TaskEntity> list = dataHelper.SelectInfo();
			if(mAdapter == null){
				mAdapter = new HomePagerAdapter(context, list);
				mPtrlv.getRefreshableView().setAdapter(mAdapter);
			}else{
				mAdapter.notifyDataSetChanged();
			}
		}
		// Pull-up is disabled; reaching the end of the list by scrolling triggers
		// onPullUpToRefresh.
		mPtrlv.setPullLoadEnabled(false);
		mPtrlv.setScrollLoadEnabled(true); // 滚动加载

		// 设置监听器
		mPtrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Column "1" refreshes its header images and the full list; getConstant(true)
				// clears mTaskData and resets prevTaskId.
				if ("1".equals(mColumnEntity.id)) {
					getRollImg("root");
					getConstant(true);
				} else if ("2".equals(mColumnEntity.id)) { // 看电影
					// getmoviedata also requests the film images again once the movie list
					// arrives.
					getRollImg("film");
					getmoviedata(false); 
				} else if("8".equals(mColumnEntity.id)) {
					getintegralsnatch(false);     //   刷新操作
				} else {
					getmoredata(false);
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Columns "1" and "8" page on scroll. The others only stop the loading indicators
				// because they have no further pages.
				if ("1".equals(mColumnEntity.id)) {
					getmoredata(true);
				} else if ("8".equals(mColumnEntity.id)) {   //积分夺宝
					getintegralsnatch(true);
				} else {
					mPtrlv.onPullDownRefreshComplete();
					mPtrlv.onPullUpRefreshComplete();
				}
			}
		});
		// Positions passed here count header views as rows, which is why some branches subtract
		// from them.
		mPtrlv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {   //点击Item选项的监听
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,   //如果ItemClick被触发
					long arg3) {
				if ("2".equals(mColumnEntity.id)) {
					Intent intent2 = new Intent(context,MovieDetailActivity.class);  //点击Item跳转到影片详情
					// position - 1 skips the roll header added for column "2"; tapping the first
					// movie row gives position 1 and index 0.
					URL = "http://movie-images.example/img" + movieTaskData.get(position - 1).moviePick;
					System.out.println("============URL:"+URL);
					intent2.putExtra("url","http://movie-images.example/img" + movieTaskData.get(position - 1).moviePick);
					intent2.putExtra("movieId", movieTaskData.get(position - 1).movieId);
					System.out.println("=============dianyin"+movieTaskData.get(position-1).movieId);
					// Stores the movie in static fields as well as passing it in the intent.
					movieId = movieTaskData.get(position-1).movieId;
					cinemamoviename = movieTaskData.get(position-1).movieName;
					intent2.putExtra("movieName", movieTaskData.get(position - 1).movieName);
					context.startActivity(intent2);
				} else if("8".equals(mColumnEntity.id)){
					Intent intent4 = new Intent(context,PrizeDetailActivity.class);
					// Prize lists get no header, so position indexes prizeTaskData directly.
					intent4.putExtra("task_id", prizeTaskData.get(position).id);
					intent4.putExtra("task_id_share", prizeTaskData.get(position).encrypt_id);
					context.startActivity(intent4);
				}else {
					// The cast means this pager must be created with a MainActivity as its
					// context.
					Intent intent3 = new Intent((MainActivity) context,HomeDetailActivity.class);
					// With no tasks the activity is still started, just without a url extra.
					if (mTaskData == null || mTaskData.size() == 0) {
					} else {
						// Only column "1" gets the roll header (in processData, once the focus images
						// load), so only it shifts the index by the headers present; other task
						// columns index mTaskData directly.
						if ("1".equals(mColumnEntity.id)) {
							// With the roll header present, position 1 maps to mTaskData index 0;
							// before the header is added the count is 0 and position maps
							// directly.
							intent3.putExtra("url", mTaskData.get(position - mPtrlv.getRefreshableView().getHeaderViewsCount()).content);
						} else {
							intent3.putExtra("url", mTaskData.get(position).content);
						}
					}
					context.startActivity(intent3);
				}
			}
		});
		return view;
	}
   
	/**
	 * isneed true loads the next page (type "2" with a cursor); false reloads from the start (type
	 * "1", no cursor).
	 */
	protected void getmoredata(boolean isneed) {
		if (isneed) {
			if ("1".equals(mColumnEntity.id)) {
				// First load-more after getConstant: prevTaskId is null, so the cursor is the
				// encrypt_id of object; later calls find prevTaskId set and use lastEncryptId from
				// the previous response.
				if (object != null) {
					taskid = object.getAsJsonObject().get("encrypt_id").getAsString();
					taskid = prevTaskId != null ? lastEncryptId : taskid;
					prevTaskId = taskid;
				}
			} else {
				// Other columns page purely by lastEncryptId, which is null until a first response
				// has arrived.
				taskid = lastEncryptId;
			}
			type = "2";
		} else {
			taskid = null;
			type = "1";
		}
		// Requests 20 tasks for the user, column, cursor and city.
		Ion.with(context)
			.load(NetU.getMoreTasks(AppContext.config.uid, mColumnEntity.id,taskid, AppContext.city, type, "20"))
			.asJsonObject().setCallback(new FutureCallback<JsonObject>() {
				public void onCompleted(Exception arg0,JsonObject json) {
					System.out.println("=============json"+json);
					// A null result means the request or JSON parsing failed; the indicators stop
					// and the list is left as it was.
					if (json == null) {
						mPtrlv.onPullDownRefreshComplete();
						mPtrlv.onPullUpRefreshComplete();
						// 网络不给力
					} else {
						mPtrlv.onPullDownRefreshComplete();
						mPtrlv.onPullUpRefreshComplete();
						int status = json.get("status").getAsInt();
						// On a refresh the old tasks are dropped as soon as any response arrives,
						// even one whose status is not 1.
						if (!isneed) {
							mTaskData.clear();
						}
						if (status != 1) {
							StateUtil.State(status); // 网络不给力
							mPtrlv.onPullDownRefreshComplete();
							mPtrlv.onPullUpRefreshComplete();
						} else {
							// After the loop, o is the last array element and lastEncryptId its
							// encrypt_id; an empty array leaves o as the array itself.
							JsonElement o = json.get("task_list");
							if (o.isJsonNull()) {
							} else {
								JsonArray jsonArray = o.getAsJsonArray();
								for (int i = 0; i < jsonArray.size(); i++) {
									o = jsonArray.get(i);
									lastEncryptId = o.getAsJsonObject().get("encrypt_id").getAsString();
								}
							}
							if (o.isJsonNull()) {
							} else {
								mMoreTasks = new Gson().fromJson(json.get("task_list").getAsJsonArray(),new TypeToken<ArrayList<TaskEntity>>() {
								}.getType());
								Gson gson = new Gson();
								bean = gson.fromJson(json.toString(),RedDotBean.class);
								// Status "1" tasks are filtered by area; all other tasks are kept.
								// Area "ABCD|EF" (length 7) starts with prefix "ABC"; if region is
								// "EF", the piece "EF" matches, matchedArea becomes "EF" and the
								// task is kept.
								for (int i = 0; i < mMoreTasks.size(); i++) {
									if (mMoreTasks.get(i).task_status.equals("1")) {
										if(mMoreTasks.get(i).area.equals("")||mMoreTasks.get(i).area.equals("全国")){
											mTaskData.add(mMoreTasks.get(i));
										}else{
											String[] aa = mMoreTasks.get(i).area.split("\\|");
											// Areas of length 2 or 3 use their first two
											// characters; longer ones use their first three.
											if(mMoreTasks.get(i).area.length()<4&&mMoreTasks.get(i).area.length()>1){
												matchedArea = mMoreTasks.get(i).area.substring(0, 2);
											}else{
												matchedArea = mMoreTasks.get(i).area.substring(0, 3);
											}
											for (int j = 0; j < aa.length; j++) {
												if(aa[j].equals(region)||aa[j].equals(mobile)||aa[j].equals(ip_area)||aa[j].equals(AppContext.city)){
													matchedArea = aa[j].substring(0, 2);
												}
											}
											if(matchedArea.equals(region)||matchedArea.equals(mobile)||matchedArea.equals(ip_area)||matchedArea.equals(AppContext.city))  
											{  
											    mTaskData.add(mMoreTasks.get(i));  
											}else{
												if(mMoreTasks.get(i).area.equals("全国")||mMoreTasks.get(i).area.equals("")){
													mTaskData.add(mMoreTasks.get(i));
												}
											}
										}
									}else{
										mTaskData.add(mMoreTasks.get(i));
									}
								}
								// The adapter is created lazily over mLists, then switched to
								// mTaskData so both refresh and load-more show the filtered list.
								if (mAdapter == null) {
									mAdapter = new HomePagerAdapter(context, mLists);
									mPtrlv.getRefreshableView().setAdapter(mAdapter);
								}
								mAdapter.mLists = mTaskData;
								mAdapter.notifyDataSetChanged();
								// Rebuilds the header for columns "1" and "2" from mFocusData and
								// stops the indicators.
								processData();
							}
						}
					}
				}
			});
	}

	/**
	 * isneed true requests the next page; false restarts from page 1.
	 */
	private void getintegralsnatch(boolean isneed) {
		if(isneed){
			page ++;
		}else{
			page = 1;
		}
		Ion.with(context)
		.load(NetU.getPrizeList(AppContext.config.uid,String.valueOf(page)))
		.asJsonObject().setCallback(new FutureCallback<JsonObject>() {
			@Override
			public void onCompleted(Exception e, JsonObject jsonObject) {
				System.out.println("===========jsonObject"+jsonObject);
				System.out.println("============1235");
				if (jsonObject == null) {
					mPtrlv.onPullDownRefreshComplete();
					mPtrlv.onPullUpRefreshComplete();
				}else{
					if(!isneed){
						prizeTaskData.clear();
					}
					mPtrlv.onPullDownRefreshComplete();
					mPtrlv.onPullUpRefreshComplete();
					// The prize rows are read from the response's "data" array and parsed with
					// Gson.
					JsonArray jsonArray = jsonObject.get("data").getAsJsonArray();
					if(jsonArray!=null){
					    prizeTaskData.addAll((List<PrizeListEntity>) new Gson().fromJson(jsonArray, new TypeToken<ArrayList<PrizeListEntity>>() {}.getType()));
					    String a123 = prizeTaskData.size() > 1 ? prizeTaskData.get(1).id : null;
					    System.out.println("=============a123"+a123);
						// The adapter is created once over prizeTaskData; later pages reuse it.
						if(prizeAdapter == null){
							prizeAdapter = new HomePagerPrizeAdapter<PrizeListEntity>(context, prizeTaskData);
						    mPtrlv.getRefreshableView().setAdapter(prizeAdapter);
						}
						// A refresh empties prizeTaskData and a load-more adds to it; the adapter is
						// pointed at it and notified.
						prizeAdapter.movieList = prizeTaskData; 
						prizeAdapter.notifyDataSetChanged();    //notifyDataSetChange
					}
				}
			}
		});
	}

	@Override
	public void initData() {
		// An empty column id loads nothing.
		if(!"".equals(mColumnEntity.id)){
			if ("1".equals(mColumnEntity.id)) {
				// Column "1" shows the database cache first, then replaces it with
				// getConstant(true).
				List<TaskEntity> list = dataHelper.SelectInfo(); // 先查询数据库数据，再显示界面
				if(mAdapter == null){        //如果mAdapter 是空的
					mAdapter = new HomePagerAdapter(context, list);  //就创建一个mAdapter
					mPtrlv.getRefreshableView().setAdapter(mAdapter);
				}else{
					mAdapter.notifyDataSetChanged();      // 当你有新数据的到时，你就可以调动该方法
				}
				getConstant(true);
			} else if ("2".equals(mColumnEntity.id)) {
				getmoviedata(false);
				// Column "2" adds the roll header at once; column "1" gets it in processData once
				// focus images load.
				if (mPtrlv.getRefreshableView().getHeaderViewsCount() < 1) {
					mPtrlv.getRefreshableView().addHeaderView(roolView);
				}
			}else if("4".equals(mColumnEntity.id)){
				// Column "4" shows a game page in a WebView with JavaScript and DOM storage on,
				// scaled to fit the screen width.
				webView1.setVisibility(View.VISIBLE);
				webView1.getSettings().setJavaScriptEnabled(true); 
				webView1.getSettings().setDomStorageEnabled(true);
				webView1.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
				webView1.getSettings().setUseWideViewPort(true);
				webView1.getSettings().setLoadWithOverviewMode(true);
				webView1.loadUrl("http://gc.hgame.com/home/index/appid/YOUR_APP_ID");
				// Returning true after loading the URL keeps link navigation inside this WebView.
				webView1.setWebViewClient(new WebViewClient(){  
		            @Override  
		            public boolean shouldOverrideUrlLoading(WebView view, String url) {  
		                view.loadUrl(url);  
		                return true;  
		            }  
		        }); 
			}else if("8".equals(mColumnEntity.id)){
				getintegralsnatch(false);
			}else {
				getmoredata(false);
			}
		}
	}

	/**
	 * 说明：请求电影列表
	 * 
	 * @param isneed
	 */
	private void getmoviedata(boolean isneed) {
		Ion.with(context)
			.load(NetU.getMovieList(HomeFragment.cityId, "1"))
			.asJsonArray()
			.setCallback(new FutureCallback<JsonArray>() {
				@Override
				public void onCompleted(Exception arg0, JsonArray jsonArray) {
					System.out.println("===========jsonArray"+jsonArray);
					if (jsonArray != null) {
						getRollImg("film");
						if (!isneed) {
							movieTaskData.clear();
						}
						mPtrlv.onPullDownRefreshComplete();
						mPtrlv.onPullUpRefreshComplete();
						ArrayList<TaskMovieEntity> mMovieTasks = (new Gson()).fromJson(jsonArray,new TypeToken<ArrayList<TaskMovieEntity>>() {}.getType());
						movieTaskData.addAll(mMovieTasks); 
						// The first response creates the adapter over movieLists and then points
						// it at movieTaskData; later responses notify before the list is
						// reassigned.
						if(movieAdapter == null){
							movieAdapter = new HomePagerMovieAdapter<TaskMovieEntity>(context, movieLists);   //HomePagerMovieAdapter 创建一个
						    mPtrlv.getRefreshableView().setAdapter(movieAdapter);
						} else {
							movieAdapter.notifyDataSetChanged();
						}
						movieAdapter.movieList = movieTaskData; 
					}
				}
			});
	}

	/**
	 * 说明：请求列表
	 * 
	 * @param isFresh
	 */
	private void getConstant(final boolean isFresh) {
		// Seconds since the epoch, appended as a query string so the request URL changes every
		// second.
		Long tsLong = System.currentTimeMillis()/1000;
		String ts = tsLong.toString();
		Ion.with(context)
		.load("http://api.tasks.example/Api/include/index_lista.txt?"+ts)
		.asJsonArray()
		.setCallback(new FutureCallback<JsonArray>() {
					@Override
					public void onCompleted(Exception arg0,final JsonArray jsonArra) {
						System.out.println("==========jsonArra"+jsonArra);
						// On failure the cached tasks from the database are shown instead.
						if (jsonArra == null) {
							mPtrlv.onPullDownRefreshComplete();
							mPtrlv.onPullUpRefreshComplete();
							// 网络不给力
							List<TaskEntity> list = dataHelper.SelectInfo(); // 先查询数据库数据，再显示界面
							if(mAdapter == null){
								mAdapter = new HomePagerAdapter(context, list);
								mPtrlv.getRefreshableView().setAdapter(mAdapter);
							}else{
								mAdapter.notifyDataSetChanged();
							}
						}else{
								// On success the cache is cleared and the new array saved before
								// it is parsed.
								dataHelper.deleteTable(); // 先把数据库的数据清除掉
								dataHelper.deleteTable3();
								dataHelper.SaveRedDotInfo3(jsonArra);
								// 刷新 界面
								getRollImg("root");
								final ArrayList<TaskEntity> mMoreTasks1;
								mMoreTasks1 = new Gson().fromJson(jsonArra,new TypeToken<ArrayList<TaskEntity>>() {}.getType());
								// Each online_time is read as whole seconds and formatted, only
								// for printing.
								for(int i = 0;i<mMoreTasks1.size();i++){
									String a = mMoreTasks1.get(i).online_time;
									int timestamp = Integer.parseInt(a);
									SimpleDateFormat format = 
										    new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
									String date = format.format(new Date((long) timestamp * 1000));
									System.out.println("=============date:"+date);
								}
								// Resetting prevTaskId makes the next load-more start from the
								// encrypt_id of object.
								if (isFresh) {
									mTaskData.clear();
									prevTaskId = null;
								}
								list1 = new ArrayList();
								list2 = new ArrayList();
								num = 0;
								// Walks the raw array: list2 gets every status, list1 and num the
								// areas and count of status "1" tasks, and object ends as the last
								// element.
								for (int j = 0; j < jsonArra.size(); j++) {
									object = jsonArra.get(j);     //数组当中的第j个元素
									taskStatus = object.getAsJsonObject().get("task_status").getAsString();
									list2.add(taskStatus);
									taskid = object.getAsJsonObject().get("encrypt_id").getAsString();
									if(taskStatus.equals("1")){
										area  = object.getAsJsonObject().get("area").getAsString();
										System.out.println("============area"+area);
										list1.add(area);
										num++;
									}
								}
								for(int j=0;j<list1.size();j++){
									list1.get(j).toString();
								}
								// Local location values used by the area filter: mobile and
								// ip_area from "test" preferences, region from "test1".
								SharedPreferences sharedPreferences = context.getSharedPreferences("test",Context.MODE_PRIVATE);
								mobile = sharedPreferences.getString("mobile", "");
								ip_area = sharedPreferences.getString("ip_area", "");
								SharedPreferences sharedPreferences1 = context.getSharedPreferences("test1",Context.MODE_PRIVATE);
								region = sharedPreferences1.getString("region", "");
								// With no stored region the city is looked up from the device IP
								// first, and filtering runs in that callback; this works because
								// mAdapter.mLists is set to the same mTaskData list below before
								// the callback runs.
								if(region.equals("")){
									Ion.with(context).load("http://ip.taobao.com/service/getIpInfo2.php?ip=myip&qq-pf-to=pcqq.c2c").asJsonObject().setCallback(new FutureCallback<JsonObject>() {
										@Override
										public void onCompleted(Exception e, JsonObject jsonObject) {
											if(jsonObject!=null){
												JsonElement b = jsonObject.get("data");
												// toString() keeps the JSON quotes, so substring
												// starts at 1. "\"ABC\"" (length 5) gives "AB";
												// "\"ABCD\"" (length 6) gives "ABC".
												region2 = b.getAsJsonObject().get("city").toString();
												if(region2.length()<6){
													region = region2.substring(1, 3);
												}else{
													region = region2.substring(1, 4);
												}
												// Saving region lets later calls skip the IP lookup
												// and filter at once.
												SharedPreferences mySharedPreferences1 = context.getSharedPreferences("test1",Context.MODE_PRIVATE); 
												SharedPreferences.Editor editor = mySharedPreferences1.edit(); 
												editor.putString("region", region);
												editor.commit();
												for (int i = 0; i < mMoreTasks1.size(); i++) {
													if(mMoreTasks1.get(i).task_status.equals("1")){
														if(mMoreTasks1.get(i).area.equals("")||mMoreTasks1.get(i).area.equals("全国")){
															mTaskData.add(mMoreTasks1.get(i));
														}else{
															String[] aa = mMoreTasks1.get(i).area.split("\\|");   //按“|”拆分地区
															if(mMoreTasks1.get(i).area.length()<4&&mMoreTasks1.get(i).area.length()>1){  
																matchedArea = mMoreTasks1.get(i).area.substring(0, 2);
															}else{
																matchedArea = mMoreTasks1.get(i).area.substring(0, 3);
															}
																for (int j = 0; j < aa.length; j++) {
																	if(aa[j].equals(region)||aa[j].equals(mobile)||aa[j].equals(ip_area)||aa[j].equals(AppContext.city)){
																		 matchedArea = aa[j].substring(0, 2);
																	}
																}
																if(matchedArea.equals(region)||matchedArea.equals(mobile)||matchedArea.equals(ip_area)||matchedArea.equals(AppContext.city))  
																{  
																    mTaskData.add(mMoreTasks1.get(i));  //往HomePagerCategory中的list中加item
																}else{
																	if(mMoreTasks1.get(i).area.equals("全国")||mMoreTasks1.get(i).area.equals("")){
																		mTaskData.add(mMoreTasks1.get(i));
																	}
																}
														}
													}else{
														  mTaskData.add(mMoreTasks1.get(i));
													}
												}
												mAdapter.notifyDataSetChanged();
											}
										}
									});
								}else{
									// Same area filter as the lookup path, except the last
									// fallback tests matchedArea rather than the raw area.
									for (int i = 0; i < mMoreTasks1.size(); i++) {
										 if(mMoreTasks1.get(i).task_status.equals("1")){
											 System.out.println("===========area"+mMoreTasks1.get(i).area);
											if(mMoreTasks1.get(i).area.equals("")||mMoreTasks1.get(i).area.equals("全国")){
												   mTaskData.add(mMoreTasks1.get(i));  
											}else{
												String[] aa = mMoreTasks1.get(i).area.split("\\|");   //按“|”拆分地区
												if(mMoreTasks1.get(i).area.length()<4&&mMoreTasks1.get(i).area.length()>1){  
													matchedArea = mMoreTasks1.get(i).area.substring(0, 2);
												}else{
													matchedArea = mMoreTasks1.get(i).area.substring(0, 3);
												}
													for (int j = 0; j < aa.length; j++) {
														 if(aa[j].equals(region)||aa[j].equals(mobile)||aa[j].equals(ip_area)||aa[j].equals(AppContext.city)){
															 matchedArea = aa[j].substring(0, 2);
														}
													}
													if(matchedArea.equals(region)||matchedArea.equals(mobile)||matchedArea.equals(ip_area)||matchedArea.equals(AppContext.city))  
													{  
													    mTaskData.add(mMoreTasks1.get(i));  //往HomePagerCategory中的list中加item
													}else{
														if(matchedArea.equals("全国")||matchedArea.equals("")){
															mTaskData.add(mMoreTasks1.get(i));
														}
													}
												} 
										 }else{
											  mTaskData.add(mMoreTasks1.get(i));
										 }
									}
								}
								dataHelper.deleteTable3();
								for(int k = 0;k<mMoreTasks1.size();k++){
									mMoreTasks1.get(k).task_status.equals("1");
								}
								for(int m = 0;m<list1.size();m++){
									lastArea = list1.get(m).toString();
									currentArea = lastArea;
								}
								
								// Created lazily over mLists, then pointed at mTaskData.
								if(mAdapter == null){
									mAdapter = new HomePagerAdapter(context, mLists);	  //创建了一个mAdapte 并进行了Adapter刷新
									mPtrlv.getRefreshableView().setAdapter(mAdapter);
								}
								mAdapter.mLists = mTaskData;
								mAdapter.notifyDataSetChanged();
								// Re-parses the array so jsonArray holds its elements; the loop
								// below leaves object at the last element again.
								final JsonParser parser = new JsonParser();
								JsonElement el = parser.parse(jsonArra.toString());
								if (el.isJsonObject()) {
									JsonObject jsobj = el.getAsJsonObject();  
								}
								JsonArray jsonArray = null;
								if (el.isJsonArray()) {
									jsonArray = el.getAsJsonArray();
								}
								Gson gson = new Gson();
								// bean and task end up holding the last element of the array.
								for (JsonElement items : jsonArra){
									bean = gson.fromJson(items, RedDotBean.class);
									task = gson.fromJson(items.toString(), StaticTaskEntity.class);
								}
								for (int k = 0, m = jsonArray.size(); k < m; k++) {  
									object = jsonArray.get(k);   
								}
						}
					}
				}
			);
	}
	protected File getExternalCacheDir(String string) {
		return null;
	}

	/**
	 * 俗称：头图
	 * 
	 * @param type
	 */
	private void getRollImg(String type) {
		if(type.equals("root")){
			Url = NetU.getCycle_data_list(type);
		}else if(type.equals("film")){
			Url = NetU.getMovieCycle_data_list(type);
		}
		Ion.with(context)
				.load(Url)
				.asJsonObject()
				.setCallback(new FutureCallback<JsonObject>() {
					@Override
					public void onCompleted(Exception e, JsonObject json) {
						System.out.println("============jsonObject:"+json);
						if (json == null) {
							mPtrlv.onPullDownRefreshComplete();
							mPtrlv.onPullUpRefreshComplete();
						} else {
							int status = json.get("status").getAsInt();
							// A non-1 status is reported through StateUtil and the response's
							// errorinfo is shown as a toast.
							if (status != 1) {
								StateUtil.State(status);
								mPtrlv.onPullDownRefreshComplete();
								mPtrlv.onPullUpRefreshComplete();
								String error = json.get("errorinfo").getAsString();
								ToastUtil.showShort(error);
							} else {
								// The focus images are stored in mFocusData, which processData
								// reads.
								mFocusData = (new Gson()).fromJson(json.get("Focus_img").getAsJsonArray(),
										new TypeToken<ArrayList<FocuImg>>() {}.getType());
								processData();
							}
						}
					}
				});
	}

	/**
	 * 说明：处理数据
	 */
	protected void processData() {
		if ("1".equals(mColumnEntity.id)) {
			mTitleLists = new ArrayList<String>();
			mImageUrlLists = new ArrayList<String>();
			mImageLinks = new ArrayList<String>();
			// Three parallel lists, so index i in each describes the same focus image.
			for (FocuImg focus : mFocusData) {
				mTitleLists.add(focus.title);
				mImageUrlLists.add(focus.focus_img);
				mImageLinks.add(focus.link);
			}
			// Dots are built before the pager because the pager is given mDotLists.
			initData(mFocusData.size());
			RollViewPager mRollViewPager = new RollViewPager(context, mDotLists, "home", new RollViewPager.OnPageClick(){
				@Override
				public void click(String i) {
				}	
			});
			mRollViewPager.initTitle(mTitleLists, top_news_title); 
			mRollViewPager.initImgUrl(mImageUrlLists);     //设置轮播图
			mRollViewPager.initImgLink(mImageLinks); 
			mRollViewPager.startRoll();
			// The previous pager is removed so only one pager is in the container.
			top_news_viewpager.removeAllViews();
			top_news_viewpager.addView(mRollViewPager);
		// The header count check adds roolView once, however often this runs.
		if (mPtrlv.getRefreshableView().getHeaderViewsCount() < 1) {
			mPtrlv.getRefreshableView().addHeaderView(roolView);  //向ListView中添加一个HeaderView
			}
		}if ("2".equals(mColumnEntity.id)) {
			mTitleLists = new ArrayList<String>();
			mImageUrlLists = new ArrayList<String>();
			mImageLinks = new ArrayList<String>();
			for (FocuImg focus : mFocusData) {
				mTitleLists.add(focus.title);
				mImageUrlLists.add(focus.focus_img);
				mImageLinks.add(focus.link);
			}
			initData(mFocusData.size());
			RollViewPager mRollViewPager = new RollViewPager(context, mDotLists, "home", new RollViewPager.OnPageClick(){
				@Override
				public void click(String i) {
				}	
			});
			mRollViewPager.initTitle(mTitleLists, top_news_title); 
			mRollViewPager.initImgUrl(mImageUrlLists);     //设置轮播图
			mRollViewPager.initImgLink(mImageLinks); 
			mRollViewPager.startRoll();
			top_news_viewpager.removeAllViews();
			top_news_viewpager.addView(mRollViewPager);
		if (mPtrlv.getRefreshableView().getHeaderViewsCount() < 1) {
			mPtrlv.getRefreshableView().addHeaderView(roolView);  //向ListView中添加一个HeaderView
			}
		}
		
		if (mTaskData.size() > 0) {
			for(int k = 0;k<mTaskData.size();k++){
			}
		}
		mLists.addAll(mTaskData);
		mPtrlv.onPullDownRefreshComplete();
		mPtrlv.onPullUpRefreshComplete();
	}

	/**
	 * 
	 * 说明：添加焦点图的指示点
	 * 
	 * @param size
	 */
	private void initData(int size) {
		mDotLists = new ArrayList<View>();
		dots_ll.removeAllViews();
		for (int i = 0; i < size; i++) {
			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
					UIHelper.dip2px(context, 6), UIHelper.dip2px(context, 6));
			View m = new View(context);
			mParams.setMargins(5, 0, 5, 0);
			m.setLayoutParams(mParams);
			if (i == 0) {
				m.setBackgroundResource(R.drawable.dot_focus);  //刚开始时显示的图标样式
			} else {
				m.setBackgroundResource(R.drawable.dot_normal);
			}
			mDotLists.add(m);
			dots_ll.addView(m);
		}
	}
}
