/*
 * Binds TaskEntity items into home page task rows, reusing recycled rows through the ViewHolder
 * tag. Each bind loads the task image and writes the title with its online date, the total points,
 * and the per-click points for ordinary and senior members. It then styles the share button from
 * task_status. The button opens HomeShareActivity with the task's encrypt_id and status, and the
 * corner mark shows column_name under a rotation animation.
 */
package com.wellatro.tm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wellatro.tm.R;
import com.wellatro.tm.activity.HomeShareActivity;
import com.wellatro.tm.db.DataHelper;
import com.wellatro.tm.entity.TaskEntity;
import com.wellatro.tm.utils.UtilImage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HomePagerAdapter extends MyBaseAdapter<TaskEntity, ListView> {

	public HomePagerAdapter(Context context, List<TaskEntity> mLists) {
		super(context, mLists);

	}

	@Override
	@SuppressLint("NewApi")
	public View getView(final int position, View convertView, ViewGroup parent) {
		// pos is the value the click listener reads to find this row's task.
		final int pos = position;
		DataHelper dataHelper = new DataHelper(context);
		dataHelper.SelectInfo();
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.layout_homepagecategroy,
					null);
			holder = new ViewHolder();

			holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			holder.tv_common_vip = (TextView) convertView.findViewById(R.id.tv_common_vip);
			holder.tv_high_vip = (TextView) convertView.findViewById(R.id.tv_high_vip);

			holder.tv_share = (TextView) convertView.findViewById(R.id.btn_share);
			holder.corner_mark = (TextView) convertView.findViewById(R.id.corner_mark);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(mLists.get(pos).task_img,holder.iv_img, UtilImage.UILOptions_blank);
		try {

			// A new formatter is made on each bind. It keeps only year, month and day, in the
			// default time zone.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

			// online_time holds seconds as text. Appending "000" turns it into milliseconds, e.g.
			// "1500000000" becomes "1500000000000". A null or non-numeric value (the saved rows
			// have none) makes the parse throw, and the catch below then shows the name alone.
			String onlineDate = sdf.format(new Date(Long.valueOf(mLists.get(position).online_time + "000")));
			System.out.println("==========date" + onlineDate);
			// The date is appended straight after the task name, with no separator.
			holder.tv_title.setText(mLists.get(position).task_name+onlineDate);

		} catch (Exception e) {
			holder.tv_title.setText(mLists.get(position).task_name);
		}
		holder.tv_money.setText(Html.fromHtml("总积分：<font color=#ff952e>"
				+ mLists.get(position).total_task + "</font>"));
		holder.tv_common_vip.setText("普通会员:" + mLists.get(position).task_price+"积分/点击");
		holder.tv_high_vip.setText("高级会员:" + mLists.get(position).gao_click_price+"积分/点击");
		// Only task_status "1" counts as running. Any other value, null included, shows the gray
		// ended button, and the click listener below is still set in both cases.
		if(!"1".equals(mLists.get(position).task_status)){
			holder.tv_share.setBackgroundResource(R.drawable.color_gray_corner);
			holder.tv_share.setText("已结束");
		}else {
			holder.tv_share.setBackgroundResource(R.drawable.color_blue_corner);
			holder.tv_share.setText("分享得积分");
			
		}

		// The listener is replaced on each bind, so a recycled row opens the task now at this
		// position, not the one it first showed.
		holder.tv_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转到 HomeShareActivity 详情页
				Intent intent = new Intent();
				intent.putExtra("id", mLists.get(pos).encrypt_id);
				intent.putExtra("status", mLists.get(pos).task_status);
				intent.putExtra("prizeTitles", "");
				intent.setClass(context, HomeShareActivity.class);
				context.startActivity(intent);
			}
		});
		
		Animation mAnimationRight = AnimationUtils.loadAnimation(context, R.anim.rotate_right);   
		// setFillAfter keeps the rotated end state after the animation finishes, so the corner
		// mark stays turned.
		mAnimationRight.setFillAfter(true);
		
		// setAnimation attaches the animation so it runs when the view is next drawn, instead of
		// starting it at once.
		holder.corner_mark.setAnimation(mAnimationRight);
		holder.corner_mark.setText(mLists.get(position).column_name);
		return convertView;
	}

	public final class ViewHolder {
		public TextView tv_title;
		public TextView tv_money;
		 public TextView corner_mark;
		public TextView tv_common_vip;
		public TextView tv_high_vip;
		public TextView tv_share;
		public ImageView iv_img;
	}

}
