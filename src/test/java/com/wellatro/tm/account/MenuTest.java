/*
 * Exercises the side menu of MainActivity logged out and logged in, the five-day expiry of a saved
 * login and the first back press. Logged-in tests call loginAs with a user id and then lastLogin
 * to write the login time into the "time" preferences. MainActivity checks that time when it
 * starts and drops a login that is too old. openMenu is also used by PersonalTest, which opens its
 * screens from the same menu rows.
 */
package com.wellatro.tm.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.wellatro.tm.AppContext;
import com.wellatro.tm.R;
import com.wellatro.tm.U;
import com.wellatro.tm.activity.ChangeCashActivity;
import com.wellatro.tm.activity.ChangeGiftActivity;
import com.wellatro.tm.activity.InviteFriendActivity;
import com.wellatro.tm.activity.LoginActivity;
import com.wellatro.tm.activity.MainActivity;
import com.wellatro.tm.activity.PersonInfoActivity;
import com.wellatro.tm.activity.PersonalActivityTask;
import com.wellatro.tm.activity.RankActivity;
import com.wellatro.tm.activity.Setting;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The side menu of MainActivity: its user panel, its rows, the session expiry and the exit. */
public class MenuTest extends AccountTestCase {

	/** Starts the main screen and opens its side menu with the phone's menu key. */
	static MainActivity openMenu() {
		MainActivity main = start(MainActivity.class);
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		// settle() follows the key event, so callers read the menu only after the event has been
		// handled.
		settle();
		return main;
	}

	/**
	 * Writes the time in milliseconds under currentTime in the "time" preferences, the key that
	 * LoginTest sees set after a real login. commit writes it at once, before MainActivity starts.
	 */
	private static void lastLogin(long ms) {
		RuntimeEnvironment.getApplication().getSharedPreferences("time", Context.MODE_PRIVATE).edit()
				.putLong("currentTime", ms).commit();
	}

	@Test
	public void menuShowsTheLoggedInUsersPanel() throws Exception {
		loginAs("10001");
		lastLogin(System.currentTimeMillis());
		MainActivity main = openMenu();
		assertTrue(main.slidingMenu.isMenuShowing());
		// The panel shows the phone masked as its first three and last four digits with four stars
		// between.
		assertEquals("张三(138****8000)", text(main, R.id.layout_personal_info));
		assertEquals("高级用户", text(main, R.id.tv_personal_usertype));
		assertEquals("￥500", text(main, R.id.tv2_money));
		assertEquals("1200", text(main, R.id.tv_all_money));
		assertEquals("20", text(main, R.id.tv1_money));
		// layout_login, the logged-out prompt, is hidden once a user is loaded.
		assertEquals(View.GONE, main.findViewById(R.id.layout_login).getVisibility());
	}

	@Test
	public void loggedOutMenuPromptsLoginAndEveryUserRowOpensLogin() {
		MainActivity main = openMenu();
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_login).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.layout_personal_info).getVisibility());
		// Logged out, each of these rows goes to LoginActivity with login_type "person"; the
		// ranking row below opens without a login.
		for (int row : new int[] {R.id.personal_activity, R.id.tv_personal_invite, R.id.tv_personal_gift,
				R.id.layout_personal_cash1, R.id.layout_personal_task, R.id.layout_setting}) {
			click(main, row);
			Intent next = nextStarted();
			assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
			assertEquals("person", next.getStringExtra("login_type"));
		}
		click(main, R.id.layout_Rank);
		assertEquals(RankActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void loggedInMenuRowsOpenTheirScreens() throws Exception {
		loginAs("10003");
		lastLogin(System.currentTimeMillis());
		MainActivity main = openMenu();
		int[] rows = {R.id.layout_personal_info, R.id.tv_personal_invite, R.id.tv_personal_gift,
				R.id.layout_personal_cash1, R.id.layout_personal_task, R.id.layout_setting, R.id.layout_Rank};
		Class<?>[] screens = {PersonInfoActivity.class, InviteFriendActivity.class, ChangeGiftActivity.class,
				ChangeCashActivity.class, PersonalActivityTask.class, Setting.class, RankActivity.class};
		// rows and screens are parallel arrays: the row at index i must open screens[i], so the
		// two must change together.
		for (int i = 0; i < rows.length; i++) {
			click(main, rows[i]);
			assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
		}
		click(main, R.id.tv_common_actionbar_right);
		assertToast("待确认");
	}

	@Test
	public void aLoginOlderThanFiveDaysIsForgotten() throws Exception {
		loginAs("10003");
		// Six days back is 6 * 86400000 = 518400000 ms, past the five-day limit, so MainActivity
		// deletes the saved config on start.
		lastLogin(System.currentTimeMillis() - 6 * 86400000L);
		MainActivity main = start(MainActivity.class);
		assertEquals(0, U.daoConfig.queryForAll().size());
		// With the login gone, the action bar button opens a dialog titled for login.
		click(main, R.id.common_action_bar_image_one);
		assertEquals("登录", text(dialogView(), R.id.dialog_title));
	}

	@Test
	public void aRecentLoginIsKept() throws Exception {
		loginAs("10003");
		// Four days back is 345600000 ms, still within five days, so the stored uid survives.
		lastLogin(System.currentTimeMillis() - 4 * 86400000L);
		start(MainActivity.class);
		assertEquals("10003", U.daoConfig.queryForAll().get(0).uid);
	}

	/** The second press within 2 s ends the process (System.exit), which a test cannot follow. */
	@Test
	public void firstBackAsksForASecond() {
		MainActivity main = start(MainActivity.class);
		// A second activity is started to show that one back press finishes neither open activity.
		Activity other = start(Setting.class);
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertToast("再按一次退出程序");
		assertFalse(main.isFinishing());
		assertFalse(other.isFinishing());
		// AppContext.activityList still holds the other screen, because a first press clears
		// nothing.
		assertTrue(AppContext.activityList.contains(other));
	}
}
