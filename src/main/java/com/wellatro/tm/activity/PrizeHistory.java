/*
 * Shows the user's prize-draw records in a pull-to-refresh list, with a radio group that switches
 * between two record types. onCreate sets the content layout and inflates a separate header
 * layout. It injects the annotated radio fields from that header, then runs findViews, initVars
 * and setListeners in that order, and initVars makes the first request with type 1. Each request
 * sends the user id and type to the lottery-list endpoint and parses the "data" array into
 * PrizeTaskEntity objects. It then either builds the adapter and attaches the header once, or
 * swaps the adapter's list and refreshes it.
 */
package com.wellatro.tm.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sellemex.widget.pullrefreshview.PullToRefreshListView;
import com.wellatro.tm.AppContext;
import com.wellatro.tm.R;
import com.wellatro.tm.adapter.Prize_history_Adapter;
import com.wellatro.tm.entity.PrizeTaskEntity;
import com.wellatro.tm.utils.NetU;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：夺宝历史记录页面
 */
public class PrizeHistory extends BaseActivity implements
        View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private Prize_history_Adapter mAdapter;
    private PullToRefreshListView mPtrlv;
    private LinearLayout roolView;
    /**
     * Type codes sent as the second argument to NetU.getLotteryList: 1 is requested on start and
     * for task_ing, 2 for task_finish.
     */
    private int Winning = 1;
    private int Notwinning = 2;
    /**
     * Holds the last parsed list; each response replaces it whole rather than appending to it.
     */
    private List<PrizeTaskEntity> mPrizeTasks = new ArrayList<PrizeTaskEntity>();
    @ViewInject(R.id.task_radio)
    private RadioGroup mTaskGroup;
    @ViewInject(R.id.task_ing)
    private RadioButton task_ing;
    @ViewInject(R.id.task_finish)
    private RadioButton task_finish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changegift_history);
        roolView = (LinearLayout) View.inflate(this, R.layout.activity_prizehistory, null);
        // Injection reads from roolView because the radio views live in the header layout, not the
        // content view; setListeners needs mTaskGroup set here.
        ViewUtils.inject(this, roolView);
        // initVars uses mTitle and mLeftImg, so findViews must run first.
        findViews();
        initVars();
        setListeners();

    }


    @Override
    public void findViews() {
        super.findViews();
        mPtrlv = (PullToRefreshListView) findViewById(R.id.lv_gift);
        mTitle = (TextView) findViewById(R.id.tv_common_actionbar);
        mLeftImg = (ImageView) findViewById(R.id.iv_common_actionbar_back);
    }

    @Override
    public void setListeners() {
        super.setListeners();
        mTaskGroup.setOnCheckedChangeListener(this);
        mLeftImg.setOnClickListener(this);
    }

    @Override
    public void initVars() {
        super.initVars();
        mTitle.setText("夺宝历史");
        mLeftImg.setVisibility(View.VISIBLE);
        mLeftImg.setImageResource(R.drawable.action_bar_left_back);
        getHistory(Winning);
    }

    private void getHistory(final int history) {
        Ion.with(this).load(NetU.getLotteryList(AppContext.config.uid, String.valueOf(history))).asJsonObject().setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject jsonObject) {
                System.out.println("=========jsonObject" + jsonObject);
                if (jsonObject != null) {
                    // A missing or non-array "data" leaves mPrizeTasks unchanged, so the items
                    // from the previous tab stay shown. A null jsonObject (for example on a failed
                    // request, where e is not inspected) does nothing.
                    JsonArray jsonArray = jsonObject.has("data") && jsonObject.get("data").isJsonArray() ? jsonObject.getAsJsonArray("data") : null;
                    if (jsonArray != null) {
                        mPrizeTasks = new Gson().fromJson(jsonArray, new TypeToken<ArrayList<PrizeTaskEntity>>() {
                        }.getType());
                    }
                    // Only the first usable response takes this branch, so the header is added
                    // once. It is added before setAdapter as ListView expects.
                    if (mAdapter == null) {
                        mAdapter = new Prize_history_Adapter(PrizeHistory.this, mPrizeTasks);
                        mPtrlv.getRefreshableView().addHeaderView(roolView);
                        mPtrlv.getRefreshableView().setAdapter(mAdapter);
                    } else {
                        // Later responses assign the adapter's public list field directly and then
                        // notify it, reusing the same adapter and header.
                        mAdapter.mLists = mPrizeTasks;
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids other than the two buttons fall to default and send no request.
        switch (checkedId) {
            case R.id.task_ing:
                getHistory(Winning);
                break;

            case R.id.task_finish:
                getHistory(Notwinning);
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_common_actionbar_back:
                PrizeHistory.this.finish();
                break;
            default:
                break;
        }

    }

}
