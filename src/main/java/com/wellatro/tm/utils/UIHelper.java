/*
 * Builds and shows modal dialogs from inflated layouts, and adds small device, version and unit
 * helpers. Each dialog helper inflates a layout and hands it to buildDialog, which shows the
 * dialog and installs the view. The helper then attaches the caller's single click listener to the
 * dialog's buttons and stores the Dialog as each button's tag, so the listener can read v.getTag()
 * to dismiss it and v.getId() to tell the buttons apart. Four helpers write their inflated layout
 * into the static view field, which therefore holds the last such layout. isFirstStart reads and
 * rewrites a stored version code through UtilSP.
 */
package com.wellatro.tm.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sellemex.widget.FontCustom;
import com.wellatro.tm.AppContext;
import com.wellatro.tm.R;

import java.util.List;

public class UIHelper {

    /**
     * Shared by all callers and overwritten by changeSuccess, showUserCashIntro,
     * showUserCashIntrohint and showPaySuccess; the other helpers use a local variable of the same
     * name instead.
     */
    public static View view;

    /**
     * The dialog is shown before its window is configured, and setContentView on the window then
     * replaces the AlertDialog's default content with dialogView. A negative gravity, or an
     * animResID of zero or less, leaves the window defaults in place. canCancel only controls
     * dismissal by a touch outside the dialog.
     */
    public static Dialog buildDialog(Context mContext, View dialogView, int gravity, int animResID, boolean canCancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        AlertDialog dialog = builder.create();
        dialog.show();
        Window window = dialog.getWindow();
        if (gravity >= 0) {
            window.setGravity(gravity);
        }
        if (animResID > 0) {
            window.setWindowAnimations(animResID);
        }
        // AlertDialog may set FLAG_ALT_FOCUSABLE_IM when it finds no input field in its own
        // content, which keeps the soft keyboard away; clearing it lets edit fields in dialogView
        // open the keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(canCancel);
        return dialog;
    }

    /*用法介绍*/
    public static void showUserTypeIntro(Context mContext, final View.OnClickListener listener) {
        View view = View.inflate(mContext, R.layout.dialog_usertypeintro, null);
        Dialog dialog = buildDialog(mContext, view, Gravity.CENTER, R.style.BottomDialogAnimation, true);
        // Only the confirm view gets the listener; because canCancel is true, an outside touch can
        // also dismiss the dialog without the listener running.
        View v = view.findViewById(R.id.dialog_tv_confirm);
        v.setOnClickListener(listener);
        v.setTag(dialog);
    }

    /*显示确认单*/
    public static void showConfirmOrder(Context mContext, final View.OnClickListener listener) {
        View view = View.inflate(mContext, R.layout.dialog_payseat, null);
        Dialog dialog = buildDialog(mContext, view, Gravity.CENTER, R.style.BottomDialogAnimation, true);
        View v = view.findViewById(R.id.dialog_tv_confirm);
        v.setOnClickListener(listener);
        v.setTag(dialog);
    }
	/*显示提示*/
    public static void showReminderMessage(Context mContext, final View.OnClickListener listener) {
        // Reuses the confirm-order layout, making its title visible and overwriting the title and
        // explanation text before the dialog is shown.
        View view = View.inflate(mContext, R.layout.dialog_payseat, null);
        TextView title = (TextView) view.findViewById(R.id.dialog_title);
        title.setVisibility(View.VISIBLE);
        title.setTextSize(18);
        title.setText("预定失败");
        TextView explain = (TextView) view.findViewById(R.id.explain);
        explain.setText("非常抱歉，您选的座位已经被其他用户预定，请重新选择");
        Dialog dialog = buildDialog(mContext, view, Gravity.CENTER, R.style.BottomDialogAnimation, true);
        View v = view.findViewById(R.id.dialog_tv_confirm);
        v.setOnClickListener(listener);
        v.setTag(dialog);
    }

    /*显示兑换成功*/
	public static void changeSuccess(Context mContext, final View.OnClickListener listener, String string) {
    	view = View.inflate(mContext, R.layout.dialog_cashsucess, null);
        TextView v = (TextView) view.findViewById(R.id.cash_success);
        // The caller's string is inserted as the name of the redeemed item inside a fixed
        // sentence.
        v.setText("您的"+string+"兑换成功，系统将在3个工作日内，经人工审核无误后，礼品将发到您的兑换记录中，请注意查收");
        Dialog dialog = buildDialog(mContext, view, Gravity.CENTER, R.style.BottomDialogAnimation, true);
        View v2 = view.findViewById(R.id.dialog_tv_confirm);
        v2.setOnClickListener(listener);
        v2.setTag(dialog);
    }


