/*
 * Exercises exchanging points for gifts: ChangeGiftActivity lists gifts, ChangeGiftDetailActivity
 * exchanges one through a dialog that needs an image captcha and an SMS code, and ChangeGiftRecord
 * lists past exchanges. Tests log in and then start MainActivity, which fills
 * AppContext.mUserInfoEntity; the balance checks read rest_money from that object. In the exchange
 * dialog the steps must follow one order: captcha, request for the SMS code, the code, and then
 * confirm. Tests that spend points use the RICH user, and the user is logged in again to read the
 * balance the server holds.
 */
package com.wellatro.tm.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.sellemex.widget.pullrefreshview.PullToRefreshListView;
import com.wellatro.tm.AppContext;
import com.wellatro.tm.R;
import com.wellatro.tm.activity.ChangeGiftActivity;
import com.wellatro.tm.activity.ChangeGiftDetailActivity;
import com.wellatro.tm.activity.ChangeGiftRecord;
import com.wellatro.tm.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Exchanging points for gifts: the gift list, a gift's exchange and the exchange records. */
public class GiftTest extends HomeCase {

	/** The user with many points kept for these tests. */
	private static final String RICH = "10006", RICH_PHONE = "13300133000";

	/** Logs in and starts the home screen, which loads the user's points. */
	private static void loggedIn(String uid) throws Exception {
		loginAs(uid);
		// Starting the home screen is the step that loads the balance the tests compare against.
		start(MainActivity.class);
	}

