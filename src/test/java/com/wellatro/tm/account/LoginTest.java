/*
 * Drives the login screen end to end through the AccountTestCase helpers. Each test opens
 * LoginActivity with a login_type of "person" or "rank", types into its fields and clicks its
 * buttons. It then checks the toasts, the shared AppContext.config, stored preferences and the
 * next started intent. The captcha text comes from captcha() and the texted code from sms(phone,
 * "login"), so a login that succeeds needs both. Tests whose code request goes through end with
 * stopCountdown, so the send-code countdown does not keep running into later tests.
 */
package com.wellatro.tm.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.wellatro.tm.AppContext;
import com.wellatro.tm.R;
import com.wellatro.tm.U;
import com.wellatro.tm.activity.LoginActivity;
import com.wellatro.tm.activity.MainActivity;
import com.wellatro.tm.activity.UserAgreeActivity;

import org.junit.Test;

/** LoginActivity: captcha image, SMS code, login and its refusals, the agreement. */
public class LoginTest extends AccountTestCase {

	@Test
	public void loginWithTheTextedCodeSavesTheUserAndOpensTheMainScreen() throws Exception {
		String phone = newPhone();
		LoginActivity login = loginScreen("person");
		type(login, R.id.et_register_username, phone);
		click(login, R.id.tv_send_code);
		// counting down (a countdown thread of an earlier login screen may write its own count here)
		assertFalse(login.findViewById(R.id.tv_send_code).isClickable());
		// sms is keyed by the phone and the purpose "login", which matches the request just made
		// with tv_send_code.
		type(login, R.id.et_register_code, sms(phone, "login"));
		type(login, R.id.et_register_patterning, captcha());
		click(login, R.id.tv_register);

		assertToast("登录成功");
		// The uid held in memory must equal the uid of the first row from U.daoConfig, so the
		// login both sets the user and stores it.
		assertNotNull(AppContext.config.uid);
		assertEquals(AppContext.config.uid, U.daoConfig.queryForAll().get(0).uid);
		// Both area entries are read from the preferences file named "test", and the login is
		// expected to fill each one with the same area.
		SharedPreferences areas = login.getSharedPreferences("test", Context.MODE_PRIVATE);
		assertEquals("北京", areas.getString("mobile", null));
		assertEquals("北京", areas.getString("ip_area", null));
		// A currentTime above zero shows that the login time was stored; MenuTest uses this same
		// key to expire logins older than five days.
		assertTrue(login.getSharedPreferences("time", Context.MODE_PRIVATE).getLong("currentTime", 0) > 0);
		// With login_type "person" the screen goes on to MainActivity and finishes itself, unlike
		// the "rank" case below.
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(login.isFinishing());
		// Stops the countdown started by tv_send_code so it does not outlive this test.
		stopCountdown(login);
	}

	@Test
	public void loginNeedsPhoneCodeAndCaptcha() {
		LoginActivity login = loginScreen("person");
		// The checks run in the order phone, code, captcha, and each click is refused with the
		// message for the first empty field, so filling the fields one by one walks through all
		// three.
		click(login, R.id.tv_register);
		assertToast("请先输入手机号");
		type(login, R.id.et_register_username, newPhone());
		click(login, R.id.tv_register);
		assertToast("请先输入验证码");
		type(login, R.id.et_register_code, "123456");
		click(login, R.id.tv_register);
		assertToast("请输入图形验证");
		click(login, R.id.tv_send_code);
		// With the phone cleared, the send-code button is refused on the phone field too, not only
		// the login button.
		type(login, R.id.et_register_username, "");
		click(login, R.id.tv_send_code);
		assertToast("请先输入手机号");
		stopCountdown(login);
	}

	@Test
	public void aWrongCodeOrCaptchaIsRefused() throws Exception {
		String phone = newPhone();
		LoginActivity login = loginScreen("person");
		type(login, R.id.et_register_username, phone);
		click(login, R.id.tv_send_code);
		String code = sms(phone, "login");
		// Picks a six-digit code sure to differ from the real one: 111111 if the texted code
		// happens to be 000000, otherwise 000000.
		type(login, R.id.et_register_code, code.equals("000000") ? "111111" : "000000");
		type(login, R.id.et_register_patterning, captcha());
		click(login, R.id.tv_register);
		assertToast("登录失败");
		assertNull(AppContext.config.uid);

		// the captcha's alphabet has no 0, 1 or 2
		type(login, R.id.et_register_code, code);
		type(login, R.id.et_register_patterning, "0120");
		click(login, R.id.tv_register);
		assertToast("登录失败");
		assertNull(AppContext.config.uid);
		// A refused login leaves the screen open, so the same fields can be retried.
		assertFalse(login.isFinishing());

		// A fresh captcha with the real code still typed now passes, so the earlier refusals did
		// not lock the phone or use up the code.
		type(login, R.id.et_register_patterning, captcha());
		click(login, R.id.tv_register);
		assertToast("登录成功");
		stopCountdown(login);
	}

	@Test
	public void aRefusedCodeRequestFreesTheButton() {
		LoginActivity login = loginScreen("person");
		// A four-digit phone is refused, and the button must be clickable again rather than left
		// in its countdown state, so no stopCountdown is needed here.
		type(login, R.id.et_register_username, "1234");
		click(login, R.id.tv_send_code);
		assertTrue(login.findViewById(R.id.tv_send_code).isClickable());
	}

	@Test
	public void loginFromTheRankingReturnsToIt() throws Exception {
		String phone = newPhone();
		// With login_type "rank" the screen finishes without starting another activity, so
		// nextStarted() is null.
		LoginActivity login = loginScreen("rank");
		logIn(login, phone);
		assertTrue(login.isFinishing());
		assertNull(nextStarted());
		assertNotNull(AppContext.config.uid);
		stopCountdown(login);
	}

	@Test
	public void captchaImageIsLoadedAndReloaded() {
		LoginActivity login = loginScreen("person");
		ImageView captcha = (ImageView) login.findViewById(R.id.image_graphic_verification);
		assertTrue(captcha.getDrawable() instanceof BitmapDrawable);
		Object first = captcha.getDrawable();
		click(login, R.id.graphic_verification);
		assertTrue(captcha.getDrawable() instanceof BitmapDrawable);
		// assertNotSame compares identity, so the click must install a new BitmapDrawable
		// instance, not just redraw the old one.
		assertNotSame(first, captcha.getDrawable());
	}

	@Test
	public void agreementShowsTheAgreementText() {
		LoginActivity login = loginScreen("person");
		click(login, R.id.tv_agreement);
		Intent next = nextStarted();
		assertEquals(UserAgreeActivity.class.getName(), next.getComponent().getClassName());
		// Starts the agreement screen with the exact intent the login screen sent, so any extras
		// it carries are used.
		UserAgreeActivity agree = start(UserAgreeActivity.class, next);
		assertTrue(text(agree, R.id.user_agree_tv_view).startsWith("用户协议"));
	}
}
