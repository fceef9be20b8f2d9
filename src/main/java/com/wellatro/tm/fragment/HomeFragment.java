/*
 * Drives the app's home screen: it resolves the current city, shows the column pager and runs a
 * phone-number login made of chained dialogs. initView settles cityId and cityname from the
 * fragment arguments, then saved preferences, then fixed defaults, and stores the result back.
 * When offline it builds the pager from columns cached by DataHelper. initData fetches fresh
 * columns, re-caches them and rebuilds the pager. The person icon opens a login dialog that
 * requests an SMS code, then a code-entry dialog that logs in, and for reply type "1" an
 * invite-code dialog. Every login request is signed with the same MD5 recipe over the phone number
 * and a seconds timestamp.
 */
package com.wellatro.tm.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sellemex.widget.pagerindicator.TabPageIndicator;
import com.sellemex.widget.pullrefreshview.PullToRefreshListView;
import com.sellemex.widget.time.AdvancedCountdownTimer;
import com.wellatro.tm.AppContext;
import com.wellatro.tm.R;
import com.wellatro.tm.U;
import com.wellatro.tm.activity.ChangeCashActivity;
import com.wellatro.tm.activity.ChangeGiftActivity;
import com.wellatro.tm.activity.InviteFriendActivity;
import com.wellatro.tm.activity.MovieCitySelection;
import com.wellatro.tm.activity.PersonInfoActivity;
import com.wellatro.tm.activity.PersonalActivity;
import com.wellatro.tm.adapter.HomePagerAdapter;
import com.wellatro.tm.db.DataHelper;
import com.wellatro.tm.db.RedDotBean;
import com.wellatro.tm.entity.BaseEntity;
import com.wellatro.tm.entity.ColumnEntity;
import com.wellatro.tm.pager.HomePager;
import com.wellatro.tm.utils.HttpUtil;
import com.wellatro.tm.utils.LoginUtil;
import com.wellatro.tm.utils.MD5;
import com.wellatro.tm.utils.NetU;
import com.wellatro.tm.utils.StateUtil;
import com.wellatro.tm.utils.ToastUtil;
import com.wellatro.tm.utils.UIHelper;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Fragment behind the home page; the city fields and the login helpers (phone, time, sign3,
 * testtest, get_verification_code) are static, so they are shared by every instance and by the
 * nested dialogs.
 */
public class HomeFragment extends BaseFragment implements OnClickListener {

    @ViewInject(R.id.lv_home_item)
    private PullToRefreshListView mPtrlv;
    @ViewInject(R.id.home_frame)
    private FrameLayout mHomeFrame;
    @ViewInject(R.id.tv_common_actionbar)
    private TextView mTvTitle;
    @ViewInject(R.id.common_action_bar_image_one)
    private ImageView mImgPerson;
    private TabPageIndicator mIndicator;
    @ViewInject(R.id.Home_Page)
    private LinearLayout Home_Page;
    @ViewInject(R.id.layout_actionbar)
    private RelativeLayout layout_actionbar;

    /**
     * Columns parsed from the latest successful column reply; this list, not the cache, is what
     * the online pager is built from.
     */
    private ArrayList<ColumnEntity> mColumns;
    /**
     * Column titles read back from DataHelper; the offline pager is built from these and initData
     * uses their count to decide whether to rebuild.
     */
    private ArrayList<ColumnEntity> mCloumns2;
    private DataHelper dataHelper;
    private SlidingMenu slidingMenu;
    private HomePagerAdapter mAdapter;
    @ViewInject(R.id.tv_common_actionbar_left)
    private TextView mTxtcity;

