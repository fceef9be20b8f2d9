/*
 * Binds a list of MovieThreatreEntity cinema entries to ListView rows inflated from
 * layout_moviepagecategory. getView either inflates a new row and caches its TextViews in a
 * ViewHolder stored as the row's tag, or takes a recycled row and reads that holder back. It then
 * writes the entry's cinema name, plans, distance and address into the row.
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

public class MoviePagerAdapter extends MyBaseAdapter<MovieThreatreEntity, ListView> {


    public MoviePagerAdapter(Context context,
                             List<MovieThreatreEntity> mCinemas) {
        super(context, mCinemas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        System.out.println("==============123");

        ViewHolder holder = null;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // views are looked up once; recycled rows skip both steps.
        if (convertView == null) {
            convertView = View
                    .inflate(context, R.layout.layout_moviepagecategory, null);
            holder = new ViewHolder();
            /*得到所有赋值的控件*/
            holder.mv_title = (TextView) convertView.findViewById(R.id.mv_title);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.session = (TextView) convertView.findViewById(R.id.session);
            holder.distance_mark = (TextView) convertView.findViewById(R.id.distance_mark);
            holder.session = (TextView) convertView.findViewById(R.id.session);
            holder.address = (TextView) convertView.findViewById(R.id.address);

            //设置Tag
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //设置内容
        holder.mv_title.setText(mLists.get(position).cinemaName);
        // Every bound field is rewritten on each call, because a recycled row still carries the
        // text of whichever entry it showed before.
        holder.session.setText("近期场次  " + mLists.get(position).plans);
        holder.distance_mark.setText(mLists.get(position).distance);
        holder.address.setText(mLists.get(position).cinemaAddr);
        return convertView;
    }

    /**
     * Caches a row's child views so findViewById runs once per inflated row instead of on every
     * bind.
     */
    public final class ViewHolder {
        public TextView mv_title;
        public TextView tv_money;
        public TextView session;
        public TextView distance_mark;
        public TextView address;
    }

}
