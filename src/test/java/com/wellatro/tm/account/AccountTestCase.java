package com.wellatro.tm.account;

import android.app.Activity;
import android.content.Intent;

import com.wellatro.tm.AppContext;
import com.wellatro.tm.AppTestCase;
import com.wellatro.tm.R;
import com.wellatro.tm.activity.LoginActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Small helpers the account tests share. */
public abstract class AccountTestCase extends AppTestCase {

	/**
	 * Ends the 60 s countdown thread a code screen started (as its back key does), so that its ticks
	 * don't keep settle() waiting in the tests that follow.
	 */
	protected static void stopCountdown(Activity codeScreen) {
		ReflectionHelpers.setField(codeScreen, "time", 0);
	}

	protected static LoginActivity loginScreen(String loginType) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
		intent.putExtra("login_type", loginType);
		return start(LoginActivity.class, intent);
	}

	/** Logs the phone in on the login screen as a user does (a new phone becomes a new user); returns the uid. */
	protected static String signIn(String phone) throws Exception {
		return signIn(phone, "");
	}

	/** The same with an inviter's code, which a new user's login applies. */
	protected static String signIn(String phone, String inviteCode) throws Exception {
		LoginActivity login = loginScreen("person");
		type(login, R.id.et_register_invite, inviteCode);
		logIn(login, phone);
		nextStarted();
		stopCountdown(login);
		return AppContext.config.uid;
	}

	/** Types the phone, sends for the SMS code, types it and the captcha, and taps 登录. */
	protected static void logIn(LoginActivity login, String phone) throws Exception {
		type(login, R.id.et_register_username, phone);
		click(login, R.id.tv_send_code);
		type(login, R.id.et_register_code, sms(phone, "login"));
		type(login, R.id.et_register_patterning, captcha());
		click(login, R.id.tv_register);
	}
}
