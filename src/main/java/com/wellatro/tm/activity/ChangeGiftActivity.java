/*
 * Shows gifts in a pull-to-refresh list that fills page by page: getData(true) reloads from page
 * 1, and getData(false) asks for the page after mCurrentPage and appends it. mGifts holds every
 * row shown, and the adapter is given that same list, so an item click looks up the gift id by its
 * position in it. A gift tap opens its detail screen, and the right action bar text opens the
 * exchange records.
 */
package com.wellatro.tm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.sellemex.widget.pullrefreshview.PullToRefreshBase;
import com.sellemex.widget.pullrefreshview.PullToRefreshListView;
import com.wellatro.tm.R;
import com.wellatro.tm.adapter.GiftListAdapter;
import com.wellatro.tm.entity.GiftEntity;
import com.wellatro.tm.utils.NetU;
import com.wellatro.tm.utils.StateUtil;
import com.wellatro.tm.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼品兑换：分页的礼品列表，点击进入礼品详情；右上角进入兑换记录
 */
public class ChangeGiftActivity extends BaseActivity implements View.OnClickListener {

	private PullToRefreshListView mPtrlv;
	private GiftListAdapter mAdapter;
	/**
	 * The last page that loaded with items; a refresh resets it to 1.
	 */
	private int mCurrentPage = 1;
	/** 当前显示的全部礼品，点击的位置对应这里 */
	private List<GiftEntity> mGifts = new ArrayList<GiftEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changegift_list);
		findViews();
		initVars();
		setListeners();
	}

	@Override
	public void findViews() {
		super.findViews();
		mTitle = (TextView) findViewById(R.id.tv_common_actionbar);
		mLeftImg = (ImageView) findViewById(R.id.iv_common_actionbar_back);
		mRightTv = (TextView) findViewById(R.id.tv_common_actionbar_right);
		mPtrlv = (PullToRefreshListView) findViewById(R.id.lv_gift_list);
	}

	@Override
	public void initVars() {
		super.initVars();
		mTitle.setText("礼品兑换");
		mLeftImg.setImageResource(R.drawable.action_bar_left_back);
		mLeftImg.setVisibility(View.VISIBLE);
		mRightTv.setText("兑换记录");
		mRightTv.setVisibility(View.VISIBLE);
		mPtrlv.setPullLoadEnabled(false);
		mPtrlv.setScrollLoadEnabled(true);
		// The first page is requested as soon as the screen is set up, before the listeners are
		// attached; the callback does not depend on them.
		getData(true);
	}

	@Override
	public void setListeners() {
		super.setListeners();
		mLeftImg.setOnClickListener(this);
		mRightTv.setOnClickListener(this);
		mPtrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getData(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getData(false);
			}
		});
		mPtrlv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ChangeGiftActivity.this, ChangeGiftDetailActivity.class);
				intent.putExtra("gift_id", mGifts.get(position).id);
				startActivity(intent);
			}
		});
	}

	/**
	 * isFresh 为 true 时重新取第一页，否则取下一页接在后面
	 */
	private void getData(final boolean isFresh) {
		// With mCurrentPage at 2, a pull-up asks for page 3.
		final int page = isFresh ? 1 : mCurrentPage + 1;
		Ion.with(this).load(NetU.getGiftList(String.valueOf(page))).asJsonObject()
				.setCallback(new FutureCallback<JsonObject>() {
					@Override
					public void onCompleted(Exception e, JsonObject jsonObject) {
						// Both refresh states are ended, because either kind of pull may have
						// started this request.
						mPtrlv.onPullDownRefreshComplete();
						mPtrlv.onPullUpRefreshComplete();
						if (jsonObject != null) {
							int status = jsonObject.get("status").getAsInt();
							if (status == 1) {
								List<GiftEntity> gifts = new Gson().fromJson(
										jsonObject.get("gift_list").getAsJsonArray(),
										new TypeToken<ArrayList<GiftEntity>>() {
										}.getType());
								// A refresh starts a new list, dropping earlier pages before the
								// first page is added.
								if (isFresh) {
									mGifts = new ArrayList<GiftEntity>();
									mCurrentPage = 1;
								} else if (gifts.isEmpty()) {
									// An empty next page leaves mCurrentPage as it is, so with
									// mCurrentPage at 2 and page 3 empty, the next pull-up asks
									// for page 3 again.
									ToastUtil.showShort("没有更多礼品了");
								} else {
									mCurrentPage = page;
								}
								mGifts.addAll(gifts);
								if (mAdapter == null) {
									mAdapter = new GiftListAdapter(ChangeGiftActivity.this, mGifts);
									mPtrlv.getRefreshableView().setAdapter(mAdapter);
								} else {
									// A refresh creates a new list object, so the adapter's list
									// reference is replaced here before notifying; otherwise it
									// would keep showing the old rows.
									mAdapter.mLists = mGifts;
									mAdapter.notifyDataSetChanged();
								}
							} else {
								// A rejected page keeps the current list and page number.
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
		case R.id.tv_common_actionbar_right:
			startActivity(new Intent(this, ChangeGiftRecord.class));
			break;
		}
	}
}
