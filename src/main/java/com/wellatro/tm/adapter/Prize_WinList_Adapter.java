/*
 * Shows winner-list rows from WinListEntity items: the user mobile, the prize name and a draw
 * date, with the row's views cached in a Holder stored as the row tag. The draw time is taken as
 * seconds and turned into a yyyy-MM-dd date before it is shown.
 */
package com.wellatro.tm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.wellatro.tm.R;
import com.wellatro.tm.entity.WinListEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Prize_WinList_Adapter extends MyBaseAdapter<WinListEntity, ListView> {

    /**
     * Instantiates a new win list adapter.
     *
     * @param context        the context
     * @param mWinners the mWinners entity
     */
    public Prize_WinList_Adapter(Context context,
                                 List<WinListEntity> mWinners) {
        super(context, mWinners);

    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {

        Holder holder;

        // A null view means a fresh row, so the layout is inflated and the three TextViews are
        // looked up once; otherwise the holder comes from the tag.
        if (view == null) {
            holder = new Holder();
            view = LayoutInflater.from(context).inflate(
                    R.layout.activity_winlist_item, null);
            holder.tv_user_mobile = (TextView) view.findViewById(R.id.tv_user_mobile);
            holder.tv_all_click = (TextView) view.findViewById(R.id.tv_all_click);
            holder.tv_draw_time = (TextView) view.findViewById(R.id.tv_draw_time);

            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        holder.tv_user_mobile.setText(mLists.get(i).user_mobile);
        holder.tv_all_click.setText(mLists.get(i).prize_name);
        SimpleDateFormat sdf = null;
        String times = null;
        try {
            sdf = new SimpleDateFormat("yyyy-MM-dd");
            // Appending three zeros turns seconds into milliseconds as text, so 12 becomes 12000;
            // if draw_time is null or non-numeric, Long.valueOf throws, the catch swallows it and
            // the date text is left as it was.
            times= sdf.format(new Date(Long.valueOf(mLists.get(i).draw_time+"000")));
            holder.tv_draw_time.setText(times);
        }catch (Exception e){
        }

        return view;
    }


    class Holder {
        TextView tv_all_click, tv_user_mobile, tv_draw_time;

    }

}
