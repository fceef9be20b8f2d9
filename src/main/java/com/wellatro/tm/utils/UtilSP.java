/*
 * Wraps one private SharedPreferences file, named by FILE_NAME and opened in the constructor, with
 * typed readers and writers. Every write uses its own editor and commit(), so each setter persists
 * synchronously before returning. Logged-in uids are kept together as a single semicolon-separated
 * string.
 */
package com.wellatro.tm.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class UtilSP {

	// 记录是否已登陆过的uid数据
	public static final String VAR_UID_FIRST = "uid_first";
	// 存储历史记录
	public static final String KEYSHISTORY = "key_history";
	public static final String KEYSHISTORYSEARCH = "key_history_source";
	// 筛选字段
	public static final String PEIZHI_FIELD = "peizhi_field";
	public static final String PEIZHI_FIELD_SELF = "peizhi_field_self";
	// 数据库最新数据
	public static final String KEY_DB_CAR_LASTTIME = "key_db_car_lasttime";
	public static final String KEY_DB_NOTICE_LASTTIME = "key_db_notice_lasttime";
	public static final String KEY_DB_CAR_PEIZHI_LASTTIME = "key_db_car_peizhi_lasttime";

	// CONST
	private static final String FILE_NAME = "wmyc";

	// VARS
	private static final String PRE_FIRST = "first_";
	private static final String PRE_LOCK = "lock_";
	private SharedPreferences sp;
	private Context context;

	public SharedPreferences getSp() {
		return this.sp;
	}

	public UtilSP(Context context) {
		this.context = context;

		this.sp = this.context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
	}

	// FOR uid->first
	public boolean isUidFirst(String uid) {

		boolean result = true;
		// Splits the stored string on ';' and reports false if any segment equals uid; when the
		// key is absent, every uid counts as first.
		String str = this.sp.getString(VAR_UID_FIRST, null);
		if (str != null) {
			String[] tempArr = str.split(";");
			for (int i = 0; i < tempArr.length; i++) {
				if (uid.equals(tempArr[i])) {
					result = false;
				}
			}
		}

		return result;

	}

	/**
	 * Appends without checking for duplicates, so a uid logged twice appears twice, which
	 * isUidFirst tolerates; for example "a" then "b" stores "a;b". A uid containing ';' would be
	 * split apart and never match.
	 */
	public void setUidLogined(String uid) {
		SharedPreferences.Editor editor = this.sp.edit();
		String str = this.sp.getString(VAR_UID_FIRST, null);

		if (str != null) {
			str = str + ";";
			str = str + uid;
		} else {
			str = uid;
		}
		editor.putString(VAR_UID_FIRST, str);
		editor.commit();
	}

	// OF USER FIRST
	public boolean isFirst(int uid) {
		// Per-uid flag stored under first_ plus the number; it reads true until setFirst writes
		// false.
		return this.sp.getBoolean(PRE_FIRST + uid, true);
	}

	public void setFirst(int uid) {
		SharedPreferences.Editor editor = this.sp.edit();
		editor.putBoolean(PRE_FIRST + uid, false);
		editor.commit();
	}

	// OF LOCK
	public void setLock(int uid, String pwd) {
		SharedPreferences.Editor editor = this.sp.edit();
		// Stores pwd as given under lock_ plus the uid.
		editor.putString(PRE_LOCK + uid, pwd);
		editor.commit();
	}

	// OF SETTING
	public void putValue(String key, String value) {
		SharedPreferences.Editor editor = this.sp.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public void putValueInt(String key, int value) {
		SharedPreferences.Editor editor = this.sp.edit();
		editor.putInt(key, value);
		editor.commit();
	}




}
