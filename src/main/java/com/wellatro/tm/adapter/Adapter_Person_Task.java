/*
 * Binds one PersonTaskEntity per row of the personal task list, showing name, unit price, click
 * count and points earned. It uses the view-holder pattern: rows are inflated only when none is
 * recycled, and the holder kept in the view's tag spares findViewById on reuse.
 */
package com.wellatro.tm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.wellatro.tm.R;
import com.wellatro.tm.entity.PersonTaskEntity;

import java.util.List;

/**
 * 个人中心的任务列表：任务名、单价、点击次数、所得积分
 */
public class Adapter_Person_Task extends MyBaseAdapter<PersonTaskEntity, ListView> {

	public Adapter_Person_Task(Context context, List<PersonTaskEntity> mPersonTasks) {
		super(context, mPersonTasks);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A null convertView means no row can be recycled, so one is inflated and its holder is
		// stored in the tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_person_task_item, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_person_task_name);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_person_task_price);
			holder.tv_click = (TextView) convertView.findViewById(R.id.tv_person_task_click);
			holder.tv_points = (TextView) convertView.findViewById(R.id.tv_person_task_points);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		PersonTaskEntity task = mLists.get(position);
		holder.tv_name.setText(task.task_name);
		// For example, task_price 5 is shown as "单价：5积分/点击".
		holder.tv_price.setText("单价：" + task.task_price + "积分/点击");
		holder.tv_click.setText("点击：" + task.click_num);
		holder.tv_points.setText("获得：" + task.get_points + "积分");
		return convertView;
	}

	class Holder {
		TextView tv_name, tv_price, tv_click, tv_points;
	}
}
