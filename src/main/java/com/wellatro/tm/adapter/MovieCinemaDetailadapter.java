/*
 * Fills a ListView with one movie_cinemadetailitem row per PersonTaskEntity. The Holder has no
 * fields and nothing from the entity is written into the row, so every row looks as its layout
 * defines.
 */
package com.wellatro.tm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.wellatro.tm.R;
import com.wellatro.tm.entity.PersonTaskEntity;

import java.util.List;

public class MovieCinemaDetailadapter extends MyBaseAdapter<PersonTaskEntity, ListView>{

	public MovieCinemaDetailadapter(Context context,
			List<PersonTaskEntity> mPersonTasks) {
		super(context, mPersonTasks);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {	
		Holder holder = null;
		// A row is inflated only when no recycled view is supplied. A recycled row already carries
		// its holder tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.movie_cinemadetailitem, null);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		PersonTaskEntity ptEntity = mLists.get(position);
		
		return convertView;
	}
	class Holder{
		
	}
}
