/*
 * Supplies rows inflated from movie_topicitem for a list backed by MovieThreatreEntity items,
 * recycling rows through a ViewHolder kept in the row tag. getView binds no entity data, so each
 * row shows the layout's own content whatever its position.
 */
package com.wellatro.tm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.wellatro.tm.R;
import com.wellatro.tm.entity.MovieThreatreEntity;

import java.util.List;

public class MovieTopicAlladapter extends MyBaseAdapter<MovieThreatreEntity, ListView> {

   
 
	public MovieTopicAlladapter(Context context,
			List<MovieThreatreEntity> mCinemas) {
		super(context, mCinemas);
	}

	
	
	    @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			System.out.println("==============123");
		
			ViewHolder holder = null;
			 // A new row is inflated only when no recycled view is passed in; otherwise the
			 // existing row is returned as it is.
			 if (convertView == null) {
				convertView = View
						.inflate(context, R.layout.movie_topicitem, null);
				holder = new ViewHolder();
				holder.distance_mark = (TextView) convertView.findViewById(R.id.distance_mark);
				convertView.setTag(holder); 
				}
			    else {
				holder = (ViewHolder) convertView.getTag();
			}
			  
			return convertView;
		}
		
		/**
		 * Only distance_mark is ever looked up; the other fields stay null.
		 */
		public final class ViewHolder {
			public TextView mv_title;
			public TextView tv_money;
			public TextView session;
			public TextView distance_mark;
		}
	    

}
