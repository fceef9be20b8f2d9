/*
 * Lists the film reviews for one movie, named by the movieName and movieId extras, in a
 * pull-to-refresh list fetched ten at a time. pageId is zero-based: pull-down resets it to 0 and
 * pull-up advances it before getmoredata sends the request. The callback then either replaces or
 * extends mLists, which the adapter shows directly. The action bar shows the movie name, and its
 * right-hand text opens LoginActivity or MovieReview depending on LoginUtil.isLogin().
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
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.sellemex.widget.pullrefreshview.PullToRefreshBase;
import com.sellemex.widget.pullrefreshview.PullToRefreshListView;
import com.wellatro.tm.R;
import com.wellatro.tm.adapter.MovieReviewAlladapter;
import com.wellatro.tm.entity.MovieCriticismEntity;
import com.wellatro.tm.utils.LoginUtil;
import com.wellatro.tm.utils.NetU;
import com.wellatro.tm.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MovieReviewAll extends BaseActivity implements View.OnClickListener {
   
	private PullToRefreshListView mPtrlv;
    private MovieReviewAlladapter mAdapter;
    private ArrayList<MovieCriticismEntity> MovieThreatreData = new ArrayList<MovieCriticismEntity>();
    private List<MovieCriticismEntity> mLists = new ArrayList<MovieCriticismEntity>();
    private int pageId = 0; 
	private String movieName,movieId;
	/**
	 * Kept in a public static field, so it stays readable after this screen closes and is
	 * overwritten by the next one opened.
	 */
	public static String duration;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changegift);
	    movieName =(String) getIntent().getSerializableExtra("movieName");
	    movieId = (String) getIntent().getSerializableExtra("movieId");
	    duration = (String) getIntent().getSerializableExtra("duration");
		findViews();
		// Listeners are attached before initVars starts the first load.
		setListeners();
		initVars();
		
	}
	
	@Override
	public void findViews() {
		super.findViews();
		mPtrlv = (PullToRefreshListView) findViewById(R.id.lv_gift);
		mTitle =(TextView) findViewById(R.id.tv_common_actionbar);
		mLeftImg =(ImageView) findViewById(R.id.iv_common_actionbar_back);
		mRightTv =(TextView)findViewById(R.id.tv_common_actionbar_right);
		
	}
	
	@Override
	public void setListeners() {
		mLeftImg.setOnClickListener(this);
		mRightTv.setOnClickListener(this);
		
		mPtrlv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int index, long arg3) {
				
			}
		});
		
		mPtrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> arg0) {
				pageId = 0;
				getmoredata(true);
			}
			         
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> arg0) {
				 pageId++;	
				getmoredata(false);
			}
		});
		
		
	}
	
	/*获取网络数据*/
	
	private void getmoredata(final boolean isneed) {
		
		Ion.with(this)
	    .load(NetU.getFilmCriticism(movieId,pageId,10))
	    .asJsonObject()
		.setCallback(new FutureCallback<JsonObject>() {

        @Override
        public void onCompleted(Exception e, JsonObject jsonObject) {
        	System.out.println("=============="+"jsonObject"+jsonObject);
        	// Both indicators end first, whatever arrives, so a null or rejected response never
        	// leaves the list spinning.
        	mPtrlv.onPullDownRefreshComplete();
        	mPtrlv.onPullUpRefreshComplete();
        	if (jsonObject!=null) {
			   
        		String results_code = jsonObject.get("result").getAsString();			
			
			  // The data is parsed only when result is anything other than "1"; a "1" leaves the
			  // list as it is.
			  if (!results_code.equals("1")) {

			
			      JsonArray jsonArray = jsonObject.get("datas").getAsJsonArray();
				  Gson gson = new Gson();
			      // A reload replaces the contents of the list the adapter shows; a pull-up adds
			      // the next page to them.
			      if (isneed) {
			          mLists.clear();
			      }
			      // The TypeToken lets Gson build a list of MovieCriticismEntity rather than
			      // generic maps.
			      mLists.addAll((List<MovieCriticismEntity>) gson.fromJson(jsonArray,new TypeToken<ArrayList<MovieCriticismEntity>>(){}.getType()));
			
			// The first response creates the adapter over mLists itself; later responses change
			// that same list and only notify it.
			if (mAdapter == null) {
			ToastUtil.showLong("1");
			mAdapter = new MovieReviewAlladapter(MovieReviewAll.this,mLists);
			mPtrlv.getRefreshableView().setAdapter(mAdapter);
			} else {
				ToastUtil.showLong("2");
				mAdapter.notifyDataSetChanged();
			}
				}
			
		}
        	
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
		getmoredata(true);
		
	}
	
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	     case R.id.iv_common_actionbar_back:
	     finish();
	  	  break;
	     case R.id.tv_common_actionbar_right:
				// When LoginUtil.isLogin() is true, the login screen opens with login_type
				// "person". Otherwise MovieReview opens and this screen finishes, so leaving the
				// review screen does not return to this list.
				if (LoginUtil.isLogin()) {
				
		    	 Intent intent = new Intent();
		    	 intent.putExtra("login_type", "person");
		    	 intent.setClass(this, LoginActivity.class);
		    	 startActivity(intent);
				}else{
					 Intent intent = new Intent(this,MovieReview.class);
					 startActivity(intent);
	     	         finish();
				}
		     break;
	     default:
   	 	  break;
	        }
      }

	
	
	}
