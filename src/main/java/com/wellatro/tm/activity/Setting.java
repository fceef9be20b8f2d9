/*
 * Settings screen with rows for clearing the cache, feedback, an update check, an about page and
 * signing out. initVars fills in the cache size and version labels, and onClick dispatches on the
 * tapped row's id. The sign-out row first requires a network connection, then either opens
 * LoginActivity or calls exitlogin. exitlogin asks the server to log out the current uid. On
 * status 1 it resets the shared AppContext config and user info, deletes the first stored
 * ConfigEntity row, and restarts at MainActivity.
 */
package com.wellatro.tm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.sellemex.widget.FontCustom;
import com.umeng.fb.FeedbackAgent;
import com.wellatro.tm.AppContext;
import com.wellatro.tm.R;
import com.wellatro.tm.U;
import com.wellatro.tm.entity.ConfigEntity;
import com.wellatro.tm.entity.UserInfoEntity;
import com.wellatro.tm.utils.DataCleanManager;
import com.wellatro.tm.utils.HttpUtil;
import com.wellatro.tm.utils.LoginUtil;
import com.wellatro.tm.utils.NetU;
import com.wellatro.tm.utils.ToastUtil;
import com.wellatro.tm.utils.UIHelper;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * 描述：设置页面
 */
public class Setting extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private RelativeLayout mLayoutSettingClear;
    private RelativeLayout mLayoutSettingFeedBack;
    private RelativeLayout mLayoutSettingUpdateVersion;
    private RelativeLayout mLayoutSettingAbout;
    private RelativeLayout mLayoutSettingExitLogin;
    private TextView mTvCache;
    private TextView mTvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_setting);
        findViews();
        initVars();
        setListeners();
    }

    @Override
    public void findViews() {
        super.findViews();
        mTitle = (TextView) findViewById(R.id.tv_common_actionbar);
        mLeftImg = (ImageView) findViewById(R.id.iv_common_actionbar_back);
        mLayoutSettingClear = (RelativeLayout) findViewById(R.id.layout_setting_clear);
        mLayoutSettingFeedBack = (RelativeLayout) findViewById(R.id.layout_setting_feedback);
        mLayoutSettingUpdateVersion = (RelativeLayout) findViewById(R.id.layout_setting_updateversion);
        mLayoutSettingAbout = (RelativeLayout) findViewById(R.id.layout_setting_about);
        mLayoutSettingExitLogin = (RelativeLayout) findViewById(R.id.layout_setting_exitlogin);
        mTvCache = (TextView) findViewById(R.id.tv_clear);
        mTvVersion = (TextView) findViewById(R.id.tv_updateversion);
        LinearLayout layout = (LinearLayout) findViewById(R.id.layout_setting_fonts);
        FontCustom.applyFont(getBaseContext(), findViewById(R.id.layout_setting_fonts), "fonts/FZLTX2.ttf");

    }

    @Override
    public void initVars() {
        super.initVars();
        mTitle.setText("设置");
        mLeftImg.setImageResource(R.drawable.action_bar_left_back);
        mLeftImg.setVisibility(View.VISIBLE);
        // setCache and setVersion write to mTvCache and mTvVersion, so initVars must run after
        // findViews.
        setCache();
        setVersion();
    }

    @Override
    public void setListeners() {
        super.setListeners();
        mLeftImg.setOnClickListener(this);
        mLayoutSettingClear.setOnClickListener(this);
        mLayoutSettingFeedBack.setOnClickListener(this);
        mLayoutSettingUpdateVersion.setOnClickListener(this);
        mLayoutSettingAbout.setOnClickListener(this);
        mLayoutSettingExitLogin.setOnClickListener(this);
    }

    public void setCache() {
        // Any exception while measuring the cache directory is printed and the label keeps its
        // previous text.
        try {
            String cache = DataCleanManager.getCacheSize(getCacheDir());
            mTvCache.setText(cache);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setVersion() {
        // For a version name of "2.1" the label reads "当前版本V2.1".
        String version = "当前版本V" + UIHelper.getVersionName(this);
        mTvVersion.setText(version);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_setting_clear:
                // Clears application data with an empty string argument, then deletes a fixed
                // absolute folder path with true passed. setCache runs last so the label shows the
                // size after deletion.
                DataCleanManager.cleanApplicationData(this, "");
                DataCleanManager.deleteFolderFile("/data/data/com.sellemex.yidiantuimeng/cache/ion", true);
                setCache();
                break;

            case R.id.layout_setting_feedback:
                // Opens the Umeng feedback screen; nothing comes back to this activity.
                FeedbackAgent agent = new FeedbackAgent(this);
                agent.startFeedbackActivity();
                break;

            case R.id.layout_setting_updateversion:
                // Runs the Baidu auto-update SDK's UI flow; the callback's onCheckComplete has an
                // empty body, so nothing happens here after the check.
                BDAutoUpdateSDK.uiUpdateAction(getBaseContext(), new MyUICheckUpdateCallback());
                break;

            case R.id.layout_setting_about:
                Intent intent = new Intent();
                intent.setClass(Setting.this, AboutActivity.class);
                startActivity(intent);
                break;

            case R.id.layout_setting_exitlogin:
                // Without a connection only a toast is shown and neither login nor logout runs.
                if (HttpUtil.isConnectingToInternet()) {
                    if (LoginUtil.isLogin()) {
                        // This intent is the variable declared in the about case, since switch
                        // cases share one scope; it is assigned a new Intent here.
                        intent = new Intent();
                        intent.putExtra("login_type", "person");
                        intent.setClass(this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        // exitlogin runs only when LoginUtil.isLogin() returns false.
                        exitlogin();
                    }
                } else {
                    ToastUtil.showLong("请检查您的网络");

                }

                break;
            case R.id.iv_common_actionbar_back:
                this.finish();
                break;
            default:
                break;
        }

    }

    /**
     * 退出当前账号
     */
    public void exitlogin() {
        Ion.with(this).load(NetU.exitlogin(AppContext.config.uid)).asJsonObject().setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject jsonObject) {
                // A null response, as on a failed request where e is not inspected, does nothing.
                if (jsonObject != null) {
                    int status = jsonObject.get("status").getAsInt();
                    if (status == 1) {
                        try {
                            // 清空配置信息
                            ConfigEntity configEntity = new ConfigEntity();
                            UserInfoEntity mInfoEntity = new UserInfoEntity();
                            // Replaces the global config and user info with new entities, so later
                            // reads of AppContext.config see the new object instead of the
                            // signed-in values.
                            AppContext.config = configEntity;
                            AppContext.mUserInfoEntity = mInfoEntity;
                            // Deletes only the first stored config row. An empty table makes
                            // get(0) throw IndexOutOfBoundsException, which this SQLException
                            // catch does not handle, though the finally block still runs first.
                            ArrayList<ConfigEntity> configs = (ArrayList) U.daoConfig.queryForAll();
                            U.daoConfig.delete(configs.get(0));
                        } catch (SQLException e1) {
                            e1.printStackTrace();
                        } finally {
                            // The finally block runs whether or not the row delete succeeded, so a
                            // status-1 logout always opens MainActivity and closes this screen.
                            Intent intent = new Intent(Setting.this, MainActivity.class);
                            Setting.this.startActivity(intent);
                            Setting.this.finish();
                        }
                    } else {
                        // Any other status shows the server's "errorinfo" text as a toast and
                        // leaves the stored config as it was.
                        String error = jsonObject.get("errorinfo").getAsString();
                        ToastUtil.showLong(error);
                    }
                }
            }
        });
    }

    /**
     * Passed to the update SDK by the update row; it takes no action when the check completes.
     */
    public class MyUICheckUpdateCallback implements UICheckUpdateCallback {

        @Override
        public void onCheckComplete() {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
