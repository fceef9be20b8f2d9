/*
 * Shows one invited friend per ListView row, taken from the list MyBaseAdapter keeps. Four text
 * views hold the name, phone, start date and invitation count. Rows are recycled: a Holder kept in
 * each row's tag holds the four views, so findViewById runs only when a row is first inflated.
 */
package com.wellatro.tm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.wellatro.tm.R;
import com.wellatro.tm.entity.InviteFriendEntity;

import java.util.List;

/**
 * 已邀请的好友：姓名、电话、邀请时间、invitation_num
 */
public class InviteFriendAdapter extends MyBaseAdapter<InviteFriendEntity.Friend, ListView> {

	public InviteFriendAdapter(Context context, List<InviteFriendEntity.Friend> mFriends) {
		super(context, mFriends);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A null convertView means the ListView has no row to reuse, so one is inflated. Otherwise
		// the holder saved in its tag is used again.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_invitefriend_item, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_invitefriend_name);
			holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_invitefriend_phone);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_invitefriend_date);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_invitefriend_num);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// All four fields are set on every call, because a recycled row still shows the friend it
		// held before.
		InviteFriendEntity.Friend friend = mLists.get(position);
		holder.tv_name.setText(friend.new_name);
		holder.tv_phone.setText(friend.new_phone);
		holder.tv_date.setText(friend.startdata);
		holder.tv_num.setText(friend.invitation_num);
		return convertView;
	}

	class Holder {
		TextView tv_name, tv_phone, tv_date, tv_num;
	}
}
