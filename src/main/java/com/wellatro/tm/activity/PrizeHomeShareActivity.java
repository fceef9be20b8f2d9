/*
 * Fills in HobbyShareActivity's hooks for prize sharing: sharing is always allowed, and the title
 * list is fetched with the uid and the inherited mId. Titles are shown through
 * PrizeTaskShareAdapter, and each one's text comes from title_name.
 */
package com.wellatro.tm.activity;

import android.content.Context;
import android.widget.BaseAdapter;

import com.wellatro.tm.AppContext;
import com.wellatro.tm.adapter.PrizeTaskShareAdapter;
import com.wellatro.tm.entity.TaskTitleEntity;
import com.wellatro.tm.utils.NetU;

import java.util.ArrayList;

/**
 * 夺宝分享：和任务分享相同，标题来自 e_point_prizeTitles，列表显示 title_name。
 * PrizeDetailActivity 传来 id（encrypt_id）、status=""、prizeTitles="prizeTitles"，夺宝总能分享。
 */
public class PrizeHomeShareActivity extends HomeShareActivity {

	@Override
	protected boolean canShare() {
		return true;
	}

	@Override
	protected String getTitleUrl() {
		// mId is inherited from HomeShareActivity, where the extras are read.
		return NetU.getTaskShareTile2(AppContext.config.uid, mId);
	}

	@Override
	protected BaseAdapter newTitleAdapter(Context context, ArrayList<TaskTitleEntity.TaskTitle> titles) {
		return new PrizeTaskShareAdapter(context, titles);
	}

	@Override
	protected String getTitleText(TaskTitleEntity.TaskTitle title) {
		return title.title_name;
	}
}
