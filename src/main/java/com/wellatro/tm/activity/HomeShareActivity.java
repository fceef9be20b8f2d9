/*
 * Loads a task's picture and its candidate share titles, lets the user check one title, and shares
 * it to WeChat through ShareUtil before reporting the share to the server. getTitles fills
 * mTaskTitle, which both the single-choice list handler and the share button read; until it
 * arrives, the share button only warns that no title is chosen. canShare, getTitleUrl,
 * newTitleAdapter and getTitleText are protected, so a subclass can change where titles come from
 * and how they are shown while keeping this flow.
 */
package com.wellatro.tm.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wellatro.tm.AppContext;
import com.wellatro.tm.R;
import com.wellatro.tm.adapter.TaskShareAdapter;
import com.wellatro.tm.entity.ShareEntity;
import com.wellatro.tm.entity.TaskTitleEntity;
import com.wellatro.tm.utils.MD5;
import com.wellatro.tm.utils.NetU;
import com.wellatro.tm.utils.ShareUtil;
import com.wellatro.tm.utils.StateUtil;
import com.wellatro.tm.utils.ToastUtil;
import com.wellatro.tm.utils.UIHelper;
import com.wellatro.tm.utils.UtilImage;

import java.util.ArrayList;
import java.util.Date;

/**
 * 分享任务：取任务图片和可选的分享标题，选一个标题分享到微信好友或朋友圈，分享后上报给服务器。
 * intent 带 id（任务 encrypt_id）和 status（"1" 为进行中，其余为已结束）。
 */
