/*
 * Collects a payout account, either a bank card or an Alipay account depending on the
 * "account_type" intent extra, pre-filled from the cached user profile in
 * AppContext.mUserInfoEntity, and posts it to the server as a signed multipart request. onCreate
 * reads the extra and then calls findViews (which also builds the bank list), initVars (which
 * picks hints and pre-fill for the mode) and setListeners, in that order. On confirm, onClick
 * validates the fields, copies the values into fields and computes signtime and sign, and only
 * then calls ContactAccount, which reads those fields. A server status of 1 returns a result and
 * finishes, 2 opens a dialog, and any other status shows a toast. Leaving by the back button or
 * back key returns result code 1 with an empty "url_path" extra.
 */
package com.wellatro.tm.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.sellemex.widget.pickerview.OptionsPickerData;
import com.sellemex.widget.pickerview.OptionsPopupWindow;
import com.wellatro.tm.AppContext;
import com.wellatro.tm.R;
import com.wellatro.tm.U;
import com.wellatro.tm.utils.MD5;
import com.wellatro.tm.utils.NetU;
import com.wellatro.tm.utils.PickerViewHelper;
import com.wellatro.tm.utils.ToastUtil;
import com.wellatro.tm.utils.UIHelper;

import java.util.ArrayList;
import java.util.Date;

/**
 * 绑定账户
 *
 */
