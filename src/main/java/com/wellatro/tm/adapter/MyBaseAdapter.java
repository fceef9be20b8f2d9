/*
 * Base of the ListView adapters. The count and the items come directly from mLists, the list given
 * to the constructor, and subclasses write only getView.
 */
package com.wellatro.tm.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/*ListView的BaseAdapter基类*/
public abstract class MyBaseAdapter<T, Q> extends BaseAdapter {
	public Context context;
	public List<T> mLists;

	public MyBaseAdapter(Context context, List<T> mLists) {
		this.context = context;
		this.mLists = mLists;
	}

	/*默认的getCount方法*/
	public int getCount() {
		return mLists.size();
	}

	/*默认的getItem方法*/
	public Object getItem(int position) {
		return mLists.get(position);
	}

	/*默认的getItemID方法*/
	public long getItemId(int position) {
		// The id is the position, not a value from the item.
		return position;
	}

}
