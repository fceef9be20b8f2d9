/*
 * Shows the current user's gift-exchange records in a pull-to-refresh list and opens a detail
 * screen for a tapped record. onCreate calls findViews, initVars and setListeners in that order.
 * initVars starts the first load, and pulling down starts the same fresh load again. getData
 * fetches one page of records with Ion and parses the "record" array with Gson. It then either
 * builds the adapter once or gives the existing adapter the new list and notifies it, so mLists
 * and the adapter always hold the same parsed list after a success.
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
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.sellemex.widget.pullrefreshview.PullToRefreshBase;
import com.sellemex.widget.pullrefreshview.PullToRefreshListView;
import com.wellatro.tm.AppContext;
import com.wellatro.tm.R;
import com.wellatro.tm.adapter.GiftRecordAdapter;
import com.wellatro.tm.entity.GiftRecordEntity;
import com.wellatro.tm.utils.NetU;
import com.wellatro.tm.utils.StateUtil;
import com.wellatro.tm.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ChangeGiftRecord extends BaseActivity implements
		View.OnClickListener {

	private PullToRefreshListView mPtrlv;
	private GiftRecordAdapter mAdapter;
	/**
	 * Page number sent, as a string, with each request; getData(true) sets it back to 1 first.
	 */
	private int mCurrentPage = 1;
	/**
	 * Holds the most recently parsed records; after a success, mLists and the adapter's list are
	 * set to this same object.
	 */
	private ArrayList<GiftRecordEntity> mGiftRecords = new ArrayList<GiftRecordEntity>();
	/**
	 * The adapter is built over this list on the first successful load, and item clicks index into
	 * it. Each successful response replaces it, as it replaces the adapter's list.
	 */
	private List<GiftRecordEntity> mLists = new ArrayList<GiftRecordEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changegiftrecord);

		// findViews must run first, because initVars and setListeners use the views it assigns.
		findViews();
		initVars();
		setListeners();
	}

	@Override
	public void findViews() {
		super.findViews();
		mTitle = (TextView) findViewById(R.id.tv_common_actionbar);
		mLeftImg = (ImageView) findViewById(R.id.iv_common_actionbar_back);

		mPtrlv = (PullToRefreshListView) findViewById(R.id.lv_giftrecord);
	}

	@Override
	public void initVars() {
		super.initVars();
		mTitle.setText("兑换记录");
		mLeftImg.setImageResource(R.drawable.action_bar_left_back);
		mLeftImg.setVisibility(View.VISIBLE);

		// The first load is a fresh one, so it asks for page 1.
		getData(true);
	}

	@Override
	public void setListeners() {
		super.setListeners();

		mLeftImg.setOnClickListener(this);
		mPtrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getData(true);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}
		});

		mPtrlv.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(ChangeGiftRecord.this,
								ChangeGiftDetailActivity.class);
						// The tapped row's position indexes mLists directly, and that record's
						// gift_id goes to the detail screen under the extra key "gift_id".
						intent.putExtra("gift_id", mLists.get(position).gift_id);
						startActivity(intent);
					}
				});
	}

	/**
	 * Runs asynchronously, and the list is only touched in the callback. When no JSON object
	 * arrives, the callback does nothing at all.
	 */
	protected void getData(final boolean isFresh) {
		if (isFresh)
			mCurrentPage = 1;
		Ion.with(this)
				.load(NetU.getGiftRecord(AppContext.config.uid,
						mCurrentPage + ""))
				.asJsonObject()
				.setCallback(new FutureCallback<JsonObject>() {

					@Override
					public void onCompleted(Exception e,
							JsonObject jsonObject) {
						if (jsonObject != null) {
							int status = jsonObject.get("status")
									.getAsInt();

							// Any status other than 1 goes to StateUtil.State, and the server's
							// errorinfo text is shown as a toast. The refresh indicators are
							// stopped as well.
							if (status != 1) {
								StateUtil.State(status);
								mPtrlv.onPullDownRefreshComplete();
								mPtrlv.onPullUpRefreshComplete();

								String errrorinfo = jsonObject
										.get("errorinfo").getAsString();

								ToastUtil.showShort(errrorinfo);
							} else {
								JsonArray jsonarray = jsonObject.get("record")
										.getAsJsonArray();
								// Gson builds a new list from the "record" array, so an empty
								// array gives an empty list and the rows clear.
								mGiftRecords = new Gson().fromJson(
										jsonarray,
										new TypeToken<ArrayList<GiftRecordEntity>>() {
										}.getType());

								mLists = mGiftRecords;

								// The adapter is created only on the first successful load; later
								// loads keep it and replace its mLists field before notifying.
								if (mAdapter == null) {
									mAdapter = new GiftRecordAdapter(ChangeGiftRecord.this,mLists);
									mPtrlv.getRefreshableView().setAdapter(
											mAdapter);
								} else {
									mAdapter.mLists = mGiftRecords;
									mAdapter.notifyDataSetChanged();
								}

								mPtrlv.onPullDownRefreshComplete();
								mPtrlv.onPullUpRefreshComplete();
							}
						}
					}
				});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_common_actionbar_back:
			finish();
			break;
		}
	}
}
