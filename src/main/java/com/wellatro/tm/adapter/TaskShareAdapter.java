/*
 * Renders TaskTitleEntity.TaskTitle entries as single-text rows from layout_taskshare_item. Each
 * row shows the entry's name in a font loaded from assets, colored blue when the entry is checked
 * and black otherwise.
 */
package com.wellatro.tm.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.wellatro.tm.R;
import com.wellatro.tm.entity.TaskTitleEntity;

import java.util.ArrayList;

public class TaskShareAdapter extends MyBaseAdapter<TaskTitleEntity.TaskTitle, ListView> {

    /**
     * Instantiates a new task share adapter.
     *
     * @param context    the context
     * @param title_list the title_list entity
     */
    public TaskShareAdapter(Context context,
                                      ArrayList<TaskTitleEntity.TaskTitle> title_list) {
        super(context, title_list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // No holder is kept, so even a recycled row runs findViewById on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.layout_taskshare_item,  null);
        }
        TextView tv_sharetitle = (TextView) convertView.findViewById(R.id.tv_taskshare_title);
        // The typeface is created from the asset file on each call and then applied to the title
        // view.
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/FZLTX2.ttf");
        tv_sharetitle.setTypeface(typeFace);
        // Both branches set a color, so a recycled row highlighted for a checked entry goes back
        // to black when it is rebound to an unchecked one.
        if (mLists.get(position).isChecked){
            tv_sharetitle.setTextColor(context.getResources().getColor(R.color.color_base_blue));
        }
        else {
            tv_sharetitle.setTextColor(context.getResources().getColor(R.color.color_black));
        }

        tv_sharetitle.setText(mLists.get(position).name);
        return convertView;
    }

}
