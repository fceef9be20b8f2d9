/*
 * Shows one city name per ListView row from the MovieCitySelecEntity list held by MyBaseAdapter. A
 * ViewHolder kept in each row's tag holds the TextView.
 */
package com.wellatro.tm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.wellatro.tm.R;
import com.wellatro.tm.entity.MovieCitySelecEntity;

import java.util.List;

/**
 * 城市选择列表: one row per city, showing its name.
 */
public class MovieCitySelectadapter extends MyBaseAdapter<MovieCitySelecEntity, ListView> {

	public MovieCitySelectadapter(Context context, List<MovieCitySelecEntity> mLists) {
		super(context, mLists);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row is inflated and searched for city_name. A recycled row gives back its
		// holder instead.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_movie_city, null);
			holder = new ViewHolder();
			holder.city_name = (TextView) convertView.findViewById(R.id.city_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The name is written on every call, since a recycled row still shows the city it held
		// before; position is below getCount, the list size.
		holder.city_name.setText(mLists.get(position).cityName);
		return convertView;
	}

	public final class ViewHolder {
		public TextView city_name;
	}
}