    /**
     * Starts at the default city id and is replaced in initView and again when the user accepts a
     * suggested city; it is public static, so other code reads the last chosen id here.
     */
    public static String cityId = "110000";
    public static String cityname;
    /**
     * Non-empty means the caller wants the saved city checked against the located city in
     * AppContext.city.
     */
    public static String noshow;
    /**
     * Number typed in the login dialog; the request-code step reads it here after the click
     * handler stores it.
     */
    static String phone = null;
    /* 验证码的有效起点时间 */
    static Long time = null;
    /* 签名计算 */
    static String sign3 = null;
    /**
     * Static and reassigned each time showApplyCash inflates a dialog, so MyCount and the
     * countdown threads always update the button of the newest code dialog.
     */
    private static TextView get_verification_code;
    /**
     * Signature of the last resend request, computed in showApplyCash's getVerificationCode.
     */
    private String msign;
    /**
     * Seconds timestamp sent with that resend request; it must match the value hashed into msign.
     */
    private long mtime;
    private static int recLen = 0;
    private ArrayList<ColumnEntity> mCloumns3;
    /**
     * Overlay image shown behind the login dialogs; each dialog's close, cancel or confirm action
     * hides it again.
     */
    @ViewInject(R.id.testtest)
    private static ImageView testtest;
    @ViewInject(R.id.testtesttest)
    private LinearLayout testtesttest;
    private static Handler mHandler;
    /**
     * Whole column reply parsed as RedDotBean so DataHelper can store it.
     */
    private RedDotBean bean;
    /**
     * Set only after a successful login, to the number that logged in.
     */
    public static String iphoneNum;
    /**
     * Builds the view and fixes the city before any data loads; the arguments bundle must carry
     * cityId, cityname and noshow, and an empty string for either city value means fall back to
     * the saved value, then to the fixed default.
     */
    @Override
    public View initView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.activity_homepage, null);
        ViewUtils.inject(this, view);
        Bundle bundle = getArguments();
        // These values overwrite the static fields, so each new fragment resets the shared city to
        // whatever its arguments say.
        cityId = bundle.getString("cityId");
        cityname = bundle.getString("cityname");
        noshow = bundle.getString("noshow");
        System.out.println("============noshow" + noshow);
        // Fallback order for an empty name: saved preference, then the built-in default name;
        // cityId below follows the same order with "110000".
        if (cityname.equals("")) {
            SharedPreferences pref = context.getSharedPreferences("cityname",
                    Context.MODE_PRIVATE);
            cityname = pref.getString("cityname", "");
            if (cityname.equals("")) {
                cityname = "北京";
            }
        }

        if (cityId.equals("")) {
            SharedPreferences pref = context.getSharedPreferences("cityname",
                    Context.MODE_PRIVATE);
            cityId = pref.getString("cityId", "");
            if (cityId.equals("")) {
                cityId = "110000";
            }
        }
        // Writes the resolved pair back so the next launch with empty arguments gets the same
        // city.
        SharedPreferences mySharedPreferencesTime = context
                .getSharedPreferences("cityname", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferencesTime.edit();
        editor.putString("cityname", cityname);
        editor.putString("cityId", cityId);
        editor.commit();
        try {
            cityId.equals("");
        } catch (Exception e) {
            cityId = "110000";
        }

        mTxtcity.setTextColor(Color.WHITE);

        if (bundle != null) {
            // Reads the name back from the preference just written, so the label shows the value
            // resolved above.
            cityname = context.getSharedPreferences("cityname", Context.MODE_PRIVATE)
                    .getString("cityname", "");
            mTxtcity.setVisibility(View.VISIBLE);
            mTxtcity.setText(cityname);
        } else {
            mTxtcity.setVisibility(View.VISIBLE);
            mTxtcity.setText(bundle.getString("cityname"));
        }
        System.out.println("============noshow2" + noshow);
        // Only with noshow set does the screen compare against the located city; a different name
        // opens showChangeCity, an empty AppContext.city only shows a toast.
        if (!noshow.equals("")) {
            Log.e("noshow", noshow);
            System.out.println("============noshow3" + noshow);
            if (AppContext.city.isEmpty()) {
                ToastUtil.showLong("空");
            } else {
                if (cityname.equals(AppContext.city)) {
                } else {
                    showChangeCity(context, bundle.getString("cityname"));
                }
            }
        } else {
            System.out.println("============noshow4" + noshow);
            Log.e("noshow2", noshow);
        }
        // Offline the pager is built at once from cached titles; online the pager stays empty
        // until initData's reply arrives.
        if (!HttpUtil.isConnectingToInternet()) {
            if (dataHelper == null) {
                dataHelper = new DataHelper(context);
            }

            mCloumns2 = dataHelper.SelectInfoTitle();
            System.out.println("==========mCloumns2:" + mCloumns2.size());
            mHomeFrame.removeAllViews();
            HomePager homePager = new HomePager(context, mCloumns2);
            mHomeFrame.addView(homePager.getRootView());
            homePager.initData();

        }

        // A fresh DataHelper is created on every initView; initData's callback depends on this
        // field already being set.
        dataHelper = new DataHelper(context);
        mTvTitle.setText("推盟");
        mImgPerson.setImageResource(R.drawable.root_personal_image);
        mImgPerson.setVisibility(View.VISIBLE);
        String s="V"+UIHelper.getVersionName(getActivity());
        mImgPerson.setOnClickListener(this);
        mTxtcity.setOnClickListener(this);
        if (HttpUtil.isConnectingToInternet()) {
        }
        return view;
    }

    /**
     * Asks whether to switch to the located city; the second argument is not used, the message and
     * the switch both use AppContext.city.
     */
    private void showChangeCity(final Context context, String string) {
        View view=View.inflate(context, R.layout.dialog_change_city,null);
        final Dialog dialog=UIHelper.buildDialog(context,view, Gravity.CENTER, R.style.BottomDialogAnimation,true);
        dialog.setCanceledOnTouchOutside(true);
        TextView verification_code = (TextView) view.findViewById(R.id.verification_code);
        verification_code.setText("系统定位您在" + AppContext.city+ "是否切换到当前城市");
        TextView apply_confirm=(TextView) view.findViewById(R.id.apply_confirm);
        TextView apply_cancel=(TextView) view.findViewById(R.id.apply_cancel);
        apply_confirm.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                mTxtcity.setText(AppContext.city);
                // The label changes at once, but cityId, cityname and the saved preference change
                // only when the id lookup returns a non-null reply; on failure the label and the
                // stored id disagree.
                Ion.with(context).load(NetU.getCityId(AppContext.city)).asJsonObject().setCallback(new FutureCallback<JsonObject>() {

                    @Override
                    public void onCompleted(Exception e, JsonObject jsonObject) {
                        System.out.println("===========jsonObject" + jsonObject);
                        // A null reply, from a network or parse error, leaves the previous id and
                        // name in place.
                        if (jsonObject != null) {
                            cityId = jsonObject.get("cityId").getAsString();
                            cityname = AppContext.city;
                            SharedPreferences mySharedPreferencesTime = context.getSharedPreferences("cityname", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = mySharedPreferencesTime.edit();
                            editor.putString("cityname", AppContext.city);
                            editor.putString("cityId", cityId);
                            editor.commit();
                        }
                    }
                });
                dialog.dismiss();
            }
        });
        apply_cancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Loads the column list from the server; a failed request gives a null JsonObject and is
     * ignored, leaving any offline pager shown.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        Ion.with(this).load(NetU.getColumn()).asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {

                    @Override
                    public void onCompleted(Exception e, JsonObject jsonObject) {
                        System.out.println("===========jsonOBJECT" + jsonObject);
                        if (jsonObject != null) {
                            // The cached table is cleared for any non-null reply, before the
                            // status is checked, so a reply with status other than 1 leaves the
                            // cache empty.
                            dataHelper.deleteTable2();
                            int status = jsonObject.get("status").getAsInt();
                            if (status != 1) {
                                StateUtil.State(status);
                                ToastUtil.showLong("数据获取失败！");
                            } else {
                                // The "column" array becomes mColumns; the same reply is then
                                // parsed a second time as RedDotBean.
                                mColumns = new Gson().fromJson(
                                        jsonObject.get("column").getAsJsonArray(),
                                        new TypeToken<ArrayList<ColumnEntity>>() {
                                        }.getType());
                                Gson gson = new Gson();
                                // The bean is saved through DataHelper and the titles are reread,
                                // so the later size check reflects what was just stored.
                                bean = gson.fromJson(jsonObject.toString(), RedDotBean.class);
                                //存储数据
                                dataHelper.SaveRedDotInfo4(bean);
                                //取出数据
                                mCloumns2 = dataHelper.SelectInfoTitle();
                                System.out.println("======mCloumns2" + mCloumns2.size());
                                // An empty cache after saving means nothing to show, and the frame
                                // keeps its old pager; otherwise the frame is cleared and a new
                                // HomePager built from mColumns is added and initialised.
                                if (mCloumns2.size() != 0) {
                                    mHomeFrame.removeAllViews();
                                    HomePager homePager = new HomePager(context,mColumns);
                                    mHomeFrame.addView(homePager.getRootView());
                                    homePager.initData();
                                }
                            }
                        }
                    }
                });
    }


    /**
     * Routes clicks by view id; most ids start an activity, the city label opens city selection
     * and the person icon starts the login flow.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_personal_info:
                Intent intent1 = new Intent();
                intent1.setClass(getActivity(), PersonInfoActivity.class);
                startActivity(intent1);
                break;
            case R.id.tv_personal_invite:
                Intent intent2 = new Intent();
                intent2.setClass(getActivity(), InviteFriendActivity.class);
                startActivity(intent2);
                break;

            case R.id.layout_personal_cash1:
                Intent intent5 = new Intent();
                intent5.setClass(getActivity(), ChangeCashActivity.class);
                startActivity(intent5);

                break;
            case R.id.tv_personal_gift:
                Intent intent6 = new Intent();
                intent6.setClass(getActivity(), ChangeGiftActivity.class);
                startActivity(intent6);
                break;
            case R.id.tv_common_actionbar_left:
                Intent intent7 = new Intent();
                // City selection opens only when online, and receives the label's current text as
                // the "city" extra.
                if (HttpUtil.isConnectingToInternet()) {
                    intent7.setClass(getActivity(), MovieCitySelection.class);
                    String citycity = mTxtcity.getText().toString().trim();
                    intent7.putExtra("city", citycity);
                    startActivity(intent7);
                }
                break;
            case R.id.tv_common_actionbar_right:
                ToastUtil.showLong("待确认");
                break;
            case R.id.common_action_bar_image_one:
                // With LoginUtil.isLogin() true this shows the overlay and the login dialog;
                // otherwise it opens PersonalActivity.
                if (LoginUtil.isLogin()) {
                    View view = getActivity().getWindow().getDecorView();
                    testtest.setVisibility(View.VISIBLE);
                    Rect frame = new Rect();
                    view.getWindowVisibleDisplayFrame(frame);
                    int statusBarHeight = frame.top;
                    Display display = getActivity().getWindowManager().getDefaultDisplay();
                    int width = display.getWidth();
                    int height = display.getHeight();
                    System.out.println("=============width:" + view.getWidth());
                    // testtest is made visible and passed with the decor view and the full display
                    // size, blur level 20, to NetU.setBlurToImgeView before the dialog opens.
                    NetU.setBlurToImgeView(view, testtest, 20, 0, 0, width, height);
                    showLoginDialog(context, "0");
                } else {
                    Intent intent4 = new Intent();
                    intent4.setClass(getActivity(), PersonalActivity.class);
                    startActivity(intent4);
                }
                break;
        }
    }

    /**
     * Captures the window as a bitmap without the status bar, using the decor view's drawing
     * cache.
     */
    public Bitmap myShot(Activity act) {
        View view = act.getWindow().getDecorView();
        view.buildDrawingCache();
        //获取状态栏高度
        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);
        int statusBarHeight = rect.top;
        Display display = act.getWindowManager().getDefaultDisplay();
        //获取屏幕宽和高
        int widths = display.getWidth();
        int heights = display.getHeight();
        //去掉状态栏
        view.setDrawingCacheEnabled(true);
        // Crops from y = status bar height; for a 1920-pixel display with rect.top 60 the bitmap
        // is 1860 rows high and full display width.
        Bitmap bmp = Bitmap.createBitmap(view.getDrawingCache(), 0, statusBarHeight, widths, heights - statusBarHeight);
        view.destroyDrawingCache();
        return bmp;
    }

    /**
     * 显示登录页面
     *
     * @param context
     */
    public void showLoginDialog(final Context context, String type) {
        // Login step one: collects the phone number and asks the server to send a code; on success
        // this dialog closes and showApplyCash opens.
        View view = View.inflate(context, R.layout.dialog_login, null);

        final Dialog dialog = UIHelper.buildDialog(context, view,
                Gravity.CENTER, R.style.BottomDialogAnimation, true);
        // Touching outside does not close it, so the overlay is always hidden through the close
        // icon's handler.
        dialog.setCanceledOnTouchOutside(false);

        TextView dialog_title = (TextView)view.findViewById(R.id.dialog_title);
        ImageView dialog_disappear = (ImageView) view
                .findViewById(R.id.dialog_disappear);
        EditText image_graphic_verification_content3 = (EditText) view
                .findViewById(R.id.image_graphic_verification_content3);
        TextView dialog_tv_confirm = (TextView) view
                .findViewById(R.id.dialog_tv_confirm);
        dialog_title.setText("登录");
        // Closing hides the overlay and dismisses the dialog; the drawing-cache bitmap taken here
        // is not passed anywhere.
        dialog_disappear.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                View view = ((Activity)context).getWindow().getDecorView();
                view.setDrawingCacheEnabled(true);
                view.buildDrawingCache(true);
                Bitmap bitmap = view.getDrawingCache();
                testtest.setVisibility(View.GONE);
                dialog.dismiss();
            }
        });
        dialog_tv_confirm.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                phone = image_graphic_verification_content3.getText().toString().trim();
                // Only the length is checked: any 11-character input passes, anything else shows a
                // toast and sends nothing.
                if(phone.length()!=11){
                    ToastUtil.showLong("手机号格式不正确");
                }else{

                 /*
				 * 获取当前系统的毫秒数
				 */
                long currentMillis = System.currentTimeMillis();
				/*
				 * 获取java.util.Date 对象中存储时间的毫秒表达形式
				 */
                long dateMillis = new Date().getTime();
				/*
				 * 再次获取当前系统的毫秒数
				 */
                long calendarMillis = System.currentTimeMillis();
				/*
				 * 获取java.util.Calendar 对象中存储时间的毫秒表达形式
				 */
                long timestampMillis = Calendar.getInstance().getTimeInMillis();

                System.out.println("===========shiji"+currentMillis+":"+dateMillis+":"+calendarMillis+":"+timestampMillis);
                Date d = new Date();
                // Epoch seconds; the same value is sent as sendtime and hashed, so both must come
                // from this one reading.
                time = d.getTime() / 1000;
                // Keeps the last six digits of the seconds value; for time 987654321 this gives
                // "654321", which is appended to the phone number.
                String temporary = String.valueOf(time).substring(String.valueOf(time).length() - 6,
                        String.valueOf(time).length());
                String temporary1=phone+temporary;
                System.out.println("===========temporary"+temporary1);
                // Signature is MD5 of (MD5 of phone plus six digits) followed by a fixed string;
                // the result goes into static sign3 for the request.
                String sign2 = MD5.getMD5String(temporary1);
                String sign1=sign2+"YOUR_SIGN_SECRET";
                sign3= MD5.getMD5String(sign1);
                System.out.println("==========phone"+phone+":"+time+":"+sign3+":"+temporary);
                getVerificationCode();

                }
            }

            // Sends phone, sendtime and sign3 as multipart fields to NetU.getCode(); status 1
            // moves on, any other status shows the server's errorinfo.
            private void getVerificationCode() {
                System.out.println("==========phone"+phone+":"+time+":"+sign3+":");

                Ion.with(context).load(NetU.getCode())
                        .setMultipartParameter("user_mobile", phone)
                        .setMultipartParameter("sendtime", time + "")
                        .setMultipartParameter("sign", sign3)
                        .asJsonObject()
                        .setCallback(new FutureCallback<JsonObject>() {

                            @Override
                            public void onCompleted(Exception arg0,
                                                    JsonObject jsonObject) {
                                System.out.println("==========jsonObject" + jsonObject);
                                // A null reply, from a failed request, leaves the dialog open
                                // without any message.
                                if (jsonObject != null) {
                                    int status = jsonObject.get("status").getAsInt();
                                    if (status != 1) {
                                        String errorinfo = jsonObject.get("errorinfo").getAsString();
                                        ToastUtil.showLong(errorinfo);
                                    } else {
                                        dialog.dismiss();
                                        showApplyCash(context,phone);
                                    }
                                }
                            }
                        });
            }


        });
    }

    /**
     * Login step two: shows the number, runs a 120-second resend timer and on confirm logs in with
     * the typed code.
     */
    public void showApplyCash(final Context context,String phone) {
        View view = View.inflate(context, R.layout.dialog_request_login,
                null);
        final Dialog dialog = UIHelper.buildDialog(context, view,
                Gravity.CENTER, R.style.BottomDialogAnimation, true);
        dialog.setCanceledOnTouchOutside(true);
        TextView image_graphic_verification_content2 = (TextView) view
                .findViewById(R.id.image_graphic_verification_content2);
        System.out.println("===========phone"+phone);
        image_graphic_verification_content2.setText(phone);
        // Replaces the static button reference so MyCount, started just below, drives this
        // dialog's button.
        get_verification_code = (TextView) view
                .findViewById(R.id.get_verification_code);
        EditText verification_code = (EditText) view
                .findViewById(R.id.verification_code);
        TextView dialog_title = (TextView) view.findViewById(R.id.dialog_title);
        dialog_title.setText("输入验证码");
        dialog.setCanceledOnTouchOutside(false);
        get_verification_code
                .setBackgroundResource(R.drawable.color_gray_corner);
        // 120 000 ms with 1 000 ms ticks gives 120 ticks; the timer starts at once because a code
        // was just sent by the previous step.
        int min = 120*1000;
        MyCount count = new MyCount(min, 1000);
        count.start();
        get_verification_code.setOnClickListener(new OnClickListener() {
            // Seconds left for the ClassCut countdown; a resend click resets it to 120.
            int i = 120;
            // Created when the dialog is built, on the thread that runs showApplyCash, so
            // runnables posted from ClassCut run there and may touch the button.
            private Handler mHandler = new Handler();

            public void onClick(View v) {
                Date d = new Date();
                //获得当前时间
                Long time = d.getTime();
                ToastUtil.showLong("获取验证码");
                String code = String.valueOf(time).substring(String.valueOf(time).length() - 6,
                        String.valueOf(time).length());
                //签名计算
                String phone1 = image_graphic_verification_content2.getText().toString().trim();
                String UID = "YOUR_SIGN_SECRET";
                String temporary = phone1 + code;
                String sign2 = MD5.getMD5String(temporary);
                String temporary2 = sign2 + UID;
                MD5.getMD5String(temporary2);
                // Restarts the per-second countdown on a background thread and disables the button
                // until ClassCut finishes.
                i = 120;
                new Thread(new ClassCut()).start();
                get_verification_code.setClickable(false);
                Date d2 = new Date();
                time = d2.getTime() / 1000;
                System.out.println("===========123:" + time);
                String temporary2_2 = String.valueOf(time).substring(String.valueOf(time).length() - 6,
                        String.valueOf(time).length());
                String temporary1 = phone1 + temporary2_2;
                System.out.println("===========temporary" + temporary1);
                String sign2_1 = MD5.getMD5String(temporary1);
                String sign1 = sign2_1 + UID;
                String sign3 = MD5.getMD5String(sign1);
                System.out.println("==========phone" + phone1 + ":" + time + ":" + sign3 + ":" + code);
                getVerificationCode();

            }

            // Requests a new code using the parameter phone, a fresh seconds timestamp in mtime
            // and a signature in msign built the same way as in the login dialog.
            private void getVerificationCode() {
                Date d2 = new Date();
                // mtime is read once and used both in the hash and as the sendtime field, so they
                // always agree.
                mtime = d2.getTime() / 1000;
                System.out.println("===========123:" + mtime);
                String temporary2_2 = String.valueOf(mtime).substring(String.valueOf(mtime).length() - 6,
                        String.valueOf(mtime).length());
                String UID = "YOUR_SIGN_SECRET";
                String temporary1 = phone + temporary2_2;
                System.out.println("===========temporary" + temporary1);
                String sign2_1 = MD5.getMD5String(temporary1);
                String sign1 = sign2_1 + UID;
                msign = MD5.getMD5String(sign1);
                System.out.println("==========phone" + phone + ":" + time + ":" + sign3);
                System.out.println("============user_mobile" + phone + ":" + time + ":" + sign3 );
                Ion.with(context).load(NetU.getCode())
                        .setMultipartParameter("user_mobile", phone)
                        .setMultipartParameter("sendtime", mtime + "")
                        .setMultipartParameter("sign", msign)
                        .asJsonObject()
                        .setCallback(new FutureCallback<JsonObject>() {
                            // Seconds left for countDown; it is a field of this callback and
                            // separate from the outer static time.
                            private int time;

                            @Override
                            public void onCompleted(Exception arg0,
                                                    JsonObject jsonObject) {
                                System.out.println("==========jsonObject" + jsonObject);
                                // A failed request sends what=1 to this listener's mHandler; when
                                // handled, what=1 resets the button text to its send label and
                                // re-enables the button.
                                if (jsonObject == null) {
                                    Message mr = new Message();
                                    mr.what = 1;
                                    mHandler.sendMessage(mr);
                                } else {
                                    int status = jsonObject.get("status").getAsInt();
                                    StateUtil.State(status);
                                    // Status 0 means the server refused the request; other
                                    // statuses start countDown after StateUtil.State has handled
                                    // the code.
                                    if (status == 0) {
                                        ToastUtil.showLong("您输入的验证码有误");
                                        Message mr = new Message();
                                        mr.what = 1;
                                        mHandler.sendMessage(mr);
                                    } else {
                                        countDown();
                                    }
                                }
                            }

                            // Sets the button to grey 12sp text and starts a thread that counts
                            // this callback's time down from 120.
                            private void countDown() {
                                time = 120;
                                get_verification_code.setBackgroundResource(R.drawable.color_gray_corner);
                                get_verification_code.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                                Runnable runnable = new Runnable() {

                                    public void run() {
                                        // Each second sends what=0 with the remaining count; the
                                        // last message carries arg1 = 0.
                                        while (time > 0) {
                                            try {
                                                Thread.sleep(1000);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            time--;
                                            Message mr = new Message();
                                            mr.what = 0;
                                            mr.arg1 = time;
                                            System.out.println("===========" + time);
                                            mHandler.sendMessage(mr);

                                        }
                                    }
                                };
                                new Thread(runnable).start();
                            }

                            // Maps message codes to button states: 0 shows the count in the label,
                            // 1 restores the send label; it returns false in both cases.
                            @SuppressLint("NewApi")
                            public boolean handleMessage(Message msg) {
                                System.out.println("=============2" + msg.what);
                                switch (msg.what) {
                                    case 0:
                                        System.out.println("=============2" + msg.arg1);
                                        String time = "发送验证码" + "(" + msg.arg1 + ")";
                                        get_verification_code.setText(time);
                                        // At zero the button turns blue, becomes clickable and
                                        // shows the send label without a count.
                                        if (msg.arg1 == 0) {
                                            get_verification_code.setBackgroundResource(R.drawable.color_blue_corner);
                                            get_verification_code.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                                            get_verification_code.setClickable(true);
                                            get_verification_code.setText("发送验证码");
                                        }
                                        break;
                                    case 1:
                                        System.out.println("=============23" + msg.arg1);
                                        get_verification_code
                                                .setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                                        get_verification_code.setClickable(true);
                                        get_verification_code.setText("发送验证码");
                                        break;
                                }
                                return false;
                            }
                        });

            }

            // Counts i down once a second on a background thread, posting each label update and
            // the final re-enable to the listener's handler.
            class ClassCut implements Runnable {
                public void run() {
                    while (i > 0) {
                        i--;
                        // The posted runnable reads i when it runs, not when it was posted, so a
                        // label can show a value already decremented further.
                        mHandler.post(new Runnable() {
                            public void run() {
                                get_verification_code.setText(i + "秒");
                            }
                        });
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    mHandler.post(new Runnable() {
                        public void run() {
                            get_verification_code.setText("重新获取");
                            ToastUtil.showLong("倒计时完成");
                            get_verification_code.setClickable(true);
                            get_verification_code
                                    .setBackgroundResource(R.color.color_base_red);
                        }
                    });
                    // Reset after finishing so the next resend click starts from 120 again.
                    i = 120;
                }
            }
        });
        // Cancelling also stops MyCount, so its onFinish toast never fires after the dialog is
        // gone.
        View d_decline = view.findViewById(R.id.apply_cancel);
        d_decline.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                testtest.setVisibility(View.GONE);
                count.cancel();
                dialog.dismiss();
            }

        });
        View d_confirm = view.findViewById(R.id.apply_confirm);
        // Logs in with the dialog's phone and typed code; the overlay is hidden at once, whether
        // or not the login later succeeds.
        d_confirm.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                login(phone,verification_code.getText().toString());
                testtest.setVisibility(View.GONE);
            }

            private String mobile_area, ip_area;

            // Posts mobile, code and AppContext.DEVICE_TOKEN to NetU.getalterLogin(); status 1
            // records the session, any other status shows errorinfo and calls U.disHud().
            private void login(String s,String c) {
                Intent intent = new Intent();
                System.out.println("===========login"+s);
                Ion.with(context)
                        .load(NetU.getalterLogin())
                        .setMultipartParameter("user_mobile", s)
                        .setMultipartParameter("Code_num", c)
                        .setMultipartParameter("deviceToken",AppContext.DEVICE_TOKEN)
                        .asJsonObject()
                        .setCallback(new FutureCallback<JsonObject>() {

                            @Override
                            public void onCompleted(Exception e, JsonObject jsonObject) {
                                System.out.println("==========login" + jsonObject);
                                if (jsonObject != null) {
                                    int status = jsonObject.get("status").getAsInt();
                                    if (status != 1) {
                                        String errorinfo = jsonObject.get("errorinfo").getAsString();
                                        ToastUtil.showLong(errorinfo);
                                        U.disHud();
                                    } else {
                                        dialog.dismiss();
                                        // Reply type "1" opens the invite-code dialog after this
                                        // one closes; any other type just closes.
                                        String type = jsonObject.get("type").getAsString();
                                        AppContext.mUserInfoEntity.user_mobile = phone;
                                        if (type.equals("1")) {
                                            showApplyCode(context,phone);
                                        } else {
                                            dialog.dismiss();
                                        }
                                        BaseEntity mBaseEntity = new Gson().fromJson(jsonObject, BaseEntity.class);

                                        Date currentdate = new Date();
                                        System.out.println("=========时间" + currentdate.getTime());
                                        // Stores the login moment in milliseconds under
                                        // "currentTime" in the "time" preferences file.
                                        SharedPreferences mySharedPreferencesTime = context.getSharedPreferences("time", 0);
                                        SharedPreferences.Editor editor = mySharedPreferencesTime.edit();
                                        editor.putLong("currentTime",
                                                currentdate.getTime());
                                        editor.commit();

                                        // 4000 * 24 * 60 * 60 is 345 600 000 ms, four days, and
                                        // fits in an int; the earlier time is only formatted and
                                        // printed.
                                        long a=currentdate.getTime() - 4000 *24*60*60;
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒", Locale.getDefault());
                                        String currentTime1 = sdf.format(Long.valueOf(currentdate.getTime()));
                                        String currentTime2 = sdf.format(Long.valueOf(a));

                                        System.out.println("=========时间:"+currentTime1+":"+currentTime2);



                                        iphoneNum = phone;
                                        JsonElement je = jsonObject.get("mobile_area");
                                        JsonElement je2 = jsonObject.get("ip_area");
                                        // A missing key leaves mobile_area at its previous value,
                                        // which is then written to preferences anyway.
                                        if (je != null) {
                                            String mobile_area1 = jsonObject.get("mobile_area")
                                                    .getAsString();
                                            if (mobile_area1 != null){
                                                // Lengths 2 or 3 keep the first two characters,
                                                // lengths above 4 keep three ("ABCDE" → "ABC");
                                                // lengths 0, 1 and exactly 4 leave the field
                                                // unchanged.
                                                if (mobile_area1.length() < 4 && mobile_area1.length() > 1) {
                                                    mobile_area = mobile_area1.substring(0, 2);
                                                } else if (mobile_area1.length() > 4) {
                                                    mobile_area = mobile_area1.substring(0, 3);
                                                }
                                            }
                                        }

                                        if (je2 != null) {
                                            String ip_area1 = jsonObject.get("ip_area").getAsString();
                                            if(ip_area1 != null){
                                                // Shorter than 4 keeps at most two characters, so
                                                // "A" stays "A" and "ABC" becomes "AB"; 4 or more
                                                // keeps three.
                                                if (ip_area1.length() < 4) {
                                                    ip_area = ip_area1.substring(0, Math.min(2, ip_area1.length()));
                                                } else {
                                                    ip_area = ip_area1.substring(0, 3);
                                                }
                                            }

                                        }
                                        // Both area strings are saved to the "test" preferences
                                        // under "mobile" and "ip_area", possibly as null.
                                        SharedPreferences mySharedPreferences = context.getSharedPreferences("test", Activity.MODE_PRIVATE);
                                        // 实例化SharedPreferences.Editor对象
                                        SharedPreferences.Editor editor1 = mySharedPreferences.edit();
                                        editor1.putString("mobile", mobile_area);
                                        editor1.putString("ip_area", ip_area);
                                        editor1.commit();
                                        ToastUtil.showLong("登录成功");

                                        // The server's user_id becomes the config uid and the
                                        // config row is written through U.daoConfig; a database
                                        // failure is only printed.
                                        AppContext.config.uid = jsonObject.get("user_id").getAsString();
                                        {
                                            try {
                                                U.daoConfig.createOrUpdate(AppContext.config);
                                            } catch (SQLException e1) {
                                                e1.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }
                        });
            }

            // Step three for reply type "1": asks for an invite code and submits it, signed with
            // the same recipe as the code request.
            private void showApplyCode(final Context context,String phone) {
                View view = View.inflate(context, R.layout.dialog_login_code,
                        null);
                final Dialog dialog = UIHelper.buildDialog(context, view,
                        Gravity.CENTER, R.style.BottomDialogAnimation, true);
                dialog.setCanceledOnTouchOutside(false);

                TextView dialog_title = (TextView) view
                        .findViewById(R.id.dialog_title);
                EditText verification_code = (EditText) view
                        .findViewById(R.id.verification_code);
                TextView apply_confirm = (TextView) view
                        .findViewById(R.id.apply_confirm);
                TextView apply_cancel = (TextView) view
                        .findViewById(R.id.apply_cancel);
                dialog_title.setText("输入邀请码");
                apply_confirm.setOnClickListener(new OnClickListener() {

                    public void onClick(View v) {
                        testtest.setVisibility(View.GONE);
                        String invite_code = verification_code.getText()
                                .toString().trim();
                        Date d = new Date();
                        // Overwrites the static time and sign3 shared with the login dialog; the
                        // values are passed straight to the request.
                        time = d.getTime() / 1000;

                        String temporary = String.valueOf(time).substring(String.valueOf(time).length() - 6,
                                String.valueOf(time).length());
                        String temporary1 = phone + temporary;
                        String sign2 = MD5.getMD5String(temporary1);
                        String sign1 = sign2 + "YOUR_SIGN_SECRET";
                        sign3 = MD5.getMD5String(sign1);
                        getInvitation_Code(invite_code, time, sign3);
                    }

                    private void getInvitation_Code(String invite_code,
                                                    Long time2, String sign3) {
                        // Phone, timestamp, invite code and signature are built into the URL by
                        // NetU.getInvitation_Code, not sent as form fields.
                        Ion.with(context)
                                .load(NetU.getInvitation_Code(phone,String.valueOf(time2), invite_code, sign3))
                                .asJsonObject()
                                .setCallback(new FutureCallback<JsonObject>() {

                                    @Override
                                    public void onCompleted(Exception arg0,
                                                            JsonObject jsonObject) {
                                        System.out
                                                .println("==========jsonObject"
                                                        + jsonObject);
                                        if (jsonObject != null) {
                                            int status = jsonObject.get("status")
                                                    .getAsInt();
                                            // Status 1 closes the dialog with a success toast; any
                                            // other status shows errorinfo and keeps the dialog
                                            // open for another try.
                                            if (status == 1) {
                                                ToastUtil.showLong("邀请好友成功");
                                                dialog.dismiss();
                                            } else {
                                                String error = jsonObject.get(
                                                        "errorinfo").getAsString();
                                                ToastUtil.showLong(error);
                                            }
                                        }
                                    }
                                });
                    }
                });
                apply_cancel.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        testtest.setVisibility(View.GONE);
                        dialog.dismiss();
                    }
                });

            }


        });
    }

    /**
     * Drives the resend button from the timer started in showApplyCash: disabled with a seconds
     * label while ticking, re-enabled in red when done.
     */
    class MyCount extends AdvancedCountdownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Called when the full 120 seconds have passed without cancel; it restores the button and
         * shows a toast.
         */
        @Override
        public void onFinish() {

            get_verification_code.setText("重新获取");
            get_verification_code.setClickable(true);
            get_verification_code.setBackgroundResource(R.color.color_base_red);
            ToastUtil.showLong("订单结束");
        }

        @Override
        public void onTick(long millisUntilFinished, int percent) {

            get_verification_code.setClickable(false);

            // Whole seconds left by integer division: 45 500 ms left shows 45.
            get_verification_code.setText(millisUntilFinished / 1000 + "秒后重发");

        }
    }
}
