/*
 * Shows one movie's screen: the title bar carries the movie name taken from the hosting activity's
 * intent, plus a back icon and a settings icon. initData asks the column endpoint for JSON. When
 * status is 1, it turns the "column" array into ColumnEntity objects and places a freshly built
 * MoviePager in the frame. Any other status is passed to StateUtil and reported with a long toast,
 * and a null response changes nothing.
 */
package com.wellatro.tm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sellemex.widget.screen.ScreenMainActivity;
import com.wellatro.tm.R;
import com.wellatro.tm.db.RedDotBean;
import com.wellatro.tm.entity.ColumnEntity;
import com.wellatro.tm.pager.MoviePager;
import com.wellatro.tm.utils.NetU;
import com.wellatro.tm.utils.StateUtil;
import com.wellatro.tm.utils.ToastUtil;

import java.util.ArrayList;

public class MovieFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * 栏目频道
	 */
	@ViewInject(R.id.home_frame)
	private FrameLayout mHomeFrame;

	@ViewInject(R.id.tv_common_actionbar)
	private TextView mTvTitle;

	// rank标签
	@ViewInject(R.id.iv_common_actionbar_back)
	private ImageView mImgRank;
	// person标签
	@ViewInject(R.id.common_action_bar_image_one)
	private ImageView mImgPerson;
	/**
	 * Read from the hosting activity's "movieName" extra and used only as the title text.
	 */
	private String movieName;

	/**
	 * Filled from the response's "column" array and handed to MoviePager, which builds one tab per
	 * entry.
	 */
	private ArrayList<ColumnEntity> mColumns;
	/**
	 * 转换
	 */
	private RedDotBean bean;

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.activity_homepage, null);
		ViewUtils.inject(this, view);
		Intent intent = getActivity().getIntent();
		movieName = (String) intent.getSerializableExtra("movieName");
		mTvTitle.setText(movieName);
		mImgRank.setImageResource(R.drawable.action_bar_left_back);
		mImgRank.setVisibility(View.VISIBLE);

		mImgPerson.setImageResource(R.drawable.personal_setting_image);
		mImgPerson.setVisibility(View.VISIBLE);
		mImgRank.setOnClickListener(this);
		mImgPerson.setOnClickListener(this);

		return view;
	}

	@Override
	public void initData(Bundle savedInstanceState) {

		// 请求栏目数据
		Ion.with(this).load(NetU.getColumn()).asJsonObject().setCallback(new FutureCallback<JsonObject>() {
			@Override
			public void onCompleted(Exception e, JsonObject json) {
				if (null != json) {
					int status = json.get("status").getAsInt();
					// A response is used only when its status is 1; for example, status 0 goes to
					// StateUtil and the toast and leaves the frame as it was.
					if (status == 1) {
						// 获取栏目的json串
						mColumns = new Gson().fromJson(json.get("column").getAsJsonArray(), new TypeToken<ArrayList<ColumnEntity>>() {
						}.getType());
						// 获取新闻红点小圆点标签
						Gson gson = new Gson();
						// The whole response is parsed a second time into RedDotBean, which picks
						// out the fields it declares from the same JSON.
						bean = gson.fromJson(json.toString(), RedDotBean.class);
						// Clearing the frame first keeps a second successful response from
						// stacking another pager on top of the old one.
						mHomeFrame.removeAllViews();
						MoviePager moviePager = new MoviePager(context, mColumns);
						mHomeFrame.addView(moviePager.getRootView());
						// The pager's view is attached before initData, which then builds the tabs
						// and loads the current one.
						moviePager.initData();

					} else {
						StateUtil.State(status);
						ToastUtil.showLong("数据获取失败！");
					}
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_common_actionbar_back:
			// The left icon acts as back and closes the hosting activity.
			getActivity().finish();
			break;
		case R.id.common_action_bar_image_one:
			// The right icon opens ScreenMainActivity and then closes the current activity, so
			// pressing back there does not return to this movie.
			Intent intent = new Intent(getActivity(), ScreenMainActivity.class);
			startActivity(intent);
			getActivity().finish();
			break;
		default:
			break;
		}
	}

}
