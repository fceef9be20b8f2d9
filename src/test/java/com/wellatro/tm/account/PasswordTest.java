/*
 * Covers resetting a forgotten password with a texted code and changing a known one, both reached
 * from PersonInfoActivity. openFromPersonInfo checks the started intent and then starts that class
 * with it. resetPassword walks the whole reset flow, reading the code with sms(phone, "forget").
 * The main test chains them: it resets to one password, then changes it using that password as the
 * old one. A second change that still gives the stale old password must then be refused.
 */
package com.wellatro.tm.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.wellatro.tm.R;
import com.wellatro.tm.activity.ChangePwd;
import com.wellatro.tm.activity.ForgetPwdActivity;
import com.wellatro.tm.activity.PersonInfoActivity;

import org.junit.Test;

/** ForgetPwdActivity and ChangePwd, both opened from the personal info screen. */
public class PasswordTest extends AccountTestCase {

	/**
	 * Returns the started screen, so callers type into the activity the button actually opened
	 * rather than a fresh start of the class.
	 */
	private static <T extends android.app.Activity> T openFromPersonInfo(int button, Class<T> cls) {
		PersonInfoActivity info = start(PersonInfoActivity.class);
		click(info, button);
		Intent next = nextStarted();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return start(cls, next);
	}

	private static ForgetPwdActivity resetPassword(String phone, String password) throws Exception {
		ForgetPwdActivity forget = openFromPersonInfo(R.id.tv_personinfo_forgetpwd, ForgetPwdActivity.class);
		type(forget, R.id.et_forgerpwd_username, phone);
		click(forget, R.id.tv_forget_send_code);
		type(forget, R.id.et_forget_code, sms(phone, "forget"));
		type(forget, R.id.et_forget_pwd, password);
		click(forget, R.id.tv_forgetpwd);
		// stopCountdown runs before returning, so the send-code countdown ends whatever the caller
		// asserts next.
		stopCountdown(forget);
		return forget;
	}

	@Test
	public void forgottenPasswordIsResetWithTheTextedCodeAndThenChanged() throws Exception {
		String phone = newPhone();
		// The phone is signed in first, because the reset refuses numbers that are not registered.
		signIn(phone);
		ForgetPwdActivity forget = resetPassword(phone, "first123");
		assertToast("找回密码成功");
		assertTrue(forget.isFinishing());

		ChangePwd change = openFromPersonInfo(R.id.tv_personinfo_changepwd, ChangePwd.class);
		type(change, R.id.tv_changepwd_old, "first123");
		type(change, R.id.tv_changepwd_new, "second456");
		type(change, R.id.tv_changepwd_new_again, "second456");
		click(change, R.id.tv_changepwd);
		assertToast("密码修改成功");
		assertTrue(change.isFinishing());

		// Started directly this time; the old password first123 is now stale after the change to
		// second456.
		change = start(ChangePwd.class);
		type(change, R.id.tv_changepwd_old, "first123");
		type(change, R.id.tv_changepwd_new, "third789");
		type(change, R.id.tv_changepwd_new_again, "third789");
		click(change, R.id.tv_changepwd);
		assertOnlyToast("原密码错误");
		assertFalse(change.isFinishing());
	}

	@Test
	public void changeNeedsEveryField() {
		ChangePwd change = start(ChangePwd.class);
		// The checks run old, new, then confirmation, and each click reports the first empty
		// field.
		click(change, R.id.tv_changepwd);
		assertToast("原始密码不能为空");
		type(change, R.id.tv_changepwd_old, "abc123");
		click(change, R.id.tv_changepwd);
		assertToast("新密码不能为空");
		type(change, R.id.tv_changepwd_new, "abc456");
		click(change, R.id.tv_changepwd);
		assertToast("确认密码不能为空");
		// abc465 swaps two digits of abc456, so every field is filled but the two new entries
		// differ.
		type(change, R.id.tv_changepwd_new_again, "abc465");
		click(change, R.id.tv_changepwd);
		assertOnlyToast("两次输入的新密码不一致");
	}

	@Test
	public void anUnregisteredPhoneGetsNoCode() {
		ForgetPwdActivity forget = start(ForgetPwdActivity.class);
		type(forget, R.id.et_forgerpwd_username, newPhone());
		click(forget, R.id.tv_forget_send_code);
		assertOnlyToast("该手机号未注册");
		// A refused request leaves the send-code button clickable, as in LoginTest.
		assertTrue(forget.findViewById(R.id.tv_forget_send_code).isClickable());
	}

	@Test
	public void aWrongCodeDoesNotResetThePassword() throws Exception {
		String phone = newPhone();
		signIn(phone);
		ForgetPwdActivity forget = start(ForgetPwdActivity.class);
		// Clicking reset with nothing typed is refused on the phone field first.
		click(forget, R.id.tv_forgetpwd);
		assertToast("请先输入手机号");
		type(forget, R.id.et_forgerpwd_username, phone);
		click(forget, R.id.tv_forget_send_code);
		assertFalse(forget.findViewById(R.id.tv_forget_send_code).isClickable());
		String code = sms(phone, "forget");
		assertNotNull(code);
		// Same choice as in LoginTest: a six-digit code sure to differ from the texted one.
		type(forget, R.id.et_forget_code, code.equals("000000") ? "111111" : "000000");
		type(forget, R.id.et_forget_pwd, "secret123");
		click(forget, R.id.tv_forgetpwd);
		assertToast("找回密码失败");
		assertFalse(forget.isFinishing());
		stopCountdown(forget);
	}
}
