package com.wellatro.tm;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

import com.j256.ormlite.dao.Dao;
import com.wellatro.tm.entity.ConfigEntity;

/**
 * Shared helpers: the config table, the progress HUD and the dialog confirm listener.
 */
public class U {

	/** config 表，AppContext.onCreate 中打开 */
	public static Dao<ConfigEntity, Integer> daoConfig;

	private static ProgressDialog hud;

	/** 关闭提示框：对话框放在被点击 View 的 tag 里（见 UIHelper） */
	public static View.OnClickListener userTypeOnclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			((Dialog) v.getTag()).dismiss();
		}
	};

	/** 显示加载框，已有的先关闭 */
	public static void showHud(Context context, String msg) {
		disHud();
		hud = ProgressDialog.show(context, null, msg, true, true);
	}

	/** 关闭加载框，没有时什么也不做 */
	public static void disHud() {
		if (hud != null) {
			if (hud.isShowing()) {
				hud.dismiss();
			}
			hud = null;
		}
	}
}
