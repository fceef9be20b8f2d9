/*
 * Shows the first page of reviews for the movie whose id MovieDetailActivity.movieId holds when
 * the screen opens. onCreate looks up the views, attaches the back listener, then sets the title
 * and starts the request. That order matters, because initVars and the request callback use the
 * views found first. The back arrow closes the screen.
 */
package com.wellatro.tm.movie;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.wellatro.tm.R;
import com.wellatro.tm.activity.BaseActivity;
import com.wellatro.tm.activity.MovieDetailActivity;
import com.wellatro.tm.adapter.MovieReviewAlladapter;
import com.wellatro.tm.entity.MovieCriticismEntity;
import com.wellatro.tm.utils.NetU;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论: the reviews of the movie open on the detail screen (MovieDetailActivity.movieId), opened
 * from the comment button of a review row.
 */
public class CommentActivity extends BaseActivity implements View.OnClickListener {

	private ListView comment_list;
	private List<MovieCriticismEntity> mLists = new ArrayList<MovieCriticismEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_movie_comment);
		findViews();
		setListeners();
		initVars();
	}

	@Override
	public void findViews() {
		super.findViews();
		mTitle = (TextView) findViewById(R.id.tv_common_actionbar);
		mLeftImg = (ImageView) findViewById(R.id.iv_common_actionbar_back);
		comment_list = (ListView) findViewById(R.id.comment_list);
	}

	@Override
	public void setListeners() {
		super.setListeners();
		mLeftImg.setOnClickListener(this);
	}

	@Override
	public void initVars() {
		super.initVars();
		mTitle.setText("评论");
		mLeftImg.setVisibility(View.VISIBLE);
		mLeftImg.setImageResource(R.drawable.action_bar_left_back);
		// The request is sent once per onCreate. Its reply fills the list later, when the callback
		// runs.
		getComments();
	}

	private void getComments() {
		// With pageId 0 and pageSize 10, only the first ten reviews are asked for; nothing here
		// loads later pages.
		Ion.with(this).load(NetU.getFilmCriticism(MovieDetailActivity.movieId, 0, 10)).asJsonObject()
				.setCallback(new FutureCallback<JsonObject>() {
					@Override
					public void onCompleted(Exception e, JsonObject jsonObject) {
						// A failed request arrives with no object, and the screen then stays
						// empty.
						if (jsonObject == null) {
							return;
						}
						// result "1" means there are no reviews; otherwise datas holds them.
						if (!jsonObject.get("result").getAsString().equals("1")) {
							// When result is not "1", the reply must carry datas as an array of
							// review objects. Gson maps each one onto MovieCriticismEntity fields
							// by name.
							JsonArray array = jsonObject.get("datas").getAsJsonArray();
							mLists = new Gson().fromJson(array, new TypeToken<ArrayList<MovieCriticismEntity>>() {
							}.getType());
							// A new adapter is built on the new list, because mLists has just been
							// replaced rather than filled.
							comment_list.setAdapter(new MovieReviewAlladapter(CommentActivity.this, mLists));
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
		default:
			break;
		}
	}

}
