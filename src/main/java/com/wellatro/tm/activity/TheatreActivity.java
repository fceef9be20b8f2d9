/*
 * Shows one cinema's screenings of one movie for today, tomorrow or the day after, and opens seat
 * selection for a tapped screening. onCreate reads the cinema and movie details from the launching
 * intent, then runs findViews, initVars and setListeners in that order. initVars checks the date
 * button matching the incoming task and loads that day through getTask. getTask replaces
 * mMovieTheatreEntity with the server's screening list and refreshes the adapter. The row click
 * listener reads that same list to fill the extras for movieMainActivity, and onCheckedChanged
 * reloads whenever the date changes.
 */
package com.wellatro.tm.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sellemex.widget.pullrefreshview.PullToRefreshListView;
import com.sellemex.widget.seatchoosetest.view.movieMainActivity;
import com.wellatro.tm.AppContext;
import com.wellatro.tm.R;
import com.wellatro.tm.adapter.MovieTheatreAdapter;
import com.wellatro.tm.entity.MovieSequencesEntity;
import com.wellatro.tm.pager.HomePagerCategory;
import com.wellatro.tm.utils.NetU;
import com.wellatro.tm.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TheatreActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private PullToRefreshListView mPtrlv;
	private FrameLayout contentframe;
	private MovieTheatreAdapter mAdapter;
	/**
	 * These strings come from the launching intent (cinemaId, task) or are copied from the tapped
	 * screening before seat selection starts; task holds the day offset as text.
	 */
	private String cinemaId,price,seqId,task,language,hallId,seqTime,fee,seqDate;
	@ViewInject(R.id.movie_duration)
	private TextView movie_duration;
	@ViewInject(R.id.end_of_the_show)
	private TextView end_of_the_show;
	@ViewInject(R.id.cinema_name)
	private TextView cinema_name;
	@ViewInject(R.id.addr)
	private TextView addr;
	private String cinemaAddr;
	private String linkPhone;
	@ViewInject(R.id.link_phone)
	private ImageView link_phone;
	@ViewInject(R.id.cinema_layout)
	private RelativeLayout cinema_layout;
	@ViewInject(R.id.cinema_route)
	private LinearLayout cinema_route;
	@ViewInject(R.id.cinema_call)
	private LinearLayout cinema_call;
	@ViewInject(R.id.callboard)
	private TextView callboard;
	@ViewInject(R.id.callboard_layout)
	private LinearLayout callboard_layout;
	@ViewInject(R.id.task_radio3)
	private RadioGroup task_radio3;
	@ViewInject(R.id.date_today)
	private RadioButton date_today;
	@ViewInject(R.id.date_tomorrow)
	private RadioButton date_tomorrow;
	@ViewInject(R.id.date_acquired)
	private RadioButton date_acquired;
	private LinearLayout roolView;
	private String movieId;
	@ViewInject(R.id.show_member_card_content)
	private RelativeLayout show_member_card_content;
	private String cinemamoviename;
	@ViewInject(R.id.show_member_card_title)
	private TextView show_member_card_title;
	private SimpleDateFormat sdf;
	/**
	 * These are public static, so they outlive this instance and other classes can read them; each
	 * launch overwrites them, and each row tap overwrites hallName.
	 */
	public static String movieName,cinemaName,hallName,duration;
	/**
	 * Day offsets that onCheckedChanged sends to the server; they match the task values that
	 * initVars maps to the three date buttons.
	 */
	private int Today=0;
	private int tomorrow=1;
	private int the_day_after_tomorrow=2;
	/**
	 * Screenings of the day last loaded; getTask replaces this list and the row click listener
	 * indexes into it, so it must stay the same list the adapter shows.
	 */
	private List<MovieSequencesEntity> mMovieTheatreEntity=new ArrayList<MovieSequencesEntity>();
	private AppContext mApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
		setContentView(R.layout.activity_changegift);
		// The injected fields live in this separately inflated header, so ViewUtils.inject
		// searches roolView instead of the content view; the header joins the list only once the
		// first response arrives.
		roolView = (LinearLayout) View.inflate(this,
				R.layout.activity_theatre, null);
		ViewUtils.inject(this, roolView);
		mApplication = (AppContext) getApplication();
		mApplication.addActivity2(this);
		 cinemaName=(String) getIntent().getSerializableExtra("cinemaName");
		 cinemaAddr=(String) getIntent().getSerializableExtra("cinemaAddr");
		 cinemaId=(String) getIntent().getSerializableExtra("cinemaId");
		 movieId=(String) getIntent().getSerializableExtra("movieId");
		 duration=(String) getIntent().getSerializableExtra("duration");
		 movieName=(String) getIntent().getSerializableExtra("movieName");
		 linkPhone=(String) getIntent().getSerializableExtra("linkPhone");
		 task =(String) getIntent().getSerializableExtra("task");
		 System.out.println("===========task"+task);
		 // initVars runs before setListeners, so its setChecked call cannot reach
		 // onCheckedChanged; the first day is therefore loaded once, by initVars' own getTask
		 // call.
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
		mPtrlv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list header (roolView) takes position 0, so row positions are shifted down
				// by one, and a tap on the header opens nothing.
				if (position == 0) {
					return;
				}
				// Copies the tapped screening's fields into the instance fields and the intent
				// extras; cinemaId and movieId come from this activity's own launch.
				Intent intent = new Intent(getBaseContext(),movieMainActivity.class);
				seqId=mMovieTheatreEntity.get(position - 1).seqId+"";
				hallName=mMovieTheatreEntity.get(position - 1).hallName;
				price=mMovieTheatreEntity.get(position - 1).price;
				hallId=mMovieTheatreEntity.get(position - 1).hallId;
				seqTime=mMovieTheatreEntity.get(position - 1).seqTime;
				fee=mMovieTheatreEntity.get(position - 1).fee;
				seqDate=mMovieTheatreEntity.get(position - 1).seqDate;
				language=mMovieTheatreEntity.get(position - 1).language;
				System.out.println("=========price"+price);
				intent.putExtra("price", price);
				intent.putExtra("seqId",seqId);
				intent.putExtra("hallId",hallId);
				intent.putExtra("seqTime",seqTime);
				intent.putExtra("cinemaId", cinemaId);
				intent.putExtra("movieId", movieId);
				intent.putExtra("fee", fee);
				intent.putExtra("seqDate", seqDate);
				intent.putExtra("language", language);
				intent.putExtra("hallName", hallName);
				startActivity(intent);
			}
		});

	}

	@Override
	public void initVars() {
		super.initVars();
		 mTitle.setText(cinemaName);
		 mLeftImg.setVisibility(View.VISIBLE);
		 mLeftImg.setImageResource(R.drawable.action_bar_left_back);
		 mRightImg.setVisibility(View.VISIBLE);
		 mRightImg.setImageResource(R.drawable.ic_favor_off);
		 cinema_name.setText(cinemaName);
		 addr.setText(cinemaAddr);
		 cinemamoviename=HomePagerCategory.cinemamoviename;
		 show_member_card_title.setText(movieName);
		 movie_duration.setText("片长:"+duration+"分钟");
		 Calendar c1 =Calendar.getInstance();
		 long t = c1.getTimeInMillis();
		 // One day is 1000*60*60*24 = 86,400,000 ms and two days are 172,800,000 ms, both within
		 // int range before widening to long; adding them to now gives the next two dates for the
		 // button labels.
		 long l=t+1000*60*60*24;
		 long l2=t+1000*60*60*24*2;
		 sdf = new SimpleDateFormat("MM月dd日");
		 String da = sdf.format(new Date(t));
		 String s =sdf.format(new Date(l));
		 String s2 =sdf.format(new Date(l2));
		 date_today.setText("今天"+da);
		 date_tomorrow.setText("明天"+s);
		 date_acquired.setText("后天"+s2);
		 // A button is checked only when task is "0", "1" or "2"; the same string is then parsed
		 // as the day offset for the first load.
		 if(task.equals("0")){
			 date_today.setChecked(true);
			    }
		 else if(task.equals("1")){
			 date_tomorrow.setChecked(true);
		     }
		 else if(task.equals("2")){
			 date_acquired.setChecked(true);
		     }
		getTask(Integer.valueOf(task));
	}

	@Override
	public void setListeners() {
		super.setListeners();
		mLeftImg.setOnClickListener(this);
		mRightImg.setOnClickListener(this);
		cinema_layout.setOnClickListener(this);
		show_member_card_content.setOnClickListener(this);
		date_today.setOnClickListener(this);
		date_tomorrow.setOnClickListener(this);
		date_acquired.setOnClickListener(this);
		cinema_route.setOnClickListener(this);
		cinema_call.setOnClickListener(this);
		callboard.setOnClickListener(this);
		callboard_layout.setOnClickListener(this);
		addr.setOnClickListener(this);
		link_phone.setOnClickListener(this);
		task_radio3.setOnCheckedChangeListener(this);
	}


	private void getTask(int task) {
		HttpUtils http = new HttpUtils();
		// Cinema, movie and day offset are passed only to NetU's URL builder; no request params
		// are attached to the POST.
		http.send(HttpRequest.HttpMethod.POST, NetU.getMovieShowSession(cinemaId,movieId,task+""),new RequestCallBack<String>(){
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println("=======result"+responseInfo.result);
				// The pull indicators are stopped on both success paths, so a null body still ends
				// the refreshing state.
				if(responseInfo.result == null){
					mPtrlv.onPullDownRefreshComplete();
		            mPtrlv.onPullUpRefreshComplete();
					return;
				}
				mPtrlv.onPullDownRefreshComplete();
	            mPtrlv.onPullUpRefreshComplete();
	          
	          try {
				// An object body carries a status in "result", and "1" shows the end-of-show
				// notice; an array body makes the JSONObject constructor throw, which hides it.
				// For example, {"result":"1"} shows the notice and [{...}] hides it.
				JSONObject jsonObject=new JSONObject(responseInfo.result);
				String str=jsonObject.getString("result");
				if(str.equals("1")){
					end_of_the_show.setVisibility(View.VISIBLE);
					end_of_the_show.setClickable(true);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				end_of_the_show.setVisibility(View.GONE);
			}
					// Only the first character decides the shape: a '{' body is the status object,
					// so it is replaced by "[]" and yields an empty list; any other body is parsed
					// as an array of MovieSequencesEntity.
					char[] strChar=responseInfo.result.substring(0,1).toCharArray();
					char firstchar=strChar[0];
					String firstStr=responseInfo.result.substring(0,1);
					if(firstchar=='{'){
						responseInfo.result="[]";
						mMovieTheatreEntity = new Gson().fromJson(responseInfo.result, new TypeToken<ArrayList<MovieSequencesEntity>>() {}.getType());
					}else{
						mMovieTheatreEntity = new Gson().fromJson(responseInfo.result, new TypeToken<ArrayList<MovieSequencesEntity>>() {}.getType());}
					
							
							// The first response creates the adapter and attaches roolView as the
							// list header, which shifts rows by one; later responses swap the
							// adapter's list and notify it, so the header is added once.
							if (mAdapter == null) {
								mAdapter = new MovieTheatreAdapter(TheatreActivity.this, mMovieTheatreEntity);
								mPtrlv.getRefreshableView().setAdapter(mAdapter);
								// 设置LinerLayout为listview头布局
								mPtrlv.getRefreshableView().addHeaderView(roolView);
								
							} else {
								mAdapter.mLists = mMovieTheatreEntity;
								mAdapter.notifyDataSetChanged();
							}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				System.out.println("==========="+msg);
			}
			
		});
	}

	@Override
	public void onClick(View v) {
		// Only the back, address and phone taps act here; the other views registered in
		// setListeners fall through, and the date buttons are handled by onCheckedChanged.
		switch (v.getId()) {
		case R.id.iv_common_actionbar_back:
			this.finish();
			break;
		case R.id.addr:
			ToastUtil.showLong("kaishi ");
			// Hands the address text to Movie_BaiduMap.
			Intent intent2 = new Intent(this,Movie_BaiduMap.class);
			intent2.putExtra("cinemaAddr", cinemaAddr);
			startActivity(intent2);
		     break;
		case R.id.link_phone:
			// ACTION_DIAL opens the dialer with the number filled in and does not place the call
			// itself.
			Intent intent = new Intent(Intent.ACTION_DIAL);
			Uri data = Uri.parse("tel:" + linkPhone);  
			intent.setData(data);
			this.startActivity(intent);
			break;
		}

	}


	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each checked date reloads that day's screenings; any other id does nothing.
		switch (checkedId) {
		case R.id.date_today:
			getTask(Today);
			break;
		case R.id.date_tomorrow:
			getTask(tomorrow);
			break;
		case R.id.date_acquired:
			getTask(the_day_after_tomorrow);
			break;

		}
	}

}
