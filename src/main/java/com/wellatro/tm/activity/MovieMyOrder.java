/*
 * Shows the movie orders for the uid in AppContext.config in a pull-to-refresh list, loaded page
 * by page with Ion. Pull-down reloads page 1, and scrolling to the end fetches the next page. Both
 * go through getMyOrder, which keeps the page counter and the accumulated mTaskData in step with
 * the responses that succeeded. Going back by key or by the action-bar arrow can also finish the
 * activities held in AppContext.activityList2. The right-hand text places a phone call.
 */
package com.wellatro.tm.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.sellemex.widget.pullrefreshview.PullToRefreshBase;
import com.sellemex.widget.pullrefreshview.PullToRefreshListView;
import com.wellatro.tm.AppContext;
import com.wellatro.tm.R;
import com.wellatro.tm.adapter.MovieOrderListAdapter;
import com.wellatro.tm.entity.MovieOrderEntity;
import com.wellatro.tm.utils.NetU;
import com.wellatro.tm.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MovieMyOrder extends BaseActivity implements View.OnClickListener {
	
	  private PullToRefreshListView mPtrlv;
	  private MovieOrderListAdapter mAdapter;
	  private MovieOrderEntity mMovieOrderEntity;
	  private int page = 1;
	  private List<MovieOrderEntity.user> mLists = new ArrayList<MovieOrderEntity.user>();
	  private ArrayList<MovieOrderEntity.user> mTaskData = new ArrayList<MovieOrderEntity.user>();
	  private String retreat;

		@Override
	protected void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);
		  setContentView(R.layout.activity_changegift);
		  // retreat is null when the intent lacks this extra; the back handlers catch the
		  // resulting exception and take the same path as any value other than "1".
		  retreat =(String) getIntent().getSerializableExtra("retreat");
		  try {
			// Cancels the count held by MoviePaySeat; any exception from that call, including a
			// null count, is ignored so creation goes on.
			MoviePaySeat.count.cancel();
		} catch (Exception e) {
		}
		  
		  findViews();
		  initVars();
		  setListeners();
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
	public void initVars() {
		super.initVars();
		mTitle.setText("我的订单");
		mLeftImg.setVisibility(View.VISIBLE);
		mLeftImg.setImageResource(R.drawable.action_bar_left_back);
		mRightTv.setVisibility(View.VISIBLE);
		mRightTv.setText("联系客服");
		getMyOrder(true);	
		
		}
		
		@Override
	public void setListeners() {
		super.setListeners();
		mLeftImg.setOnClickListener(this);
		mRightTv.setOnClickListener(this);
		// Pull-up is switched off and scroll loading is on, so further pages come from reaching
		// the end of the list.
		mPtrlv.setPullLoadEnabled(false);
		mPtrlv.setScrollLoadEnabled(true);
		mPtrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
		
		/*下拉刷新*/
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		getMyOrder(true);			
	}
	
		/*上拉刷新*/
		
	  @Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	   getMyOrder(false);
	      }
	   }); 
	   }
		
		/*获取网络数据*/
		
		private void getMyOrder(Boolean isFresh) {
		// page is 1-based. A reload sets it to 1; a scroll load raises it before the request, e.g.
		// from 3 to 4, and the failure branches move it back to 3.
		if(isFresh){
			page = 1;
		}else{
			page++;
		}
		Ion.with(this)
		.load(NetU.getMovieOrderList(AppContext.config.uid,String.valueOf(page)))
		.asJsonObject()
		.setCallback(new FutureCallback<JsonObject>() {
		
		/*实现回调*/
		
		@Override
		public void onCompleted(Exception e, JsonObject json) {
		System.out.println("=========="+"json"+json);
		 // A null result ends both refresh indicators and leaves the list unchanged. A scroll load
		 // that fails takes its page back, so the next scroll asks for it again.
		 if (json==null) {
		     if (!isFresh) {
		         page--;
		     }
		     mPtrlv.onPullDownRefreshComplete();
		     mPtrlv.onPullUpRefreshComplete();
		   } else {
		         // Status 1 is success. Any other value reads errorinfo and rolls back a scroll
		         // page, but only status 0 shows that text; status 2, for example, just ends the
		         // indicators.
		         int mstatus = json.get("status").getAsInt();
		         if (mstatus != 1) {
		   	   String msgString = json.get("errorinfo").getAsString();
		   	    if (mstatus == 0) {
		   	    	 ToastUtil.showLong(msgString);
		   		 }
		   	    if (!isFresh) {
		   	        page--;
		   	    }
		   	    mPtrlv.onPullDownRefreshComplete();
		   	    mPtrlv.onPullUpRefreshComplete();
		                 } else {
		                	/*gson数据*/
		                	 
		             mPtrlv.onPullDownRefreshComplete();
		   	     mPtrlv.onPullUpRefreshComplete();
		             if (isFresh) {
		       	     // A reload starts from an empty list; a scroll load keeps the earlier pages
		       	     // and appends this one.
		       	     mTaskData.clear();
		            }
		             mMovieOrderEntity = new Gson().fromJson(json,MovieOrderEntity.class);
		             mTaskData.addAll(mMovieOrderEntity.user);
		             // The adapter is created on the first successful response. Every response
		             // then notifies it.
		             if (mAdapter == null) {
		        	      // The adapter starts on the empty mLists, but the assignment below swaps
		        	      // in mTaskData before it draws anything.
		        	      mAdapter = new MovieOrderListAdapter(MovieMyOrder.this,mLists);
		                   mPtrlv.getRefreshableView().setAdapter(mAdapter);
		           }
		         // Points the adapter at mTaskData itself, so later clears and appends act on the
		         // list it shows.
		         mAdapter.mLists = mTaskData;
		         mAdapter.notifyDataSetChanged();
		   }
		   }
		}
		}); 
	     } 
		
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
		    if (keyCode != KeyEvent.KEYCODE_BACK) {
		        return super.onKeyDown(keyCode, event);
		    }
		    // All three paths (retreat "1", any other value, or a null retreat whose equals
		    // throws) finish every activity in AppContext.activityList2 and then this one; only
		    // "1" also shows a toast. The superclass call still runs afterwards.
		    try {
		   if (retreat.equals("1")) {
			   ToastUtil.showLong("1");
			   for (Activity activity : AppContext.activityList2) {
		    		   activity.finish();
				   }
				finish();
		   
		} else {
			  for (Activity activity : AppContext.activityList2) {
	    		   activity.finish();
			   }
			finish();
		   }
	} catch (Exception e) {
		  for (Activity activity : AppContext.activityList2) {
    		   activity.finish();
		   }
		finish();
	}
		   return super.onKeyDown(keyCode, event);
		}
		
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
		     case R.id.iv_common_actionbar_back:
		     try {
			// Unlike the back key, the arrow with retreat "1" closes only this screen; any other
			// value, or null, also finishes every activity in AppContext.activityList2.
			if (retreat.equals("1")) {
				 finish();
			} else {
				 for (Activity activity : AppContext.activityList2) {
			    		   activity.finish();
					   }
				finish();
			}
		   } catch (Exception e) {
			   for (Activity activity : AppContext.activityList2) {
		    		   activity.finish();
				   }
				finish();
		}
		    	 
		  	  break;
		     case R.id.tv_common_actionbar_right:
		     // ACTION_CALL places the call directly instead of opening the dialer, which on
		     // Android needs the CALL_PHONE permission.
		     Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+"400-000-0000"));
	      	 startActivity(intent); 
		  	  break;
		     default:
	   	 	  break;
		        }
	      }
	
	

}