	/*兑换提示*/
    public static void showUserCashIntro(Context mContext, final View.OnClickListener listener,String string) {
    	view = View.inflate(mContext, R.layout.dialog_cashintro, null);
        TextView v = (TextView) view.findViewById(R.id.explain);
        v.setText(string);

		FontCustom.applyFont(mContext, view.findViewById(R.id.dialog_cashintro_fonts), "fonts/FZLTX2.ttf");
        Dialog dialog = buildDialog(mContext, view, Gravity.CENTER, R.style.BottomDialogAnimation, true);
        View v1 = view.findViewById(R.id.dialog_tv_confirm);
        v1.setOnClickListener(listener);
        v1.setTag(dialog);
    }
	/*兑换提示*/
    public static void showUserCashIntrohint(Context mContext, final View.OnClickListener listener,String string) {
    	view = View.inflate(mContext, R.layout.dialog_cashintrohint, null);
        TextView v = (TextView) view.findViewById(R.id.explain);
        v.setText(string);
		FontCustom.applyFont(mContext, view.findViewById(R.id.dialog_cashintro_fonts), "fonts/FZLTX2.ttf");
        Dialog dialog = buildDialog(mContext, view, Gravity.CENTER, R.style.BottomDialogAnimation, true);
        View v1 = view.findViewById(R.id.dialog_tv_confirm);
        v1.setOnClickListener(listener);
        v1.setTag(dialog);
    }
	/*提示成功*/
    public static void showPaySuccess(Context mContext, final View.OnClickListener listener,String string) {
    	// Shares the dialog_cashintro layout with showUserCashIntro, but retitles it and restyles
    	// the explanation text in black at 18sp.
    	view = View.inflate(mContext, R.layout.dialog_cashintro, null);
        TextView v = (TextView) view.findViewById(R.id.explain);
        TextView t = (TextView) view.findViewById(R.id.dialog_title);
        t.setText("提示信息");
        t.setTextSize(20);

       v.setTextColor(mContext.getResources().getColor(R.color.color_black));
        v.setTextSize(18);
        v.setText(string);
        Dialog dialog = buildDialog(mContext, view, Gravity.CENTER, R.style.BottomDialogAnimation, true);
        View v1 = view.findViewById(R.id.dialog_tv_confirm);
        v1.setOnClickListener(listener);
        v1.setTag(dialog);
        // Set after building, this turns off back-key cancellation. Dialog only cancels on an
        // outside touch while it is cancelable, so the confirm button's listener is left as the
        // user's way to close it.
        dialog.setCancelable(false);
    }
    /*显示兑换提现方式*/
    public static void showGetCash(Context mContext, final View.OnClickListener listener, String bankType) {
        View view = View.inflate(mContext, R.layout.dialog_cash, null);
        // Anchored to the bottom of the screen, unlike the centred dialogs. Three views share the
        // listener and the dialog tag: the bank option labelled with bankType, the alipay option
        // and cancel.
        Dialog dialog = buildDialog(mContext, view, Gravity.BOTTOM, R.style.BottomDialogAnimation, true);
        TextView v1 = (TextView) view.findViewById(R.id.get_cash_bank);
        v1.setOnClickListener(listener);
        v1.setTag(dialog);
        v1.setText(bankType);

        View v3 = view.findViewById(R.id.get_cash_alipay);
        v3.setOnClickListener(listener);
        v3.setTag(dialog);

        View v4 = view.findViewById(R.id.get_cash_cancel);
        v4.setOnClickListener(listener);
        v4.setTag(dialog);
		FontCustom.applyFont(mContext, view.findViewById(R.id.dialog_cash_fonts), "fonts/FZLTX2.ttf");
    }

    /*显示申请兑换*/
    public static void showApplyCash(Context mContext, final View.OnClickListener listener) {
        View view = View.inflate(mContext, R.layout.dialog_apply_cash, null);
        Dialog dialog = buildDialog(mContext, view, Gravity.CENTER, R.style.BottomDialogAnimation, true);
        TextView v1 = (TextView) view.findViewById(R.id.tv_apply_cash_type);
        // Only the confirm and cancel views are wired; both carry the dialog, so either one lets
        // the listener dismiss it.
        View v2 = view.findViewById(R.id.apply_confirm);
        v2.setOnClickListener(listener);
        v2.setTag(dialog);
        View v3 = view.findViewById(R.id.apply_cancel);
        v3.setOnClickListener(listener);
        v3.setTag(dialog);
    }


