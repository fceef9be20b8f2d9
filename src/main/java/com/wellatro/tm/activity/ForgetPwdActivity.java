/*
 * Resets a password in two steps: requesting an SMS code for a phone number, then submitting the
 * phone, code and new password. The send button becomes unclickable on tap and is re-enabled only
 * by a Handler message, either when the 60-second countdown reaches 0 or when the code request
 * fails. A background thread and the network callbacks reach the UI through the static mHandler
 * created in initVars. Message what 0 is a countdown tick whose arg1 holds the seconds left, and
 * what 1 resets the button at once. The back key sets time to 0 so the countdown loop stops.
 */
package com.wellatro.tm.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.wellatro.tm.R;
import com.wellatro.tm.utils.NetU;
import com.wellatro.tm.utils.StateUtil;
import com.wellatro.tm.utils.ToastUtil;

/**
 * 找回密码
 *
 */
public class ForgetPwdActivity extends BaseActivity implements Handler.Callback, View.OnClickListener{
    private EditText mEtPhone;
    private EditText mEtCode;
    private EditText mEtPwd;
    private TextView mTvConfirm;
    private Button mBtnSendCode;
    /**
     * Seconds left in the countdown; the background thread and onKeyDown both write it.
     */
    private int time;
    /**
     * Static, so it is shared by every instance; each initVars replaces it, and messages go to the
     * newest instance's handleMessage.
     */
    private static Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpwd);
        findViews();
        initVars();
        setListeners();
    }

    @Override
    public void findViews() {
        super.findViews();
        mTitle = (TextView) findViewById(R.id.tv_common_actionbar);
        mLeftImg = (ImageView) findViewById(R.id.iv_common_actionbar_back);
        mEtPhone = (EditText) findViewById(R.id.et_forgerpwd_username);
        mEtCode = (EditText) findViewById(R.id.et_forget_code);
        mBtnSendCode = (Button) findViewById(R.id.tv_forget_send_code);
        mEtPwd = (EditText) findViewById(R.id.et_forget_pwd);
        mTvConfirm = (TextView) findViewById(R.id.tv_forgetpwd);
    }

    @Override
    public void initVars() {
        super.initVars();
        mTitle.setText("找回密码");
        mLeftImg.setImageResource(R.drawable.action_bar_left_back);
        mLeftImg.setVisibility(View.VISIBLE);
        // Created on the UI thread during onCreate, so its callback runs there, which makes it
        // safe for the worker thread to post button updates through it.
        mHandler = new Handler(this);
    }

    @Override
    public void setListeners() {
        super.setListeners();
        mLeftImg.setOnClickListener(this);
        mBtnSendCode.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case  R.id.tv_forget_send_code:
                String phone =mEtPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showShort("请先输入手机号");
                } else {
                    // Disabling the button before the request blocks repeat sends while it is in
                    // flight; only a handler message makes it clickable again.
                    mBtnSendCode.setClickable(false);
                    sendCode(phone);
                }
                break;
            case R.id.tv_forgetpwd:
                String mRegPhone = mEtPhone.getText().toString().trim();
                String mRegCode = mEtCode.getText().toString().trim();
                String mRegPwd = mEtPwd.getText().toString().trim();
                // Each field is checked in order and only the first empty one is reported.
                if (TextUtils.isEmpty(mRegPhone)) {
                    ToastUtil.showShort("请先输入手机号");
                } else if (TextUtils.isEmpty(mRegCode)) {
                    ToastUtil.showShort("请先输入验证码");
                } else if (TextUtils.isEmpty(mRegPwd)) {
                     ToastUtil.showShort("请先输入密码");
                } else {
                    forgetPwd(mRegPhone,mRegCode,mRegPwd);
                }
                break;
            case  R.id.iv_common_actionbar_back:
                finish();
                break;
        }
    }

    private void forgetPwd(String phone,String code,String pwd){
        Ion.with(this).load(NetU.getForgetPwd())
                .setMultipartParameter("user_mobile",phone)
                .setMultipartParameter("user_code",code)
                .setMultipartParameter("user_pwd",pwd)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>(){
            @Override
            public void onCompleted(Exception e, JsonObject jsonObject) {
                // A null response does nothing, so the user can simply tap confirm again.
                if (jsonObject != null) {
                    int status = jsonObject.get("status").getAsInt();
                    StateUtil.State(status);
                    // Any status other than 1 counts as failure and shows a generic toast; success
                    // closes the screen.
                    if (status != 1) {
                        StateUtil.State(status);
                        ToastUtil.showLong("找回密码失败");
                    } else {
                        ToastUtil.showShort("找回密码成功");
                        finish();
                    }
                }
            }
        });
    }

    private void sendCode(String phone) {
        Ion.with(this)
                .load(NetU.getForgetCode())
                .setMultipartParameter("user_mobile", phone)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject jsonObject) {
                        // With no response there is no countdown, so a what-1 message restores the
                        // button right away.
                        if(jsonObject == null) {
                            Message msg = new Message();
                            msg.what = 1;
                            mHandler.sendMessage(msg);
                        }else {
                            int status = jsonObject.get("status").getAsInt();
                            StateUtil.State(status);
                            // Statuses 120 and 121 get specific toasts and a button reset; every
                            // other status starts the countdown.
                            if(status == 120){
                                ToastUtil.showLong("该手机号未注册");
                                Message msg = new Message();
                                msg.what = 1;
                                mHandler.sendMessage(msg);
                            }else if(status == 121){
                                ToastUtil.showLong("修改密码失败");
                                Message msg = new Message();
                                msg.what = 1;
                                mHandler.sendMessage(msg);
                            } else{
                                countDown();
                            }
                        }
                    }
                });
    }

    @SuppressLint("NewApi")
    private void countDown() {
        // Starts at 60 to match the label set here.
        time = 60;
        mBtnSendCode.setBackground(getResources().getDrawable(R.drawable.color_gray_corner));
        mBtnSendCode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mBtnSendCode.setText("发送验证码(60)");

        // Each pass sleeps one second, decrements and posts the new value, so the ticks run 59
        // down to 0 and the final 0 tick restores the button.
        new Thread(new Runnable() {
            public void run() {
                while (time > 0) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    time--;
                    Message msg = new Message();
                    msg.what = 0;
                    msg.arg1 = time;
                    mHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    @SuppressLint("NewApi")
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                String text = "发送验证码(" + msg.arg1 + ")";
                mBtnSendCode.setText(text);
                // At 0, the plain label, blue background and clickability are restored, replacing
                // the "(0)" text set just above.
                if (msg.arg1 == 0) {
                    mBtnSendCode.setBackground(getResources().getDrawable(R.drawable.color_blue_corner));
                    mBtnSendCode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    mBtnSendCode.setClickable(true);
                    mBtnSendCode.setText("发送验证码");
                }
                break;

            // Unlike the zero tick, this leaves the background alone, since it is sent only when
            // no countdown has changed it.
            case 1:
                mBtnSendCode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                mBtnSendCode.setClickable(true);
                mBtnSendCode.setText("发送验证码");
                break;
        }
        // Returning false means Handler's own handleMessage also runs after this callback.
        return false;
    }


    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled, not held-key repeats. Zeroing time ends the
        // countdown loop once its current sleep finishes.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            time = 0;
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
