/*
 * Shows an income ranking list plus a row with the current user's own rank. initVars hides that
 * row and calls loadData. loadData shows a progress hud and fetches the ranking for the configured
 * uid. On status 1 it parses the whole response into RankListEntity, builds a fresh adapter from
 * its ranking list, and fills and shows the self-rank row. Tapping the row can start LoginActivity
 * for result with request code 0, and a RESULT_OK return calls loadData again.
 */
package com.wellatro.tm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.sellemex.widget.FontCustom;
import com.wellatro.tm.AppContext;
import com.wellatro.tm.R;
import com.wellatro.tm.U;
import com.wellatro.tm.adapter.Adapter_rank_list;
import com.wellatro.tm.entity.RankListEntity;
import com.wellatro.tm.utils.LoginUtil;
import com.wellatro.tm.utils.NetU;
import com.wellatro.tm.utils.StateUtil;
import com.wellatro.tm.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class RankActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout mLayoutSelfRank;
    private TextView mTvSelfRank;
    private ListView mRankList;

    private Adapter_rank_list mAdapterRank;
    private List<RankListEntity.Rank> mRankData = new ArrayList<RankListEntity.Rank>();
    private RankListEntity mRanks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank);
        findViews();
        initVars();
        setListeners();
    }

    @Override
    public void findViews() {
        super.findViews();
        mLeftImg = (ImageView) findViewById(R.id.iv_common_actionbar_back);
        mTitle = (TextView) findViewById(R.id.tv_common_actionbar);
        mLayoutSelfRank = (LinearLayout) findViewById(R.id.layout_myself_rank);
        mTvSelfRank = (TextView) findViewById(R.id.tv_myself_rank);
        mRankList = (ListView) findViewById(R.id.list_rank);
        FontCustom.applyFont(getBaseContext(), findViewById(R.id.layout_rank_fonts), "fonts/FZLTX2.ttf");
    }

    @Override
    public void initVars() {
        super.initVars();
        mLeftImg.setImageResource(R.drawable.action_bar_left_back);
        mLeftImg.setVisibility(View.VISIBLE);
        mTitle.setText("收入排行榜");

        // Kept hidden until a successful response fills it, so it is not shown with empty text.
        mLayoutSelfRank.setVisibility(View.GONE);

        loadData();
    }

    @Override
    public void setListeners() {
        super.setListeners();
        mLeftImg.setOnClickListener(this);
        mLayoutSelfRank.setOnClickListener(this);
    }

    /**
     * 获取收入排行榜
     */
    public void loadData() {
        U.showHud(this, "正在获取数据");
        Ion.with(this).load(NetU.getRankingList(AppContext.config.uid)).asJsonObject().setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject jsonObject) {
                // The hud is dismissed on every completion before any check, so a null response
                // does not leave it on screen.
                U.disHud();
                if (jsonObject != null) {
                    int status = jsonObject.get("status").getAsInt();
                    // Any status other than 1 goes to StateUtil.State and shows a failure toast;
                    // the list and self-rank row keep whatever they showed before.
                    if (status != 1) {
                        StateUtil.State(status);
                        ToastUtil.showLong("数据获取失败！");
                    } else {
                        mRanks = new Gson().fromJson(jsonObject, RankListEntity.class);
                        mRankData = mRanks.getRanking();
                        // Each successful load builds a new adapter rather than updating the old
                        // one, so a reload after login replaces the whole list.
                        mAdapterRank = new Adapter_rank_list(RankActivity.this, mRankData);
                        mRankList.setAdapter(mAdapterRank);
                        mLayoutSelfRank.setVisibility(View.VISIBLE);

                        // A null or empty user_ranking shows the login prompt. Otherwise the rank
                        // and total income are wrapped in HTML font-color spans. For example,
                        // ranking "5" and all_money "12.50" render as "...5...￥12.50" with both
                        // values coloured.
                        if (TextUtils.isEmpty(mRanks.getUser_ranking())) {
                            mTvSelfRank.setText("您还没有登录，点击登录");
                        } else {
                            mTvSelfRank.setText(Html.fromHtml("我当前排在<font color=#fc4043>" + mRanks.getUser_ranking() + "</font>位          " + "累计收入：<font color=#fc4043>￥" + mRanks.getAll_money() + "</font>"));
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_myself_rank:
                // LoginActivity is started only when LoginUtil.isLogin() returns true, with "rank"
                // as the login_type extra.
                if (LoginUtil.isLogin()) {
                    Intent intent = new Intent();
                    intent.putExtra("login_type", "rank");
                    intent.setClass(this, LoginActivity.class);
                    // Request code 0 is the case onActivityResult checks before reloading.
                    startActivityForResult(intent, 0);
                }
                break;
            case R.id.iv_common_actionbar_back:
                finish();
                break;
            default:
                break;

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and other request codes are ignored; only code 0 with RESULT_OK
        // reloads.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    loadData();
                    break;
            }
        }
    }
}
