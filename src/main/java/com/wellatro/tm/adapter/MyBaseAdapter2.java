/*
 * Abstract adapter base whose data is a list of groups: each position maps to one inner list, and
 * getItem returns that list whole. Subclasses supply getView.
 */
package com.wellatro.tm.adapter;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.List;

/*ListView的BaseAdapter基类*/
public abstract class MyBaseAdapter2<T, Q> extends BaseAdapter {
    public Context context;
    public List<List<T>> mLists2;
    public View view;
    public MyBaseAdapter2(Context context, List<List<T>> mLists) {
        this.context = context;
        this.mLists2 = mLists;
    }
    /**
     * The extra View is only stored here, for subclasses to use.
     */
    public MyBaseAdapter2(Context context, List<List<T>> mLists, View view) {
        this.context = context;
        this.mLists2 = mLists;
        this.view = view;
    }

    /**
     * Leaves mLists2 null, so mLists2 must be assigned before the count is read, or getCount
     * throws NullPointerException.
     */
    public MyBaseAdapter2() {
        super();
    }

    /*默认的getCount方法*/
    public int getCount() {
        return mLists2.size();
    }

    /*默认的getItem方法*/
    public Object getItem(int position) {
        return mLists2.get(position);
    }

    /*默认的getItemID方法*/
    public long getItemId(int position) {
        return position;
    }

}