public class HomeShareActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The task id from the intent, used in the title request, in the share entity and in the share
	 * report.
	 */
	protected String mId;
	protected String mStatus;

	private ImageView mIvImg;
	private ListView mLvTitle;
	private TextView mTvShare;

	private TaskTitleEntity mTaskTitle;
	private BaseAdapter mAdapter;
	/**
	 * Filled when the share button is tapped and read afterwards by the share dialog listener.
	 */
	private ShareEntity mShareEntity = new ShareEntity();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homeshare);
		mId = getIntent().getStringExtra("id");
		mStatus = getIntent().getStringExtra("status");
		findViews();
		initVars();
		setListeners();
	}

	@Override
	public void findViews() {
		super.findViews();
		mTitle = (TextView) findViewById(R.id.tv_common_actionbar);
		mLeftImg = (ImageView) findViewById(R.id.iv_common_actionbar_back);
		mIvImg = (ImageView) findViewById(R.id.iv_homeshare_img);
		mLvTitle = (ListView) findViewById(R.id.lv_homeshare_title);
		mTvShare = (TextView) findViewById(R.id.tv_homeshare_share);
	}

	@Override
	public void initVars() {
		super.initVars();
		mTitle.setText("分享得积分");
		mLeftImg.setImageResource(R.drawable.action_bar_left_back);
		mLeftImg.setVisibility(View.VISIBLE);
		// A finished task keeps its titles visible, but the share button is greyed out and
		// disabled.
		if (!canShare()) {
			mTvShare.setText("已结束");
			mTvShare.setBackgroundColor(0xffcccccc);
			mTvShare.setEnabled(false);
		}
		getTitles();
	}

	@Override
	public void setListeners() {
		super.setListeners();
		mLeftImg.setOnClickListener(this);
		mTvShare.setOnClickListener(this);
		// 单选：点中的标题变为选中，其余取消
		mLvTitle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				for (int i = 0; i < mTaskTitle.title_list.size(); i++) {
					// Setting every flag, not just the tapped one, keeps at most one title
					// checked.
					mTaskTitle.title_list.get(i).isChecked = i == position;
				}
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	/** 进行中的任务才能分享 */
	protected boolean canShare() {
		// Calling equals on the literal makes a missing status extra count as not shareable.
		return "1".equals(mStatus);
	}

	protected String getTitleUrl() {
		return NetU.getTaskShareTile(AppContext.config.uid, mId);
	}

	protected BaseAdapter newTitleAdapter(Context context, ArrayList<TaskTitleEntity.TaskTitle> titles) {
		return new TaskShareAdapter(context, titles);
	}

	/** 分享时用的标题文字，和列表显示的一致 */
	protected String getTitleText(TaskTitleEntity.TaskTitle title) {
		return title.name;
	}

	private void getTitles() {
		Ion.with(this).load(getTitleUrl()).asJsonObject().setCallback(new FutureCallback<JsonObject>() {
			@Override
			public void onCompleted(Exception e, JsonObject jsonObject) {
				if (jsonObject != null) {
					int status = jsonObject.get("status").getAsInt();
					if (status == 1) {
						// The whole response is parsed into the entity, which carries the task
						// picture, the task with its url, and the title list.
						mTaskTitle = new Gson().fromJson(jsonObject, TaskTitleEntity.class);
						ImageLoader.getInstance().displayImage(mTaskTitle.task_img, mIvImg,
								UtilImage.UILOptions_blank);
						mAdapter = newTitleAdapter(HomeShareActivity.this, mTaskTitle.title_list);
						mLvTitle.setAdapter(mAdapter);
					} else {
						StateUtil.State(status);
						ToastUtil.showShort(jsonObject.get("errorinfo").getAsString());
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_common_actionbar_back:
			finish();
			break;
		case R.id.tv_homeshare_share:
			TaskTitleEntity.TaskTitle checked = null;
			// mTaskTitle stays null until getTitles succeeds, so a tap before then finds no
			// checked title.
			if (mTaskTitle != null) {
				// The loop keeps the last checked title; the list handler allows only one anyway.
				for (TaskTitleEntity.TaskTitle title : mTaskTitle.title_list) {
					if (title.isChecked) {
						checked = title;
					}
				}
			}
			if (checked == null) {
				ToastUtil.showShort("请先选择分享标题");
				break;
			}
			// Title and content are both the chosen title text; the image and link come from the
			// loaded task.
			mShareEntity.shareTitle = getTitleText(checked);
			mShareEntity.shareContent = getTitleText(checked);
			mShareEntity.shareImg = mTaskTitle.task_img;
			mShareEntity.sharePath = mTaskTitle.task.url;
			mShareEntity.taskId = mId;
			// 空列表时对话框只显示微信好友和朋友圈
			UIHelper.showShareDialog(this, shareDialogListener, new ArrayList<String>(), "taskshare");
			break;
		}
	}

	View.OnClickListener shareDialogListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each dialog button carries the dialog in its tag, so the dialog can be closed before
			// sharing.
			Dialog currentDialog = (Dialog) v.getTag();
			currentDialog.dismiss();
			switch (v.getId()) {
			case R.id.layout_dialog_wxfriend:
				ShareUtil.shareWeiXinFriend(HomeShareActivity.this, mShareEntity, "task");
				// The report is sent right after the ShareUtil call returns; this code waits for
				// no result from the share itself.
				shareFeedBack(UIHelper.SHARE_PLATFORM_WXFRIEND);
				break;
			case R.id.layout_dialog_wxcircle:
				ShareUtil.shareWeiXinCircle(HomeShareActivity.this, mShareEntity, "task");
				shareFeedBack(UIHelper.SHARE_PLATFORM_WXCIRCLE);
				break;
			}
		}
	};

	/**
	 * 上报分享：sign = MD5(MD5(uid + dateline) + 密钥)，dateline 为秒；
	 * 手机号归属地和 IP 归属地取登录时存下的 test 配置
	 */
	private void shareFeedBack(int shareType) {
		String dateline = String.valueOf(new Date().getTime() / 1000);
		String sign = MD5.getMD5String(MD5.getMD5String(AppContext.config.uid + dateline) + "YOUR_SIGN_SALT");
		// Both values default to empty strings when the test preferences have never been written.
		String mobile = getSharedPreferences("test", MODE_PRIVATE).getString("mobile", "");
		String ipArea = getSharedPreferences("test", MODE_PRIVATE).getString("ip_area", "");
		// shareType is the UIHelper platform constant, converted to text for the request.
		Ion.with(this)
				.load(NetU.getShareFeedBack(mId, String.valueOf(shareType), sign, dateline, mobile, ipArea))
				.asJsonObject().setCallback(new FutureCallback<JsonObject>() {
					@Override
					public void onCompleted(Exception e, JsonObject jsonObject) {
						// A failed request is ignored, and the user sees no message for it.
						if (jsonObject != null) {
							int status = jsonObject.get("status").getAsInt();
							if (status == 1) {
								ToastUtil.showShort("分享成功");
							} else {
								StateUtil.State(status);
								ToastUtil.showShort(jsonObject.get("errorinfo").getAsString());
							}
						}
					}
				});
	}
}
