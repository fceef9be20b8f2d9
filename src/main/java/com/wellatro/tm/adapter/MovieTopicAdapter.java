/*
 * Shows one string per ListView row, the same way as the city list. A row is inflated once, its
 * TextView is kept in a tagged ViewHolder, and the text is set again on every call.
 */
package com.wellatro.tm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.wellatro.tm.R;

import java.util.List;

/**
 * 电影话题列表 on the movie detail screen: one row per text.
 */
public class MovieTopicAdapter extends MyBaseAdapter<String, ListView> {

	public MovieTopicAdapter(Context context, List<String> mLists) {
		super(context, mLists);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_movie_topic, null);
			holder = new ViewHolder();
			holder.topic_text = (TextView) convertView.findViewById(R.id.topic_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The list entry itself is the row text, so a recycled row always takes the string at the
		// new position.
		holder.topic_text.setText(mLists.get(position));
		return convertView;
	}

	public final class ViewHolder {
		public TextView topic_text;
	}
}
