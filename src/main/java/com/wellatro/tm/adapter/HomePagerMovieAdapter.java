/*
 * Binds TaskMovieEntity items into home page movie rows, reading movieList and context from
 * MovieBaseAdapter. getView reuses recycled rows through the ViewHolder tag. It loads the poster
 * from a fixed image host plus moviePick, and it shows the name, an optional dimension tag, the
 * starring line and the score. The ticket view is wired to open MovieCinemaList for that movie.
 */
package com.wellatro.tm.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wellatro.tm.R;
import com.wellatro.tm.activity.MovieCinemaList;
import com.wellatro.tm.entity.TaskMovieEntity;
import com.wellatro.tm.utils.UtilImage;

import java.util.List;

/**
 * 首页 电影列表
 * 
 */

public class HomePagerMovieAdapter<ViewHolder> extends MovieBaseAdapter<TaskMovieEntity,ListView> {

	public HomePagerMovieAdapter(Context context, List<TaskMovieEntity> movieLists) {
		super(context, movieLists);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int pos = position;
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = View
					.inflate(context, R.layout.layout_column_movie, null);
			holder = new ViewHolder();
			holder.m_img = (ImageView) convertView.findViewById(R.id.m_img);
			holder.m_name = (TextView) convertView.findViewById(R.id.m_name);
			holder.m_Introduction = (TextView) convertView.findViewById(R.id.m_Introduction);
			holder.m_ticket = (TextView) convertView.findViewById(R.id.m_ticket);
			holder.m_score = (TextView) convertView.findViewById(R.id.m_score);
			holder.m_topic = (TextView) convertView.findViewById(R.id.m_topic);
			holder.m_reward = (TextView) convertView.findViewById(R.id.m_reward);
			holder.dimen_sional = (TextView) convertView.findViewById(R.id.dimen_sional);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// moviePick is appended to the host path exactly as it is. The same URL is later passed on
		// as the url extra.
		ImageLoader.getInstance().displayImage("http://movie-images.example/img"+movieList.get(pos).moviePick,holder.m_img, UtilImage.UILOptions_blank);
		
		holder.m_name.setText(movieList.get(position).movieName);
		// equals is called on dimensional itself, so it must be non-null. An empty value hides the
		// tag, and both branches set visibility, so a recycled row never keeps the previous
		// movie's state.
		if(movieList.get(position).dimensional.equals("")){
			
			holder.dimen_sional.setVisibility(View.GONE);
		}else{
		holder.dimen_sional.setVisibility(View.VISIBLE);
		holder.dimen_sional.setText(movieList.get(position).dimensional);
		
		}
		// Starring is drawn in orange, and the score gets a 分 suffix in red, e.g. 8.5 becomes
		// "8.5分".
		holder.m_Introduction.setText(Html.fromHtml("<font color=#ff952e>"+movieList.get(position).movieStarring+"</font>"));
		holder.m_score.setText(Html.fromHtml("<font color=#fb4b4e >"+movieList.get(position).movieScore+"分</font>"));
		// A new listener on each bind ties the ticket view to this position, so a recycled row
		// launches the movie it now shows.
		holder.m_ticket.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {	
				Intent intent = new Intent(context, MovieCinemaList.class);
				intent.putExtra("movieName", movieList.get(position).movieName);
				intent.putExtra("movieId", movieList.get(position).movieId);
				// Appending "" turns duration, whatever its type, into a String extra.
				intent.putExtra("duration", movieList.get(position).duration+"");
				intent.putExtra("url", "http://movie-images.example/img"+movieList.get(pos).moviePick);
				System.out.println("=========adapter:"+movieList.get(position).duration+":"+position);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	public final class ViewHolder {
		public TextView dimen_sional;
		public TextView m_name;
		public TextView m_Introduction;
		public TextView m_ticket;
		public TextView m_score;
		public TextView m_topic;
		public TextView m_reward;
		public ImageView m_img;
	}

}
