/*
 * Base of adapters that show a list of movies. Subclasses write only getView. The count and the
 * items come straight from movieList, the list object handed to the constructor, so that list must
 * not be null.
 */
package com.wellatro.tm.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/*电影列表的BaseAdapter基类*/
public abstract class MovieBaseAdapter<T, Q> extends BaseAdapter {
	public Context context;
	public List<T> movieList;

	public MovieBaseAdapter(Context context, List<T> movieList) {
		this.context = context;
		this.movieList = movieList;
	}

	/*默认的getCount方法*/
	public int getCount() {
		return movieList.size();
	}

	/*默认的getItem方法*/
	public Object getItem(int position) {
		return movieList.get(position);
	}

	/*默认的getItemID方法*/
	public long getItemId(int position) {
		// The id is the position, so an item's id changes when items before it are added or
		// removed.
		return position;
	}

}
