/*
 * Binds one RankListEntity.Rank per row of the income ranking, showing rank number, name, mobile
 * and total income. It uses the same view-holder reuse as the other list adapters: inflate only
 * when no row is recycled, and keep the looked-up views in the tag.
 */
package com.wellatro.tm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.wellatro.tm.R;
import com.wellatro.tm.entity.RankListEntity;

import java.util.List;

/**
 * 收入排行榜：名次、姓名、手机号、累计收入
 */
public class Adapter_rank_list extends MyBaseAdapter<RankListEntity.Rank, ListView> {

	public Adapter_rank_list(Context context, List<RankListEntity.Rank> mRanks) {
		super(context, mRanks);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// The holder is created and tagged only for freshly inflated rows. Recycled rows get it
		// back from the tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_rank_item, null);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_rank_num);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_rank_name);
			holder.tv_mobile = (TextView) convertView.findViewById(R.id.tv_rank_mobile);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_rank_money);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Values come through the entity's getters, and every field is reset on each bind, so
		// recycled rows show the current item only.
		RankListEntity.Rank rank = mLists.get(position);
		holder.tv_num.setText(rank.getNum());
		holder.tv_name.setText(rank.getUser_name());
		holder.tv_mobile.setText(rank.getUser_mobile());
		// For example, all_money "120.5" is shown as "￥120.5".
		holder.tv_money.setText("￥" + rank.getAll_money());
		return convertView;
	}

	class Holder {
		TextView tv_num, tv_name, tv_mobile, tv_money;
	}
}