    /*显示分享菜单*/
    public static void showShareDialog(Context mContext, final View.OnClickListener listener, List<String> list, String sharefrom) {

        View view = View.inflate(mContext, R.layout.dialog_share, null);
        View allwidth_view = view.findViewById(R.id.layout_dialog_allwidth);
        // Sets the container's width in pixels to ScreenParam.getScreenWidth minus 40, before
        // buildDialog attaches the view and lays it out.
        allwidth_view.getLayoutParams().width = ScreenParam.getScreenWidth(mContext) - 40;
        Dialog dialog = buildDialog(mContext, view, Gravity.BOTTOM, R.style.BottomDialogAnimation, true);

        View layout_dialog_wxcicle = view.findViewById(R.id.layout_dialog_wxcircle);
        layout_dialog_wxcicle.setOnClickListener(listener);
        layout_dialog_wxcicle.setTag(dialog);

        View layout_dialog_wxfriend = view.findViewById(R.id.layout_dialog_wxfriend);
        layout_dialog_wxfriend.setOnClickListener(listener);
        layout_dialog_wxfriend.setTag(dialog);

        View layout_dialog_qqfriend = view.findViewById(R.id.layout_dialog_qq);
        layout_dialog_qqfriend.setOnClickListener(listener);
        layout_dialog_qqfriend.setTag(dialog);

        View layout_dialog_sina = view.findViewById(R.id.layout_dialog_weibo);
        layout_dialog_sina.setOnClickListener(listener);
        layout_dialog_sina.setTag(dialog);

        View layout_dialog_qzon = view.findViewById(R.id.layout_dialog_qzon);
        layout_dialog_qzon.setOnClickListener(listener);
        layout_dialog_qzon.setTag(dialog);

        View layout_dialog_email = view.findViewById(R.id.layout_dialog_copy);
        layout_dialog_email.setOnClickListener(listener);
        layout_dialog_email.setTag(dialog);

        View layout_dialog_douban = view.findViewById(R.id.layout_dialog_douban);
        layout_dialog_douban.setOnClickListener(listener);
        layout_dialog_douban.setTag(dialog);
        // Each list entry equal to one of the known platform labels makes that target visible, and
        // unmatched entries are ignored; this loop never makes the copy or douban targets visible.
        // An empty list instead makes the WeChat friend and circle targets visible.
        if (list.size() != 0 && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).equals("新浪")) {
                    layout_dialog_sina.setVisibility(View.VISIBLE);
                }
                if (list.get(i).equals("微信")) {
                    layout_dialog_wxfriend.setVisibility(View.VISIBLE);
                }
                if (list.get(i).equals("朋友圈")) {
                    layout_dialog_wxcicle.setVisibility(View.VISIBLE);
                }
                if (list.get(i).equals("QQ好友")) {
                    layout_dialog_qqfriend.setVisibility(View.VISIBLE);
                }
                if (list.get(i).equals("QQ空间")) {
                    layout_dialog_qzon.setVisibility(View.VISIBLE);
                }
                list.get(i).equals("豆瓣网");
            }
        } else {
            layout_dialog_wxfriend.setVisibility(View.VISIBLE);
            layout_dialog_wxcicle.setVisibility(View.VISIBLE);

        }

        // The invitefriendshare source overrides the list and makes all seven targets visible,
        // including copy and douban.
        if(sharefrom.equals("invitefriendshare")){
            layout_dialog_wxcicle.setVisibility(View.VISIBLE);
            layout_dialog_wxfriend.setVisibility(View.VISIBLE);
            layout_dialog_qqfriend.setVisibility(View.VISIBLE);
            layout_dialog_sina.setVisibility(View.VISIBLE);
            layout_dialog_email.setVisibility(View.VISIBLE);
            layout_dialog_qzon.setVisibility(View.VISIBLE);
            layout_dialog_douban.setVisibility(View.VISIBLE);
        }

        View v2 = view.findViewById(R.id.btn_dialog_cancel);
        v2.setOnClickListener(listener);
        v2.setTag(dialog);

    }


	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts; a read-only mount (MEDIA_MOUNTED_READ_ONLY) or missing
		// storage returns false.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	public static int getWindowsWidth(Activity context) {
		DisplayMetrics dm = new DisplayMetrics();
		// Width in pixels of the activity's default display, as getMetrics reports it.
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	// 获取Manifest中的versionName
	public static String getVersionName(Context context) {
		String versionName;
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packInfo;

			packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// When the package lookup fails, the name falls back to a single space, not null or
			// empty.
			versionName = " ";
		}
		return versionName;
	}

	public static int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			versionCode = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// On a lookup failure the version code stays 0.
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * Reads the code stored under newversion (0 if absent), then overwrites it with the current
	 * code before comparing, so only the first call after an install or upgrade returns true. For
	 * example, stored 3 and current 4 gives true once, and every later call sees 4 > 4, which is
	 * false. A failed lookup yields 0, which never exceeds the default. Call it once per launch.
	 */
	public static boolean isFirstStart() {
		int versionCode = new UtilSP(AppContext.getInstance()).getSp().getInt("newversion", 0);
		int curVersionCode = getVersionCode(AppContext.getInstance());
		new UtilSP(AppContext.getInstance()).putValueInt("newversion", curVersionCode);
		return curVersionCode > versionCode;
	}

	public static float getScreenDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel: 3dp at
		// density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px, where a plain cast would give 4.
		return (int) (dpValue * getScreenDensity(context) + 0.5D);
	}

	public static final int SHARE_PLATFORM_WXFRIEND = 1;// 分享到微信好友
	public static final int SHARE_PLATFORM_WXCIRCLE = 2;// 分享到微信朋友圈

}
