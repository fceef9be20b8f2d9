/*
 * Shows a rating bar and echoes its star value into the grade text while it is touched, unscaled,
 * unlike the doubled score in MovieReview. It also holds a Handler and a Runnable that step a
 * counter by 10 and pass it back and forth as messages.
 */
package com.wellatro.tm.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.wellatro.tm.R;

public class MovieStarGrade extends BaseActivity implements View.OnClickListener {
	
	private TextView grade;
	private RatingBar scroe;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_startgrade);		
		grade=(TextView)findViewById(R.id.grade);
		scroe=(RatingBar)findViewById(R.id.scroe);
		grade.setOnClickListener(this);
		// Every touch event, including those the switch ignores, ends by writing the rating into
		// grade, e.g. 2.5 stars shows 2.5分. Returning false lets the bar still handle the touch.
		scroe.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					 System.out.println("===========================rb1的值按下"+scroe.getRating());
                     grade.setVisibility(View.VISIBLE);
                     grade.setText(scroe.getRating()+"分");
					
					break;
				case MotionEvent.ACTION_UP:
					 System.out.println("===========================rb1的值抬起"+scroe.getRating());
                     grade.setVisibility(View.VISIBLE);
                     grade.setText(scroe.getRating()+"分");
					
					break;
				case MotionEvent.ACTION_MOVE:
					 System.out.println("===========================rb1的值移动"+scroe.getRating());
                     grade.setVisibility(View.VISIBLE);
                     grade.setText(scroe.getRating()+"分");
					
					break;
				default:
					break;
				}
				grade.setText(scroe.getRating()+"分");
				
				return false;
			}
		});
	
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity; each
	 * message it receives posts update_thread again, so the two alternate.
	 */
	Handler update_progress_bar=new Handler(){ 
		public void handleMessage(Message msg) { 
			// 收到update_thread发送过来的消息后再次调度它
			update_progress_bar.post(update_thread); 
		} 
	};
	/**
	 * 每次运行将进度加10并发送给handler
	 */ 
	Runnable update_thread=new Runnable(){
		// The counter lives inside the runnable and carries over between its runs; nothing resets
		// it.
		int i=0;
		@Override
		public void run() {
		Message msg = update_progress_bar.obtainMessage();
		// 往msg内添加进度数字 
		 i= i+10; 
		 // i reaches 100 on the tenth run: 10, 20, ... 100.
		 msg.arg1 = i; 
		 try { 
		 Thread.sleep(1000); 
		 } catch (InterruptedException e) { 
		 e.printStackTrace(); 
		 } 
		 update_progress_bar.sendMessage(msg); 
		 // 判断如果进度至100%的时候，取消调度Runnable 
		 if (i==100) { 
		 update_progress_bar.removeCallbacks(update_thread); 
		 } 
		 }
	};
	
	@Override
	public void onClick(View v) 
	{
	   switch (v.getId()) 
	   {
	  
		 default:
			break;
		}
	
	}	
}
