/*
 * Hosts MovieFragment, tagged "HOME", in content_frame of activity_main, under the action bar
 * title. activity_homepage is inflated into roolView, which is never added to the window.
 * ViewUtils.inject then binds views for this activity from that layout rather than from the
 * content view.
 */
package com.wellatro.tm.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.wellatro.tm.R;
import com.wellatro.tm.adapter.HomePagerMovieAdapter;
import com.wellatro.tm.fragment.MovieFragment;

public class MovieTicketActivity extends BaseActivity implements View.OnClickListener{
	
	private FrameLayout contentframe;
    private LinearLayout roolView;
    private HomePagerMovieAdapter movieAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.activity_main);
		roolView = (LinearLayout) View.inflate(this,
				R.layout.activity_homepage, null);
		ViewUtils.inject(this, roolView);
		contentframe = (FrameLayout) findViewById(R.id.content_frame);
		MovieFragment homeFragment = new MovieFragment();
		// replace removes any fragment already in content_frame, and commit schedules the
		// transaction instead of running it at once.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, homeFragment, "HOME").commit();
	  
	  findViews();
	  initVars();
	  setListeners();
	  
	}
	
	@Override
	public void findViews() {
		super.findViews();
	    
		mTitle =(TextView)findViewById(R.id.tv_common_actionbar);
		
	}
	
	@Override
	public void initVars() {
		super.initVars();
		
		
	}
	
	@Override
	public void setListeners() {
		super.setListeners();
		
	}
	
	
	@Override
	public void onClick(View v) {
	   switch (v.getId()) 
	   {
	  
		 default:
			break;
	   }
	  }



}
