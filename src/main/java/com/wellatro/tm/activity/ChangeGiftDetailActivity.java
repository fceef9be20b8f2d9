/*
 * Shows the details of one redeemable gift and lets the user redeem it through a dialog. The gift
 * id comes from the launching intent, and onCreate runs findViews, initVars and setListeners in
 * that order; initVars starts the detail request, whose response fills the static
 * mGiftDetailEntity and is rendered by updateView. Tapping the redeem button computes a time-based
 * signature into static fields, compares the gift price with the user's remaining points, then
 * builds a dialog for the image captcha, the SMS code request (with a 120-second countdown) and
 * the final submission. A successful submission shows a success dialog and reloads the user info
 * kept in AppContext, which later price checks read.
 */
package com.wellatro.tm.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wellatro.tm.AppContext;
import com.wellatro.tm.R;
import com.wellatro.tm.entity.GiftDetailEntity;
import com.wellatro.tm.entity.UserInfoEntity;
import com.wellatro.tm.utils.LogUtil;
import com.wellatro.tm.utils.NetU;
import com.wellatro.tm.utils.StateUtil;
import com.wellatro.tm.utils.ToastUtil;
import com.wellatro.tm.utils.UIHelper;
import com.wellatro.tm.utils.UtilImage;

import java.util.Date;

/**
 * 礼品换购详情
 */
