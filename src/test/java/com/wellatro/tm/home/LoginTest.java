/*
 * Drives login from MainActivity's person icon through dialogs found with dialogView: the phone
 * number, then the SMS code, then an invite code for a new user. sendPhone is the shared first
 * step; each test then reads the code sent to that phone through sms and types it. A successful
 * login sets AppContext.config.uid and stores the config through U.daoConfig, and later screens
 * such as the menu, cash and invite screens show that user's account. A user who already exists
 * gets no invite dialog.
 */
package com.wellatro.tm.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.wellatro.tm.AppContext;
import com.wellatro.tm.R;
import com.wellatro.tm.U;
import com.wellatro.tm.activity.ChangeCashActivity;
import com.wellatro.tm.activity.InviteFriendActivity;
import com.wellatro.tm.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Logging in from the home screen's person icon: phone, SMS code, invite code. */
public class LoginTest extends HomeCase {

	/** Opens the login dialog from the person icon and sends the phone number. */
	private static MainActivity sendPhone(String phone) {
		MainActivity main = start(MainActivity.class);
		click(main, R.id.common_action_bar_image_one);
		assertEquals("登录", text(dialogView(), R.id.dialog_title));
		// The phone number goes into the login dialog's own input field before the confirm button
		// sends it.
		type(dialogView(), R.id.image_graphic_verification_content3, phone);
		click(dialogView(), R.id.dialog_tv_confirm);
		return main;
	}

	@Test
	public void newUserLogsInWithTheSmsCodeAndEntersAnInviteCode() throws Exception {
		String phone = newPhone();
		sendPhone(phone);
		View codeDialog = dialogView();
		assertEquals("输入验证码", text(codeDialog, R.id.dialog_title));
		assertEquals(phone, text(codeDialog, R.id.image_graphic_verification_content2));
		// The resend link starts its countdown as soon as the code is sent.
		assertTrue(text(codeDialog, R.id.get_verification_code), text(codeDialog, R.id.get_verification_code).endsWith("秒后重发"));

		type(codeDialog, R.id.verification_code, sms(phone, "login"));
		click(codeDialog, R.id.apply_confirm);
		assertToast("登录成功");
		assertNotNull(AppContext.config.uid);
		// The uid is kept in memory and also stored in the first config row.
		assertEquals(AppContext.config.uid, U.daoConfig.queryForAll().get(0).uid);

		View invite = dialogView();
		assertEquals("输入邀请码", text(invite, R.id.dialog_title));
		type(invite, R.id.verification_code, "TM99999");
		click(invite, R.id.apply_confirm);
		assertToast("邀请码不存在");
		// An unknown invite code keeps the same dialog open for another try.
		assertSame(invite, dialogView());
		type(invite, R.id.verification_code, "TM10003");
		click(invite, R.id.apply_confirm);
		assertToast("邀请好友成功");
	}

	@Test
	public void afterALoginTheMenuCashAndInviteScreensShowTheUsersOwnAccount() throws Exception {
		// 13500135000 is the existing user 10005, so no invite step follows the code.
		MainActivity main = sendPhone("13500135000");
		type(dialogView(), R.id.verification_code, sms("13500135000", "login"));
		click(dialogView(), R.id.apply_confirm);
		assertEquals("10005", AppContext.config.uid);
		// The menu key opens the side menu, which shows the personal info of the logged-in user.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		settle();
		// The shown phone keeps its first three and last four digits and masks the rest.
		assertEquals("钱七(135****5000)", text(main, R.id.layout_personal_info));
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_personal_info).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.layout_login).getVisibility());

		click(main, R.id.layout_personal_cash1);
		ChangeCashActivity cash = start(ChangeCashActivity.class, nextStarted());
		String balance = text(cash, R.id.tv_changecash_rest_money);
		// The balance must be whole yuan after the ￥ sign.
		assertTrue(balance, balance.matches("可提现金额：￥\\d+"));
		type(cash, R.id.et_changecash_money, "10");
		type(cash, R.id.et_changecash_verify, captcha());
		click(cash, R.id.tv_changecash_send_code);
		// Cash follows the same order as a gift exchange: captcha, request for the code, then the
		// code.
		type(cash, R.id.et_changecash_code, sms("13500135000", "cash"));
		click(cash, R.id.tv_changecash_apply);
		// the bound bank card is offered, not the binding screen
		assertEquals("招商银行", text(dialogView(), R.id.get_cash_bank));

		click(main, R.id.tv_personal_invite);
		InviteFriendActivity invite = start(InviteFriendActivity.class, nextStarted());
		assertEquals("我的邀请码：TM10005", text(invite, R.id.tv_invite_code));
	}

	@Test
	public void aPhoneNumberNotOf11DigitsIsRefused() throws Exception {
		// Cutting a fresh 11-digit number to 10 digits gives a number the app must refuse.
		String phone = newPhone().substring(0, 10);
		sendPhone(phone);
		assertToast("手机号格式不正确");
		assertEquals("登录", text(dialogView(), R.id.dialog_title));
		// The refused number never got a code.
		assertNull(sms(phone, "login"));
	}

	@Test
	public void aWrongSmsCodeIsRefusedAndAKnownUserGetsNoInviteDialog() throws Exception {
		sendPhone("13900139000");
		View codeDialog = dialogView();
		String code = sms("13900139000", "login");
		// Types a code that surely differs from the real one, as in GiftTest.
		type(codeDialog, R.id.verification_code, code.equals("000000") ? "111111" : "000000");
		click(codeDialog, R.id.apply_confirm);
		assertToast("验证码错误或已过期");
		// A refused code leaves the app logged out.
		assertNull(AppContext.config.uid);

		type(codeDialog, R.id.verification_code, code);
		click(codeDialog, R.id.apply_confirm);
		assertToast("登录成功");
		assertEquals("10002", AppContext.config.uid);
		// dialogView still gives the code dialog, and the check after it shows that dialog closed,
		// so no invite dialog followed for this known user.
		assertSame(codeDialog, dialogView());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
