/*
 * Tests the settings screen: the cache size and its clearing, the version shown there and on
 * About, and logout. Logout is covered when logged in, when the server refuses it, when logged out
 * and when offline. The cache test writes a file into the app's cache directory before Setting
 * starts, so the size shown on opening includes that file.
 */
package com.wellatro.tm.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.wellatro.tm.AppContext;
import com.wellatro.tm.R;
import com.wellatro.tm.U;
import com.wellatro.tm.activity.AboutActivity;
import com.wellatro.tm.activity.LoginActivity;
import com.wellatro.tm.activity.MainActivity;
import com.wellatro.tm.activity.Setting;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** Setting: cache size and clearing, version, About, logout. */
public class SettingTest extends AccountTestCase {

	@Test
	public void settingsShowCacheAndVersionAndClearTheCache() throws Exception {
		File cacheDir = RuntimeEnvironment.getApplication().getCacheDir();
		File cached = new File(cacheDir, "pages/page1");
		cached.getParentFile().mkdirs();
		// 3 * 1024 * 1024 is 3145728 bytes, which the screen shows as a size starting with 3.0, so
		// the size is counted in units of 1024 * 1024 bytes.
		Files.write(cached.toPath(), new byte[3 * 1024 * 1024]);
		Setting setting = start(Setting.class);
		assertTrue(text(setting, R.id.tv_clear), text(setting, R.id.tv_clear).startsWith("3.0"));
		assertEquals("当前版本V1.0", text(setting, R.id.tv_updateversion));

		click(setting, R.id.layout_setting_clear);
		// Clearing also deletes files in subfolders, and the size text drops to 0B.
		assertFalse(cached.exists());
		assertEquals("0B", text(setting, R.id.tv_clear));
	}

	@Test
	public void aboutShowsTheVersion() {
		Setting setting = start(Setting.class);
		click(setting, R.id.layout_setting_about);
		Intent next = nextStarted();
		assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("V1.0", text(start(AboutActivity.class, next), R.id.tv_about_version));
	}

	@Test
	public void logoutForgetsTheUserAndReturnsToTheMainScreen() throws Exception {
		loginAs("10004");
		Setting setting = start(Setting.class);
		click(setting, R.id.layout_setting_exitlogin);
		assertNull(AppContext.config.uid);
		assertEquals(0, U.daoConfig.queryForAll().size());
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(setting.isFinishing());
	}

	@Test
	public void logoutRefusedByTheServerKeepsTheUser() throws Exception {
		// User 99999 is refused by the logout call, so the saved config row stays and the screen
		// stays open.
		loginAs("99999");
		Setting setting = start(Setting.class);
		click(setting, R.id.layout_setting_exitlogin);
		assertToast("用户不存在");
		assertEquals("99999", U.daoConfig.queryForAll().get(0).uid);
		assertFalse(setting.isFinishing());
	}

	@Test
	public void logoutLoggedOutOpensLoginAndOfflineAsksForTheNetwork() {
		// Logged out, the logout row sends the user to LoginActivity instead.
		Setting setting = start(Setting.class);
		click(setting, R.id.layout_setting_exitlogin);
		Intent next = nextStarted();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("person", next.getStringExtra("login_type"));

		ConnectivityManager cm = (ConnectivityManager) setting.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device look offline, so the same row then only shows the
		// network message and starts nothing.
		shadowOf(cm).setActiveNetworkInfo(null);
		click(setting, R.id.layout_setting_exitlogin);
		assertToast("请检查您的网络");
		assertNull(nextStarted());
	}
}
