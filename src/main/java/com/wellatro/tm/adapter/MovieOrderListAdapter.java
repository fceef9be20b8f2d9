/*
 * Binds the user's movie ticket orders into movie_myorder_item rows, reusing rows through the
 * Holder tag. Each bind writes the pay number, movie, cinema, hall, seats, showing time and total.
 * status then picks the outcome. "1" marks success, shows the points used, and wires a button that
 * asks the server over Ion to resend the ticket pickup code for that pay_no. "2" and "3" mark
 * failure and hide both the button and the points line.
 */
package com.wellatro.tm.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.wellatro.tm.R;
import com.wellatro.tm.entity.MovieOrderEntity;
import com.wellatro.tm.utils.ToastUtil;

import java.util.List;

public class MovieOrderListAdapter extends MyBaseAdapter<MovieOrderEntity.user, ListView> {

	public MovieOrderListAdapter(Context context, List<MovieOrderEntity.user> mOrders) {
		super(context, mOrders);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.movie_myorder_item, null);
			Typeface tTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/FZLTX2.ttf");
			holder.payno = (TextView) convertView.findViewById(R.id.payno);
			holder.moviename = (TextView) convertView.findViewById(R.id.moviename); 
			holder.cinemaname = (TextView) convertView.findViewById(R.id.cinemaname); 
			holder.hallname = (TextView) convertView.findViewById(R.id.hallname);
			holder.ticketdesc = (TextView) convertView.findViewById(R.id.ticketdesc); 
			holder.featuretime = (TextView) convertView.findViewById(R.id.featuretime); 
			holder.allmoney = (TextView) convertView.findViewById(R.id.allmoney); 
			holder.status = (TextView) convertView.findViewById(R.id.status);
			holder.again_acquire= (TextView) convertView.findViewById(R.id.again_acquire); 
			holder.The_ticket_date= (TextView) convertView.findViewById(R.id.The_ticket_date); 
			holder.integral= (TextView) convertView.findViewById(R.id.integral);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.payno.setText(mLists.get(position).pay_no);
		holder.moviename.setText("影片:  "+mLists.get(position).movie_name);
		holder.cinemaname.setText("影院:  "+mLists.get(position).cinema_name);
		// Concatenating with "" shows a null hall_name as the text "null" rather than failing.
		holder.hallname.setText(""+mLists.get(position).hall_name);
		holder.ticketdesc.setText("座位:   "+mLists.get(position).ticket_desc); 
		holder.featuretime.setText("放映时间:  "+mLists.get(position).feature_time); 
		holder.allmoney.setText("总金额:  "+mLists.get(position).all_money); 
		// feature_time appears twice: with a label above, and raw in The_ticket_date.
		holder.The_ticket_date.setText(mLists.get(position).feature_time); 
		System.out.println("==============statusiii:"+position);
		System.out.println("=============mlisstatus:"+mLists.get(position).status);
		// equals is called on status itself, so it must be non-null. A value other than "1", "2"
		// or "3" changes none of the status views, so a recycled row keeps what its earlier bind
		// set.
		if(mLists.get(position).status.equals("1")){
			holder.status.setText("交易成功");
			holder.again_acquire.setVisibility(View.VISIBLE);
			holder.integral.setVisibility(View.VISIBLE);
			try {
				System.out.println("==========integral123"+mLists.get(position).integral);
				// integral is an amount in yuan, and the points used are shown as ten times it,
				// e.g. "2.5" gives 25.0 points and a saving of 2.5 yuan. A non-numeric value
				// throws, the throw is caught, and the points line is then hidden.
				holder.integral.setText("使用积分"+Double.valueOf(mLists.get(position).integral)*10+",为您节省"+mLists.get(position).integral+"元");
				holder.again_acquire.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				holder.integral.setVisibility(View.GONE);
			}
			
			// The listener is attached only for successful orders; in the other branches the
			// button is hidden. It is replaced on each bind, so it sends this row's pay_no.
			holder.again_acquire.setOnClickListener(new View.OnClickListener() {
				
				@Override 
				public void onClick(View v) {
					// Ion runs the GET asynchronously and calls onCompleted when it ends. pay_no
					// goes straight into the query string.
					Ion.with(context)
					.load("http://api.example/Api.php?m=Gift&a=renote&pay_no="+mLists.get(position).pay_no)
					.asJsonObject().setCallback(new FutureCallback<JsonObject>() {	

								@Override
								public void onCompleted(Exception exception, JsonObject jsonObject) {
									System.out.println("===========jsonobject"+jsonObject);
									// A null jsonObject, as on a failed request, shows no message,
									// and the exception is not read.
									if (jsonObject != null) {
										// A reply status of 1 means the code was sent and shows a
										// confirmation toast. Any other value shows the server's
										// errorinfo text.
										if (jsonObject.get("status").getAsInt() == 1) {
											ToastUtil.showLong("取票码已发到手机，请注意查收");
										}else{
											String errorinfo = jsonObject.get("errorinfo").getAsString();
											ToastUtil.showLong(errorinfo);
											}
									}
								}
							});

				}
			});
		}else if(mLists.get(position).status.equals("2")){
			holder.status.setText("交易失败");
			holder.again_acquire.setVisibility(View.GONE);
			holder.integral.setVisibility(View.GONE);
		}else if(mLists.get(position).status.equals("3")){
			holder.again_acquire.setVisibility(View.GONE);
			holder.integral.setVisibility(View.GONE);
			 holder.status.setText("交易失败");
		}

		return convertView;
	}
	/**
	 * Row widgets are found once at inflation and reused on later binds of the same row view.
	 */
	class Holder{
		private TextView payno;
		 private TextView moviename; 
		 private TextView cinemaname; 
		 private TextView hallname;
		 private TextView ticketdesc;
		  private TextView featuretime; 
		  private TextView again_acquire;
		   private TextView The_ticket_date; 
		   private TextView status;
		 private TextView allmoney;  
		 private TextView integral;
		 
	} 
}