public class ContactAccountActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEdtAccountName;
    private EditText mEdtAccountNum;
    private EditText mEdtAccountNumAgain;
    private EditText mEtIdNumber;
    private TextView mAccountBank;
    private TextView mAccountConfirm;
    /**
     * Only the exact value "bank" selects bank-card mode; any other value, including null when the
     * extra is missing, selects Alipay mode.
     */
    private String mAccountType;
    private String mAlipayCard="";
    private String mBankName;
    private String mAlipayName;
    private String mBank;
    private String mBankCard;
    /**
     * Sent as "type": "0" for bank mode and "1" for Alipay mode.
     */
    private String mType;
    private OptionsPickerData optionData;
    /**
     * Hex MD5 of the hex MD5 of uid+signtime joined with a fixed salt string; computed in onClick
     * just before each submit.
     */
    private String sign;
    /**
     * Seconds since the epoch, not milliseconds; signtime is its decimal string.
     */
    private Long time;
    private String signtime;
    /**
     * "1" when the cached profile already has an ID number and "0" otherwise; it is decided from
     * the profile, not from what the user typed.
     */
    private String modify;
    private String midEtIdNumber;
    /**
     * Not assigned anywhere in this class, so the success result carries the int default 0.
     */
    private int resultCode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactaccount);
        mAccountType = getIntent().getStringExtra("account_type");
        findViews();
        initVars();
        setListeners();
    }

    @Override
    public void findViews() {
        super.findViews();
        mTitle = (TextView) findViewById(R.id.tv_common_actionbar);
        mLeftImg = (ImageView) findViewById(R.id.iv_common_actionbar_back);
        mEdtAccountName = (EditText) findViewById(R.id.et_account_name);
        mEdtAccountNum = (EditText) findViewById(R.id.et_account_number);
        mEdtAccountNumAgain = (EditText) findViewById(R.id.et_account_number_again);
        mEtIdNumber = (EditText) findViewById(R.id.et_id_number);
        mAccountBank = (TextView) findViewById(R.id.tv_account_bank_name);
        mAccountConfirm = (TextView) findViewById(R.id.tv_account_confirm);
        // Filling the picker data here means optionData exists before any click can reach
        // showOptionPicker.
        initData();
    }

    @Override
    public void initVars() {
        super.initVars();
        mTitle.setText("提交汇款信息");
        mLeftImg.setImageResource(R.drawable.action_bar_left_back);
        mLeftImg.setVisibility(View.VISIBLE);

        // With the constant on the left, a null mAccountType cannot throw and falls through to the
        // Alipay branch.
        if ("bank".equals(mAccountType)) {
            mEdtAccountName.setHint("银行开卡人姓名");
            mEdtAccountNum.setHint("银行卡卡号");
            mEdtAccountNumAgain.setHint("再次输入银行卡卡号");
            mEdtAccountName.setText(TextUtils.isEmpty(AppContext.mUserInfoEntity.user_namea) ? "" :  AppContext.mUserInfoEntity.user_namea);
            if (!TextUtils.isEmpty(AppContext.mUserInfoEntity.user_namea)) {
                // A name already stored on the profile is shown but locked, and the ID number is
                // locked the same way, so only missing values can be typed in.
                mEdtAccountName.setEnabled(false);
            }
            if (!TextUtils.isEmpty(AppContext.mUserInfoEntity.idnumber)) {
                mEtIdNumber.setEnabled(false);
            }

            // The placeholder text also serves as the "no bank chosen" marker that onClick tests
            // for, so changing it here means changing the check too.
            mAccountBank.setText(TextUtils.isEmpty(AppContext.mUserInfoEntity.bank) ? "开户行名称" : AppContext.mUserInfoEntity.bank);
            mEdtAccountNum.setText(TextUtils.isEmpty(AppContext.mUserInfoEntity.bank_card) ? "" : AppContext.mUserInfoEntity.bank_card);
            // Both number fields get the stored card so that a user who changes nothing still
            // passes the two-entries-match check.
            mEdtAccountNumAgain.setText(TextUtils.isEmpty(AppContext.mUserInfoEntity.bank_card) ? "" : AppContext.mUserInfoEntity.bank_card);
            mEtIdNumber.setText(TextUtils.isEmpty(AppContext.mUserInfoEntity.idnumber) ? "" : AppContext.mUserInfoEntity.idnumber);

        } else {
            // The bank label is hidden in Alipay mode; the matching validation step only checks
            // the bank when the mode is bank.
            mAccountBank.setVisibility(View.GONE);
            mEdtAccountName.setHint("请输入您的姓名");
            mEdtAccountNum.setHint("请输入支付宝账号");
            mEdtAccountNumAgain.setHint("请再次输入支付宝账号");
            mEdtAccountName.setText(TextUtils.isEmpty(AppContext.mUserInfoEntity.user_namea)? "" : AppContext.mUserInfoEntity.user_namea );
            if (!TextUtils.isEmpty(AppContext.mUserInfoEntity.user_namea)) {
                mEdtAccountName.setEnabled(false);
            }
            if (!TextUtils.isEmpty(AppContext.mUserInfoEntity.idnumber)) {
                mEtIdNumber.setEnabled(false);
            }
            mEdtAccountNum.setText(TextUtils.isEmpty(AppContext.mUserInfoEntity.alipay_num)? "" :AppContext.mUserInfoEntity.alipay_num);
            mEdtAccountNumAgain.setText(TextUtils.isEmpty(AppContext.mUserInfoEntity.alipay_num)?"" :AppContext.mUserInfoEntity.alipay_num);
            mEtIdNumber.setText(TextUtils.isEmpty(AppContext.mUserInfoEntity.idnumber)?"" :AppContext.mUserInfoEntity.idnumber);
        }

    }

    @Override
    public void setListeners() {
        super.setListeners();
        mLeftImg.setOnClickListener(this);
        mAccountBank.setOnClickListener(this);
        mAccountConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_common_actionbar_back:
                // Result code 1 with an empty "url_path" tells the caller that the user backed
                // out; onKeyDown sends the same result.
                Intent intents = new Intent(ContactAccountActivity.this,ChangeCashActivity.class);
                intents.putExtra("url_path","");
                setResult(1,intents);
                finish();
                break;

            case R.id.tv_account_bank_name:
                showOptionPicker(v);
                break;
            case R.id.tv_account_confirm:
                // Checks run in order and the first failure toasts and stops. Both numbers are
                // compared after trim, so "6222 " and "6222" count as matching.
                if(TextUtils.isEmpty(mEdtAccountName.getText().toString().trim())){
                    ToastUtil.showShort("账户名不能为空");
                } else if (TextUtils.isEmpty(mEdtAccountNum.getText().toString().trim())){
                    ToastUtil.showShort("账号不能为空");
                } else if (TextUtils.isEmpty(mEdtAccountNumAgain.getText().toString().trim())){
                    ToastUtil.showShort("账号不能为空");
                } else if (!mEdtAccountNum.getText().toString().trim().equals(mEdtAccountNumAgain.getText().toString().trim())){
                    ToastUtil.showShort("两次输入的账号不一致");
                } else if (TextUtils.isEmpty(mEtIdNumber.getText().toString().trim())){
                    ToastUtil.showLong("身份证号不能为空");
                } else if ("bank".equals(mAccountType) && "开户行名称".equals(mAccountBank.getText().toString().trim())){
                    ToastUtil.showShort("请选择开户行");
                } else {
                    // The typed number and name fill both the bank and the Alipay fields in either
                    // mode; the "type" parameter is what tells them apart.
                    mBankCard = mEdtAccountNum.getText().toString().trim();
                    mAlipayCard= mEdtAccountNum.getText().toString().trim();
                    mBankName = mEdtAccountName.getText().toString().trim();
                    mAlipayName= mEdtAccountName.getText().toString().trim();
                    midEtIdNumber = mEtIdNumber.getText().toString().trim();
                    Date date = new Date();
                    // getTime is in milliseconds, so dividing by 1000 truncates to whole seconds:
                    // 12345678 ms gives 12345, which becomes signtime "12345".
                    time = date.getTime()/1000;
                    signtime = String.valueOf(time);
                    if ("bank".equals(mAccountType)) {
                        mType = "0";
                        mBank = mAccountBank.getText().toString().trim();
                    } else {
                        mType = "1";
                    }
                    if (!TextUtils.isEmpty(AppContext.mUserInfoEntity.idnumber)) {
                        modify = "1";
                    } else {
                        modify = "0";
                    }
                    // Two MD5 passes: first over the uid string concatenated with signtime, then
                    // over that hex result concatenated with the salt; signtime is sent in the
                    // same request as the sign.
                    String uidSign = MD5.getMD5String(AppContext.config.uid + signtime);
                    System.out.println("============sign:" + AppContext.config.uid+ ":"  +AppContext.mUserInfoEntity.signtime);
                    sign = MD5.getMD5String(uidSign + "YOUR_SIGN_SALT");
                    // Must come after all the assignments above, since the request is built from
                    // these fields.
                    ContactAccount();

                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intents = new Intent(ContactAccountActivity.this,ChangeCashActivity.class);
            intents.putExtra("url_path","");
            setResult(1, intents);
            finish();
        }

        // After finish the event is still passed to the superclass.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends every collected field as multipart parameters; "user_namea" reuses the typed name in
     * both modes.
     */
    public void ContactAccount() {

        String url = NetU.getContactAccount();
        // The progress hud is dismissed first thing in the callback, so it closes on every
        // completion, including failures.
        U.showHud(this, "绑定中");
        System.out.println("===========modify" + modify);
        System.out.println("============url" + url + "&user_id=" + AppContext.config.uid + "&type=" + mType + "&signtime=" + signtime + "&modify=" + modify);

        Ion.with(this)
                .load(url)
                .setMultipartParameter("user_id", AppContext.config.uid)
                .setMultipartParameter("type", mType)
                .setMultipartParameter("bank", mBank)
                .setMultipartParameter("bank_card", mBankCard)
                .setMultipartParameter("bank_name", mBankName)
                .setMultipartParameter("alipay_num",mAlipayCard)
                .setMultipartParameter("alipay_name", mAlipayName)
                .setMultipartParameter("idnumber", midEtIdNumber)
                .setMultipartParameter("user_namea",mBankName)
                .setMultipartParameter("sign",sign)
                .setMultipartParameter("signtime",signtime)
                .setMultipartParameter("modify",modify)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject jsonObject) {
                        U.disHud();
                        System.out.println("============jsonObject" + jsonObject);
                        // A null object, as on a network or parse failure, leaves the screen open
                        // with no message beyond the closed hud.
                        if (jsonObject != null) {
                            int status = jsonObject.get("status").getAsInt();
                            System.out.println(status);
                            // Status 2 shows the server's "errorinfo" in a dialog, any other non-1
                            // status shows it as a short toast, and only status 1 counts as
                            // success.
                            if (status == 2) {
                                String error = jsonObject.get("errorinfo").getAsString();

                                showApplyIDnumber(ContactAccountActivity.this,error);
                            }else if (status != 1) {
                                String error = jsonObject.get("errorinfo").getAsString();
                                ToastUtil.showShort(error);
                            } else {
                                ToastUtil.showShort("绑定成功");
                                // The success intent carries "change01" = "1" back to the caller
                                // before the screen closes.
                                Intent mIntent = new Intent();
                                mIntent.putExtra("change01","1");
                                setResult(resultCode,mIntent);
                                finish();
                            }
                        }
                    }
                });
    }

    /**
     * Inflates the notice layout, puts a fixed title and the server's error text into it and shows
     * it centred through UIHelper.buildDialog; its confirm button dismisses it.
     */
    public void showApplyIDnumber(Context context,String error) {
        View inflate = View.inflate(context, R.layout.dialog_cashintro, null);
        final Dialog dialog = UIHelper.buildDialog(ContactAccountActivity.this, inflate,
                Gravity.CENTER, R.style.BottomDialogAnimation, true);


        TextView dialog_title = (TextView) inflate.findViewById(R.id.dialog_title);
        TextView explain = (TextView) inflate.findViewById(R.id.explain);
        dialog_title.setText("温馨提示");
        explain.setText(error);

        View dialog_tv_confirm = inflate.findViewById(R.id.dialog_tv_confirm);
        dialog_tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Single-column picker over optionData; the selected index options1 looks up the bank name and
     * writes it into the label, which replaces the placeholder so validation passes.
     */
    private void showOptionPicker(View view) {
        PickerViewHelper.getInstance().showOptionPicker(this, view, PickerViewHelper.OptionType.ONE_OPTION,
                optionData, true, new OptionsPopupWindow.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        mAccountBank.setText(optionData.getOptions1Items().get(options1));
                    }
                });
    }

    /**
     * Picker indexes map straight into this list, so order matters: index 0 is the first name
     * added. The list holds 29 names.
     */
    private void initData() {
        optionData = new OptionsPickerData();
        ArrayList<String> options1Items = new ArrayList<>();

        options1Items.add("中国银行");
        options1Items.add("中国工商银行");
        options1Items.add("中国建设银行");
        options1Items.add("交通银行");
        options1Items.add("中国农业银行");
        options1Items.add("招商银行");
        options1Items.add("中国邮政储蓄银行");
        options1Items.add("中国光大银行");
        options1Items.add("中国民生银行");
        options1Items.add("平安银行");
        options1Items.add("浦发银行");
        options1Items.add("中信银行");
        options1Items.add("兴业银行");
        options1Items.add("华夏银行");
        options1Items.add("广发银行");
        options1Items.add("深圳发展银行");
        options1Items.add("北京银行");
        options1Items.add("渤海银行");
        options1Items.add("南京银行");
        options1Items.add("杭州银行");
        options1Items.add("上海银行");
        options1Items.add("上海农商银行");
        options1Items.add("温州银行");
        options1Items.add("江苏银行");
        options1Items.add("成都银行");
        options1Items.add("重庆农村商业银行");
        options1Items.add("青岛银行");
        options1Items.add("宁波银行");
        options1Items.add("北京农商银行");
		
		 optionData.setOptions1Items(options1Items);
    }


    /**
     * Only delegates to the superclass; the screen adds no handling of its own for configuration
     * changes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
