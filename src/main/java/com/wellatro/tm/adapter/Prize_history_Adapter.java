/*
 * Binds PrizeTaskEntity records to prize-history rows from activity_history_item, copying
 * prize_name, task_content, all_click and drawed_num into four TextViews. Rows are recycled, and a
 * Holder stored in the row tag keeps the looked-up views so that each bind only sets text.
 */
package com.wellatro.tm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.wellatro.tm.R;
import com.wellatro.tm.entity.PrizeTaskEntity;

import java.util.List;

public class Prize_history_Adapter extends MyBaseAdapter<PrizeTaskEntity, ListView> {

    /**
     * Instantiates a new prize history adapter.
     *
     * @param context        the context
     * @param mPrizeTasks the mPrizeTasks entity
     */
    public Prize_history_Adapter(Context context,
                                 List<PrizeTaskEntity> mPrizeTasks) {
        super(context, mPrizeTasks);

    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {

        Holder holder;

        // Only a fresh row needs inflating and looking up; a recycled row gets its views back from
        // the tag.
        if (view == null) {
            holder = new Holder();
            view = LayoutInflater.from(context).inflate(
                    R.layout.activity_history_item, null);
            holder.tv_prize_name = (TextView) view.findViewById(R.id.tv_prize_name);
            holder.tv_prize_task_content = (TextView) view.findViewById(R.id.tv_prize_task_content);
            holder.tv_prize_all_click = (TextView) view.findViewById(R.id.tv_prize_all_click);
            holder.tv_prize_drawed_num = (TextView) view.findViewById(R.id.tv_prize_drawed_num);

            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

            // All four fields are set on every bind, so a recycled row drops the previous record's
            // text.
            holder.tv_prize_name.setText(mLists.get(i).prize_name);
            holder.tv_prize_task_content.setText(mLists.get(i).task_content);
            holder.tv_prize_all_click.setText(mLists.get(i).all_click);
            holder.tv_prize_drawed_num.setText(mLists.get(i).drawed_num);

        return view;
    }


    /**
     * Holds the four TextViews found once per inflated row.
     */
    class Holder {
        TextView tv_prize_name, tv_prize_task_content, tv_prize_all_click, tv_prize_drawed_num;

    }

}
