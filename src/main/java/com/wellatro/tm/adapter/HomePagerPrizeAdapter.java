/*
 * Binds PrizeListEntity items into activity_integralsnatch_item rows, reading movieList and
 * context from MovieBaseAdapter. Each row shows the prize image, the name, a remaining/total
 * count, and a finished marker chosen from task_status. Recycled rows are reused through the
 * ViewHolder tag.
 */
package com.wellatro.tm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wellatro.tm.R;
import com.wellatro.tm.entity.PrizeListEntity;
import com.wellatro.tm.utils.UtilImage;

import java.util.List;

public class HomePagerPrizeAdapter<ViewHolder> extends MovieBaseAdapter<PrizeListEntity,ListView> {

	public HomePagerPrizeAdapter(Context context, List<PrizeListEntity> movieLists) {
		super(context, movieLists);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int pos = position;
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = View
					.inflate(context, R.layout.activity_integralsnatch_item, null);
			holder = new ViewHolder();
			holder.rl_prize_item_img = (ImageView) convertView.findViewById(R.id.rl_prize_item_img);
			holder.tv_prize_item_name = (TextView) convertView.findViewById(R.id.tv_prize_item_name);
			holder.tv_prize_item_num = (TextView) convertView.findViewById(R.id.tv_prize_item_num);
			holder.iv_prize_item_img_finish = (ImageView) convertView.findViewById(R.id.iv_prize_item_img_finish);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only task_status "2" shows the finished marker. Every other value, null included, hides
		// it, and setting visibility both ways clears the state left on a recycled row.
		if("2".equals(movieList.get(pos).task_status)){
			
			holder.iv_prize_item_img_finish.setVisibility(View.VISIBLE);
		}else{
			holder.iv_prize_item_img_finish.setVisibility(View.GONE);
			
		}
		holder.tv_prize_item_name.setText(movieList.get(pos).task_name);
		// The remaining count comes first, e.g. 3 left of 10 shows "剩余:3/10".
		holder.tv_prize_item_num.setText("剩余:"+movieList.get(pos).task_prize_surplus+"/"+movieList.get(pos).task_prize_num);
		ImageLoader.getInstance().displayImage(movieList.get(pos).task_img,holder.rl_prize_item_img, UtilImage.UILOptions_blank);
		
		return convertView;
	}

	public final class ViewHolder {
		public TextView tv_prize_item_name;
		public TextView tv_prize_item_num;
		public ImageView rl_prize_item_img;
		public ImageView iv_prize_item_img_finish;
	}

}