	/**
	 * Opens a gift's detail screen directly, with the same gift_id extra the list row passes.
	 */
	private static ChangeGiftDetailActivity gift(String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeGiftDetailActivity.class);
		intent.putExtra("gift_id", id);
		return start(ChangeGiftDetailActivity.class, intent);
	}

	/** Taps 兑换, types the captcha, sends for the SMS code and types it; returns the dialog. */
	private static View fillExchange(ChangeGiftDetailActivity detail, String phone) throws Exception {
		click(detail, R.id.gift_detail_change);
		View dialog = dialogView();
		((EditText) dialog.findViewById(R.id.image_graphic_verification_content)).setText(captcha());
		// The SMS request only goes out once a captcha is typed, so the captcha has to be entered
		// first; without it the request is refused with a toast, as the captcha test shows.
		click(dialog, R.id.get_verification_code2);
		((EditText) dialog.findViewById(R.id.verification_code2)).setText(sms(phone, "gift"));
		// The dialog is returned unconfirmed, so each test decides when to tap confirm.
		return dialog;
	}

	@Test
	public void giftListOpensAGiftAndTheRecords() {
		ChangeGiftActivity list = start(ChangeGiftActivity.class);
		ListView gifts = ((PullToRefreshListView) list.findViewById(R.id.lv_gift_list)).getRefreshableView();
		String rows = rowTexts(gifts);
		// A gift row reads name|price in points|.
		assertTrue(rows, rows.contains("视频会员月卡|150积分|"));
		tapRow(gifts, "视频会员月卡");
		Intent detail = nextStarted();
		assertEquals(ChangeGiftDetailActivity.class.getName(), detail.getComponent().getClassName());
		// This row is gift 2, the same gift the record test exchanges.
		assertEquals("2", detail.getStringExtra("gift_id"));

		// The action bar's right-hand text opens the exchange records.
		click(list, R.id.tv_common_actionbar_right);
		assertEquals(ChangeGiftRecord.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void aGiftIsExchangedWithTheCaptchaAndTheSmsCode() throws Exception {
		loggedIn(RICH);
		// rest_money is held as a string, so it is parsed to compare balances.
		int before = Integer.parseInt(AppContext.mUserInfoEntity.rest_money);
		ChangeGiftDetailActivity detail = gift("1");
		assertEquals("10元话费充值", text(detail.getWindow().getDecorView(), R.id.gift_name));
		assertEquals("100积分", text(detail.getWindow().getDecorView(), R.id.gift_detail_money));

		View dialog = fillExchange(detail, RICH_PHONE);
		assertEquals("兑换金额：100积分", text(dialog, R.id.change_gift_money));
		click(dialog, R.id.change_confirm);
		assertToast("兑换成功");
		assertTrue(text(dialogView(), R.id.cash_success), text(dialogView(), R.id.cash_success).startsWith("您的10元话费充值兑换成功"));
		// The balance drops by exactly the gift's price; for example, 1000 points become 900.
		assertEquals(before - 100, Integer.parseInt(AppContext.mUserInfoEntity.rest_money));
	}

	@Test
	public void tooFewPointsOpenNoExchange() throws Exception {
		// A freshly registered user has too few points for gift 1.
		loginNewUser();
		start(MainActivity.class);
		// The dialog that was showing before the tap; if the tap had opened an exchange dialog,
		// getLatestDialog would return a different one.
		Dialog before = ShadowDialog.getLatestDialog();
		click(gift("1"), R.id.gift_detail_change);
		assertToast("可兑换金额不足");
		assertSame(before, ShadowDialog.getLatestDialog());
	}

	@Test
	public void theCodeIsSentOnlyWithACaptchaAndAWrongCodeIsRefused() throws Exception {
		loggedIn(RICH);
		int before = Integer.parseInt(AppContext.mUserInfoEntity.rest_money);
		ChangeGiftDetailActivity detail = gift("1");
		click(detail, R.id.gift_detail_change);
		View dialog = dialogView();
		// The last code sent to this phone before the refused request. This may be null, because
		// sms gives null when no code was sent.
		String lastCode = sms(RICH_PHONE, "gift");
		click(dialog, R.id.get_verification_code2);
		assertToast("请输入图形验证码");
		// An unchanged last code shows that no SMS went out.
		assertEquals(lastCode, sms(RICH_PHONE, "gift"));

		((EditText) dialog.findViewById(R.id.image_graphic_verification_content)).setText(captcha());
		click(dialog, R.id.get_verification_code2);
		String code = sms(RICH_PHONE, "gift");
		((EditText) dialog.findViewById(R.id.verification_code2)).setText(code.equals("000000") ? "111111" : "000000");
		click(dialog, R.id.change_confirm);
		assertToast("短信验证码错误");
		// The refused dialog stays open for another try.
		assertSame(dialog, dialogView());
		// Logging in again reloads the user from the server, so an unchanged balance shows that no
		// points were taken there.
		loggedIn(RICH);
		assertEquals(before, Integer.parseInt(AppContext.mUserInfoEntity.rest_money));
	}

	@Test
	public void recordsShowTheNewestExchangeFirstAfterAPullDown() throws Exception {
		loggedIn(RICH);
		// Gift 2 is 视频会员月卡, which becomes the newest record.
		View dialog = fillExchange(gift("2"), RICH_PHONE);
		click(dialog, R.id.change_confirm);
		ChangeGiftRecord records = start(ChangeGiftRecord.class);
		PullToRefreshListView ptr = (PullToRefreshListView) records.findViewById(R.id.lv_giftrecord);
		assertTrue(rowTexts(ptr.getRefreshableView()), rowTexts(ptr.getRefreshableView()).startsWith("视频会员月卡|"));

		// from there the user exchanges another gift, comes back and pulls the list down
		dialog = fillExchange(gift("1"), RICH_PHONE);
		click(dialog, R.id.change_confirm);
		// The record screen was started before the second exchange and shows it only after the
		// pull-down refresh.
		pullDown(ptr);
		assertTrue(rowTexts(ptr.getRefreshableView()), rowTexts(ptr.getRefreshableView()).startsWith("10元话费充值|"));
		tapRow(ptr.getRefreshableView(), "10元话费充值");
		assertEquals("1", nextStarted().getStringExtra("gift_id"));
	}
}
