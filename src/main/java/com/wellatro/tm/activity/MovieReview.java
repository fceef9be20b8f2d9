/*
 * Lets the user rate a movie and write a comment, then posts both to the server. While the user
 * touches the rating bar, its listener mirrors the rating into Movie_grade, doubled to a ten-point
 * score. The right-hand action-bar text first checks for a comment and a nonzero rating.
 * SubmitComment then sends the doubled rating, the comment, a randomly chosen head-image URL, the
 * uid and user name from AppContext, and MovieDetailActivity.movieId.
 */
package com.wellatro.tm.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.wellatro.tm.AppContext;
import com.wellatro.tm.R;
import com.wellatro.tm.utils.NetU;
import com.wellatro.tm.utils.ToastUtil;

public class MovieReview extends BaseActivity implements View.OnClickListener{
	
	
	private RatingBar Movie_ratings;
	
	private TextView Movie_grade;
	
	private EditText write_comment;
	
	/**
	 * Math.random() is in [0,1), so the product is below 10, the cast gives 0 to 9 and the sum 1
	 * to 10; e.g. 0.37 gives 3 + 1 = 4.
	 */
	int num = (int) (Math.random()*10)+1;
	
	
	
	/**
	 * Built once per activity instance from num, so every submit from this screen sends the same
	 * image path.
	 */
	String picUrl  = "http://static.example/h5/headImg/"+num+".png";
	
	
	
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
	   setContentView(R.layout.movie_review);
	   findViews();
	   initVars();
	   setListeners();
	   
	}
	
	
	
	@Override
	public void findViews() {
		super.findViews();
		mTitle =(TextView)findViewById(R.id.tv_common_actionbar);
		mLeftImg =(ImageView)findViewById(R.id.iv_common_actionbar_back);
		mRightTv=(TextView)findViewById(R.id.tv_common_actionbar_right);
		Movie_ratings =(RatingBar)findViewById(R.id.Movie_ratings);
		Movie_grade =(TextView)findViewById(R.id.Movie_grade);
		write_comment =(EditText)findViewById(R.id.write_comment);
		
		
	}
	
	
	
	@Override
	public void setListeners() {
		mLeftImg.setOnClickListener(this);
		mRightTv.setOnClickListener(this);
		Movie_ratings.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					 System.out.println("===========================rb1的值按下"+Movie_ratings.getRating());
                     Movie_grade.setVisibility(View.VISIBLE);
                     // The score shown is twice the star rating, e.g. 3.5 stars shows 7.0分,
                     // matching the doubled value SubmitComment sends.
                     Movie_grade.setText(Double.valueOf(Movie_ratings.getRating())*2+"分");
					
					break;
				case MotionEvent.ACTION_UP:
					 System.out.println("===========================rb1的值抬起"+Movie_ratings.getRating());
                     Movie_grade.setVisibility(View.VISIBLE);
                     Movie_grade.setText(Double.valueOf(Movie_ratings.getRating())*2+"分");
					
					break;
				case MotionEvent.ACTION_MOVE:
					 System.out.println("===========================rb1的值移动"+Movie_ratings.getRating());
                     Movie_grade.setVisibility(View.VISIBLE);
                     Movie_grade.setText(Double.valueOf(Movie_ratings.getRating())*2+"分");
					
					break;
				default:
					break;
				}
				
				
				// Returning false leaves the event to the RatingBar, so it still moves its stars;
				// the listener only reads the rating.
				return false;
			}
		});
		
		
	}
	
	@Override
	public void initVars() {
		super.initVars();
		mTitle.setText("我要评论");
		mLeftImg.setVisibility(View.VISIBLE);
		mLeftImg.setImageResource(R.drawable.action_bar_left_back);
		mRightTv.setText("提交");
		
		
	}
	
	
	private void SubmitComment(){
		
		// The cast truncates the doubled rating to an int, e.g. 3.5 stars becomes 7.
		Ion.with(this)
	    .load(NetU.getAddComment((int)(Movie_ratings.getRating()*2), write_comment.getText().toString(), picUrl, AppContext.config.uid, AppContext.mUserInfoEntity.user_name,MovieDetailActivity.movieId))
	    .asJsonObject()
		.setCallback(new FutureCallback<JsonObject>() {

        @Override
        public void onCompleted(Exception e, JsonObject result) {
        	// The response is logged. A request that fails keeps the screen and its text; any
        	// reply closes it.
        	System.out.println("============="+"json"+result);
        	if (result == null) {
        		ToastUtil.showLong("提交失败");
        		return;
        	}
        	ToastUtil.showLong("提交");
        	finish();
        }
    });
		
		
	}
	
	protected void onRestart() {
		super.onRestart();
		System.out.println("============restart");
	}
	
	protected void onResume() {
		super.onResume();
		
	}
	
	
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_common_actionbar_back: // 返回
			 finish();
			break;
		case R.id.tv_common_actionbar_right: // 提交按钮
			// Both checks break out before any request, so an empty comment or a zero rating
			// leaves the screen open with only a toast.
			if (write_comment.getText().toString().equals("")) {
				 ToastUtil.showLong("请输入评论内容");
				 break;
			}
			if (Double.valueOf(Movie_ratings.getRating())*2==0) {
				 ToastUtil.showLong("请先评分");
				 break;
				
			}
	           // The screen closes when the response arrives.
	           SubmitComment();
			break;

		default:
			break;
		}
		
	}
	
	

}