public class ChangeGiftDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set to the current activity in onCreate; upChangeCash uses it both as the Ion context and as
     * the host of the success dialog.
     */
    public static Context mContext;

    private ImageView mGiftDetailImg;

    private TextView mGiftDetailMoney;

    private TextView mGiftDetailConfirm;

    private TextView mGiftDetailIntro;

    /**
     * Read from the "gift_id" intent extra before initVars runs, because getDetail builds its URL
     * from it.
     */
    private String mGiftId;

    private TextView gift_name;

    private TextView shengyu_num;

    private TextView start_end;

    /**
     * Filled only when the detail request answers with status 1, so it stays null until then;
     * onClick checks for null before opening the redeem dialog.
     */
    public static GiftDetailEntity mGiftDetailEntity;

    /**
     * 申请成功，确定
     */
    static View.OnClickListener changecashsuccessOnclick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Reads the Dialog from the clicked view's tag, so whoever attaches this listener must
            // have stored that dialog in the tag first.
            Dialog dialog = (Dialog) v.getTag();
            dialog.dismiss();
        }
    };

    /**
     * Image captcha text, read when the SMS code button is tapped and sent with the code request.
     */
    private static String verify;

    /**
     * Unix time in seconds as text, rewritten on every redeem tap and always sent together with
     * sign.
     */
    private static String signtime;

    /**
     * Milliseconds divided by 1000 with integer division, so e.g. 5,432 ms becomes 5 seconds.
     */
    private static Long time;

    /**
     * Two-level MD5: the hash of uid plus signtime is hashed again with a fixed suffix; the SMS
     * code request sends it.
     */
    private static String sign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The layout must be set before findViews, or every findViewById lookup would return null.
        setContentView(R.layout.activity_changegiftdetail);
        mGiftId = getIntent().getStringExtra("gift_id");
        findViews();
        initVars();
        setListeners();
    }

    @Override
    public void findViews() {
        super.findViews();
        mTitle = (TextView) findViewById(R.id.tv_common_actionbar);
        mLeftImg = (ImageView) findViewById(R.id.iv_common_actionbar_back);
        mGiftDetailImg = (ImageView) findViewById(R.id.gift_detail_img);
        mGiftDetailMoney = (TextView) findViewById(R.id.gift_detail_money);
        mGiftDetailConfirm = (TextView) findViewById(R.id.gift_detail_change);
        mGiftDetailIntro = (TextView) findViewById(R.id.gift_detail_intro);
        gift_name = (TextView) findViewById(R.id.gift_name);
        shengyu_num = (TextView) findViewById(R.id.shengyu_num);
        start_end = (TextView) findViewById(R.id.start_end);
        // Loads the font from assets once and applies the same instance to the four text views
        // below.
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/FZLTX2.ttf");
        mGiftDetailIntro.setTypeface(typeFace);
        gift_name.setTypeface(typeFace);
        shengyu_num.setTypeface(typeFace);
        start_end.setTypeface(typeFace);
    }

    @Override
    public void initVars() {
        super.initVars();
        mTitle.setText("礼品详情");
        mLeftImg.setImageResource(R.drawable.action_bar_left_back);
        mLeftImg.setVisibility(View.VISIBLE);
        // The request is asynchronous, so the views keep their layout defaults until the response
        // arrives.
        getDetail();
    }

    @Override
    public void setListeners() {
        super.setListeners();
        mLeftImg.setOnClickListener(this);
        mGiftDetailConfirm.setOnClickListener(this);
    }

    /**
     * Fetches the gift detail JSON; status 1 parses "detail" into mGiftDetailEntity and redraws,
     * any other status goes through StateUtil and shows a failure toast, and a null result (the
     * exception is ignored) leaves the screen unchanged.
     */
    private void getDetail() {
        Ion.with(this).load(NetU.getGiftDetail(mGiftId)).asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        LogUtil.e("礼品详情", result + "");
                        if (result != null) {
                            int status = result.get("status").getAsInt();
                            if (status == 1) {
                                JsonObject detial = result.get("detail").getAsJsonObject();
                                mGiftDetailEntity = new Gson().fromJson(detial, GiftDetailEntity.class);
                                updateView();
                            } else {
                                StateUtil.State(status);
                                ToastUtil.showLong("数据获取失败！");
                            }

                        }
                    }
                });
    }

    /**
     * Formats the entity fields for display; e.g. price "500" shows as "500积分" and a remaining
     * count of 3 as "(剩余数量:3)", and the start and end times are joined with "至".
     */
    public void updateView() {
        ImageLoader.getInstance().displayImage(mGiftDetailEntity.gift_image_big, mGiftDetailImg,
                UtilImage.UILOptions_avaster);
        mGiftDetailMoney.setText(mGiftDetailEntity.price + "积分");
        mGiftDetailIntro.setText(mGiftDetailEntity.gift_info);
        gift_name.setText(mGiftDetailEntity.gift_name);
        shengyu_num.setText("(剩余数量:" + mGiftDetailEntity.shengyu_num + ")");
        start_end.setText(mGiftDetailEntity.start_time + "至" + mGiftDetailEntity.end_time);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_common_actionbar_back:
                finish();
                break;
            case R.id.gift_detail_change:
                Date date = new java.util.Date();
                // The signature is recomputed on each tap, so the SMS code request uses the
                // timestamp of the most recent redeem tap.
                time = date.getTime() / 1000;
                signtime = String.valueOf(time);
                // The uid and timestamp are concatenated as text before hashing; e.g. uid "42"
                // with signtime "1000" hashes "421000".
                String signHash = com.wellatro.tm.utils.MD5.getMD5String(AppContext.config.uid + signtime);
                System.out.println("============sign:" + AppContext.config.uid + ":" + AppContext.mUserInfoEntity.signtime + ":" + signHash + ":");
                sign = com.wellatro.tm.utils.MD5.getMD5String(signHash + "YOUR_SIGN_SALT");
                if (mGiftDetailEntity != null) {
                    // Both values are strings parsed as integers; e.g. price 500 against 300
                    // remaining shows the shortage toast, while equal values pass.
                    if (Integer.valueOf(mGiftDetailEntity.price) > Integer.valueOf(AppContext.mUserInfoEntity.rest_money)) {
                        ToastUtil.showLong("可兑换金额不足");
                    } else {
                        // The type argument is passed along, but the dialog reads
                        // mGiftDetailEntity.type directly.
                        showImmdiaChange(this,mGiftDetailEntity.type);
                    }
                }
                break;
        }
    }

    //礼品兑换对话框
    private void showImmdiaChange( final ChangeGiftDetailActivity changeGiftDetailActivity, String typeid) {
        // Builds the redeem dialog from the layout, fills the recipient, gift and notice fields,
        // and wires the address, captcha, SMS code, cancel and confirm controls.
        View view = View.inflate(changeGiftDetailActivity, R.layout.dialog_immediacash, null);
        final Dialog dialog = UIHelper.buildDialog(changeGiftDetailActivity, view, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, R.style.BottomDialogAnimation, true);
        // Touches outside the dialog do not close it, so typed codes are kept until cancel or
        // confirm.
        dialog.setCanceledOnTouchOutside(false);
        LinearLayout lv_prize_amend_address = (LinearLayout) view.findViewById(R.id.lv_prize_amend_address);

        TextView tv_giftdetail_name = (TextView) view.findViewById(R.id.tv_giftdetail_name);
        // The recipient name, phone and area come from the user info held in AppContext.
        tv_giftdetail_name.setText("收货人:"+AppContext.mUserInfoEntity.address.put_man);
        TextView tv_giftdetail_mobile = (TextView) view.findViewById(R.id.tv_giftdetail_mobile);
        tv_giftdetail_mobile.setText(AppContext.mUserInfoEntity.user_mobile);
        TextView tv_giftdetail_address = (TextView) view.findViewById(R.id.tv_giftdetail_address);
        tv_giftdetail_address.setText("收货地址:"+AppContext.mUserInfoEntity.address.user_area);
        TextView tv_giftdetail_change_address = (TextView) view.findViewById(R.id.tv_giftdetail_change_address);
        //取消按钮
        final TextView dialog_cancel = (TextView) view.findViewById(R.id.change_cancel);
        //确定按钮
        final TextView dialog_confirm = (TextView) view.findViewById(R.id.change_confirm);
        // Opens the shipping address screen and closes this dialog, so the user must tap redeem
        // again to reopen it.
        tv_giftdetail_change_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(changeGiftDetailActivity, PrizeShippingAddress.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });

        final ImageView image_graphic_verification2 = (ImageView) view.findViewById(R.id.image_graphic_verification2);
        Date date = new Date();
        // Appending the current milliseconds gives each request a distinct URL, so the image
        // loader fetches a new captcha image instead of a cached one.
        ImageLoader.getInstance().displayImage("http://api.app.example/Api/Tpl/Public/phpyzm/code_gg.php?" + date.getTime(), image_graphic_verification2, UtilImage.UILOptions_blank);
        TextView graphic_verification = (TextView) view.findViewById(R.id.graphic_verification2);
        // Tapping the label reloads the captcha with a fresh timestamp in the same way.
        graphic_verification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Date date = new Date();
                ImageLoader.getInstance().displayImage("http://api.app.example/Api/Tpl/Public/phpyzm/code_gg.php?" + date.getTime(), image_graphic_verification2, UtilImage.UILOptions_blank);
            }
        });
        final EditText image_graphic_verification_content = (EditText) view.findViewById(R.id.image_graphic_verification_content);
        String getimage_graphic_verification_content = image_graphic_verification_content.getText().toString().trim();
        //获取验证码按钮
        final TextView get_verification_code = (TextView) view.findViewById(R.id.get_verification_code2);
        //输入的验证码
        final EditText verification_code2 = (EditText) view.findViewById(R.id.verification_code2);
        TextView mTvChangeIntro = (TextView) view.findViewById(R.id.change_gift_intro);
        mTvChangeIntro.setText(mGiftDetailEntity.gift_name);
        TextView mTvChangeMoney = (TextView) view.findViewById(R.id.change_gift_money);
        mTvChangeMoney.setText("兑换金额：" + mGiftDetailEntity.price + "积分");
        // Type "4" shows the validity row without changing its text and keeps the address section,
        // type "1" leaves both as laid out, and every other type shows the validity dates and
        // hides the address section.
        if ("4".equals(mGiftDetailEntity.type)) {
            TextView mTvChangeValidity = (TextView) view.findViewById(R.id.change_gift_validity);
            mTvChangeValidity.setVisibility(View.VISIBLE);
            mTvChangeValidity.setVisibility(View.VISIBLE);
        } else if (!"1".equals(mGiftDetailEntity.type)) {
            TextView mTvChangeValidity = (TextView) view.findViewById(R.id.change_gift_validity);
            mTvChangeValidity.setVisibility(View.VISIBLE);
            mTvChangeValidity.setVisibility(View.VISIBLE);
            mTvChangeValidity.setText("兑换券有效期：" + mGiftDetailEntity.start_time + "至" + mGiftDetailEntity.end_time);
            lv_prize_amend_address.setVisibility(View.GONE);
        }
        //兑换的手机号
        LinearLayout layout_changecash_phone = (LinearLayout) view.findViewById(R.id.layout_changecash_phone);
        TextView mTvChangeNotice = (TextView) view.findViewById(R.id.change_gift_notice);
        // Type "1" gets the phone top-up notice, every other type the one-week delivery notice.
        mTvChangeNotice.setText("1".equals(mGiftDetailEntity.type) ? "注意：兑换奖品后，不支持退换，积分立减不退。提交于7个工作日内充值到您的手机号，请确保您输入的手机号正确。" : "注意：奖品将在一周内发放");
        get_verification_code.setOnClickListener(new View.OnClickListener() {

            // Lives in this listener instance, so each dialog has its own counter; it is reset to
            // 120 on every tap.
            private int seconds = 120;
            // Created on the main thread when the dialog is built, so runnables posted to it run
            // on the UI thread and may touch the views.
            private Handler mHandler = new Handler();

            @Override
            public void onClick(View v) {
                // The captcha is read at tap time, since the text read while building the dialog
                // is taken before the user has typed anything.
                verify = image_graphic_verification_content.getText().toString().trim();
                seconds = 120;
                getVerificationCode();
            }

            private void getVerificationCode() {
                // Sends uid, captcha, sign and signtime; the signature is the one computed at the
                // last redeem tap.
                Ion.with(changeGiftDetailActivity).load(NetU.getGiftCode(AppContext.config.uid, verify, sign, signtime)).asJsonObject().setCallback(new FutureCallback<JsonObject>() {

                    private int time;

                    @Override
                    public void onCompleted(Exception e, JsonObject json) {
                        System.out.println("===========jsonObject:" + json);
                        if (json == null) {
                            Message msg = new Message();
                            msg.what = 1;
                            mHandler.sendMessage(msg);
                            return;
                        }

                        int status = json.get("status").getAsInt();
                        StateUtil.State(status);
                        // Status 1 starts the countdown thread and disables the button; other
                        // statuses show the server's "errorinfo" text.
                        if (status == 1) {
                            new Thread(new CountDownRunnable(get_verification_code)).start();
                            get_verification_code.setClickable(false);
                        } else {
                            String msg = json.get("errorinfo").getAsString();
                            ToastUtil.showLong(msg);
                            Message msg2 = new Message();
                            msg2.what = 1;
                            mHandler.sendMessage(msg2);
                        }
                    }

                    private void countDown() {
                        time = 120;
                        get_verification_code.setBackgroundResource(R.drawable.color_gray_corner);
                        get_verification_code.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
                        get_verification_code.setText("发送验证码(120)");
                        new Thread(new Runnable() {

                            @Override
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
                                    System.out.println("===========" + time);
                                    mHandler.sendMessage(msg);
                                }
                            }
                        }).start();
                    }

                    @SuppressLint("NewApi")
                    public boolean handleMessage(android.os.Message msg) {
                        System.out.println("=============2" + msg.what);
                        switch (msg.what) {
                            case 0:
                                System.out.println("=============2" + msg.arg1);
                                String str = "发送验证码(" + msg.arg1 + ")";
                                get_verification_code.setText(str);
                                // 倒计时完毕
                                if (msg.arg1 == 0) {
                                    get_verification_code.setBackgroundResource(R.drawable.color_blue_corner);
                                    get_verification_code.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
                                    get_verification_code.setClickable(true);
                                    get_verification_code.setText("发送验证码");
                                }
                                break;
                            case 1:
                                System.out.println("=============23" + msg.arg1);
                                get_verification_code.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
                                get_verification_code.setClickable(true);
                                get_verification_code.setText("发送验证码");
                                break;
                        }
                        return false;
                    }
                });
            }

            // Runs on a background thread and counts seconds down once per second, posting label
            // updates to the main thread; when it reaches zero it posts the "重新获取" label, a toast
            // and re-enables the button.
            class CountDownRunnable implements Runnable {
                private final TextView verificationView;

                CountDownRunnable(TextView tv) {
                    this.verificationView = tv;
                }

                @Override
                public void run() {
                    while (seconds > 0) {
                        // Decrementing before posting means the first label shown is 119秒 and the
                        // last is 0秒.
                        seconds--;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The posted runnable reads seconds when it runs, not when it was
                                // posted, so it shows whatever value is current at that moment.
                                verificationView.setText(seconds + "秒");
                            }
                        });
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            verificationView.setText("重新获取");
                            ToastUtil.showLong("倒计时完成");
                            verificationView.setClickable(true);
                        }
                    });
                    // Restores the full 120 seconds for the next countdown.
                    seconds = 120;
                }
            }
        });
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String phone;
                // The phone number is always sent empty.
                phone = "";
                final String verificationCode = verification_code2.getText().toString().trim();
                final String getimage_graphic_verification_content = image_graphic_verification_content.getText().toString().trim();
                System.out.println("===========getimage_graphic_verification_content:"+getimage_graphic_verification_content);
                System.out.println("===========verificationCode:"+verificationCode);
                // The SMS code and captcha are read at the moment confirm is tapped.
                upChangeCash(dialog, phone, verificationCode,getimage_graphic_verification_content);
            }
        });
    }

    //礼品兑换提交信息
    public void upChangeCash(final Dialog dialog, String phone, String verificationCode,String getimage_graphic_verification_content) {
        // Posts a multipart form with type, user_id, gift_id, an empty phone_num, code_num and
        // verify; on status 1 it closes the redeem dialog, shows the success dialog and a toast,
        // and reloads user info, otherwise it shows the server's "errorinfo"; a null response
        // changes nothing.
        System.out.println("=========123123:"+mGiftDetailEntity.type+":"+ AppContext.config.uid+":"+ mGiftDetailEntity.id +":" + verificationCode+":"+getimage_graphic_verification_content);
        Ion.with(mContext).load(NetU.getGiftChange()).setMultipartParameter("type", mGiftDetailEntity.type).setMultipartParameter("user_id", AppContext.config.uid).setMultipartParameter("gift_id", mGiftDetailEntity.id).setMultipartParameter("phone_num", "").setMultipartParameter("code_num", verificationCode).setMultipartParameter("verify", getimage_graphic_verification_content).asJsonObject().setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject json) {
                System.out.println("=============json" + json);
                if (json != null) {
                    int status = json.get("status").getAsInt();
                    if (status == 1) {
                        dialog.dismiss();
                        // changecashsuccessOnclick is handed over as the success dialog's button
                        // handler.
                        UIHelper.changeSuccess(mContext, changecashsuccessOnclick, mGiftDetailEntity.gift_name);
                        ToastUtil.showShort("兑换成功");
                        // Reloading is needed because the redeem check compares the price with
                        // AppContext.mUserInfoEntity.rest_money, which the server has now reduced.
                        loadUserInfo();
                    } else {
                        StateUtil.State(status);
                        String error = json.get("errorinfo").getAsString();
                        ToastUtil.showLong(error);
                    }
                }
            }
        });
    }

    private void loadUserInfo() {
        // Replaces AppContext.mUserInfoEntity with the parsed "user_info" only on status 1; a null
        // response or any other status keeps the previous object.
        Ion.with(this).load(NetU.getUserInfo(AppContext.config.uid)).asJsonObject().setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject json) {
                System.out.println("==============jsonObject" + json);
                if (json != null) {
                    if (json.get("status").getAsInt() == 1) {
                        JsonObject userInfo = json.get("user_info").getAsJsonObject();
                        AppContext.mUserInfoEntity = (new Gson().fromJson(userInfo, UserInfoEntity.class));

                    }
                }
            }
        });
    }
}
