/*
 * Pays a locked order on the payment screen that payScreen opens, using a stored-value card,
 * vouchers or a count card, and follows each payment on to the cashier for any online rest, the
 * success dialog and the order list. checkCard fills one tab's number and password fields and
 * presses that tab's check button; addVoucher does the same on a new voucher row. Checks read the
 * screen, the extras passed to the next activity and target/server.log, so a test sees both what
 * was shown and what was sent.
 */
package com.wellatro.tm.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sellemex.widget.seatchoosetest.view.movieMainActivity;
import com.wellatro.tm.R;
import com.wellatro.tm.activity.MovieMtcashier;
import com.wellatro.tm.activity.MovieMyOrder;
import com.wellatro.tm.activity.MoviePayworks;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Paying a locked order with cards (stored-value, vouchers, count card), online for the rest, and the order list. */
public class PayTest extends MovieCase {

	/** A stored-value card with a balance no run of the tests uses up. */
	private static final String CARD = "8800000010", CARD_PASSWORD = "100010";

	/**
	 * The ids choose the tab, as the tests pass them: plain ids for stored-value cards, ids ending
	 * in 2 for vouchers, and ids ending in 3 for count cards.
	 */
	private static void checkCard(MoviePayworks pay, int number, int password, int button, String card, String pwd) {
		type(pay, number, card);
		type(pay, password, pwd);
		click(pay, button);
	}

	/** Adds a voucher row on the voucher tab and checks the voucher typed into it. */
	private static View addVoucher(MoviePayworks pay, String card, String pwd) {
		click(pay, R.id.ticket_card2);
		ViewGroup rows = (ViewGroup) pay.findViewById(R.id.pay_layout2);
		// The row to fill is taken as the last child of pay_layout2, the one the click on
		// ticket_card2 leaves at the end.
		View row = rows.getChildAt(rows.getChildCount() - 1);
		type(row, R.id.accountnumber, card);
		type(row, R.id.accountpassword, pwd);
		// ticketcard checks this row's voucher; the row is returned so a test can read its texts
		// and press its noticketcard button.
		click(row, R.id.ticketcard);
		return row;
	}

	@Test
	public void aStoredValueCardPaysTheOrderWhichTheOrderListShowsPaidWithATicketCodeToResend() throws Exception {
		MoviePayworks pay = payScreen("10004", 1);
		// The seat chooser's static pay_no is read just after the order is made, so the order can
		// be found later in the list and in the log.
		String payNo = movieMainActivity.pay_no;
		assertEquals("￥35", text(pay, R.id.header_info_money));
		checkCard(pay, R.id.account_number, R.id.account_password, R.id.ticket_card, CARD, CARD_PASSWORD);
		assertTrue(text(pay, R.id.curval_money), text(pay, R.id.curval_money).startsWith("余额:"));
		// the card's password goes in the request body, not in the address
		String log = new String(Files.readAllBytes(Paths.get("target/server.log")), StandardCharsets.UTF_8);
		assertTrue(log.contains("/qrNfaTicket?cardNumber=" + CARD + " form {cardNumberPass=" + CARD_PASSWORD + "}"));
		click(pay, R.id.cashier__submit);
		// A card that covers the whole order leads straight to the success dialog, and that
		// dialog's confirm button goes on to the order list.
		assertTrue(texts(dialogView()), texts(dialogView()).startsWith("您已成功支付，正在获取取票码"));
		click(dialogView(), R.id.dialog_tv_confirm);

		MovieMyOrder orders = start(MovieMyOrder.class, nextStarted());
		ListView lv = list(orders, R.id.lv_gift);
		String row = row(lv, 0);
		// Row texts are joined by |. The paid order heads the list with its number, status 交易成功,
		// film, cinema and hall.
		assertTrue(row, row.startsWith("订单号: |" + payNo + "|交易成功|影片:  熊猫小侠|影院:  星光影城(中关村店)|1号厅|"));
		assertTrue(row, row.contains("|总金额:  35|使用积分0.0,为您节省0元|"));
		// Resending the ticket code should log a second ticket message for this pay_no: one from
		// the payment and one from the resend.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.again_acquire).performClick();
		settle();
		assertToast("取票码已发到手机，请注意查收");
		log = new String(Files.readAllBytes(Paths.get("target/server.log")), StandardCharsets.UTF_8);
		// With a limit of -1, split keeps trailing empty parts, so n matches always give n + 1
		// parts; here 3 parts minus 1 gives the 2 messages.
		assertEquals(2, log.split("kind=ticket code=\\d+ pay_no=" + payNo, -1).length - 1);

		// The order list's right action-bar button starts a phone call intent to the number
		// checked below.
		click(orders, R.id.tv_common_actionbar_right);
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-000-0000", call.getData().toString());
	}

	@Test
	public void whatACardLeavesIsPaidOnlineAndTheUnpaidOrderIsNotListed() throws Exception {
		MoviePayworks pay = payScreen("10004", 1);
		String payNo = movieMainActivity.pay_no;
		// Card 8800000002 covers 20 of the 35, which leaves 35 - 20 = 15.0 to pay online.
		checkCard(pay, R.id.account_number, R.id.account_password, R.id.ticket_card, "8800000002", "654321");
		assertEquals("余额:20", text(pay, R.id.curval_money));
		click(pay, R.id.cashier__submit);
		assertTrue(texts(dialogView()), texts(dialogView()).contains("您还需支付15.0元剩余票款是否使用在线支付"));
		// Accepting online payment opens the cashier, which shows the card's 20 and the remaining
		// 15.0 separately.
		click(dialogView(), R.id.apply_confirm);

		MovieMtcashier cashier = start(MovieMtcashier.class, nextStarted());
		assertEquals("卡券支付:  ￥20", text(cashier, R.id.cashier_card_money));
		assertEquals("￥15.0", text(cashier, R.id.cashier_money));
		// The online payment is expected not to complete: the cashier shows a 支付未完成 dialog, and
		// its positive button leads on to the order list.
		click(cashier, R.id.cashier_pay);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(texts(dialog.getWindow().getDecorView()).contains("支付未完成"));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();

		// the order list shows finished orders only, each with its status
		MovieMyOrder orders = start(MovieMyOrder.class, nextStarted());
		ListView lv = list(orders, R.id.lv_gift);
		// No row may carry the unpaid pay_no, and no row may lack an order number, which would
		// show as ||影片 in the joined texts.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			assertFalse(row(lv, i), row(lv, i).contains(payNo) || row(lv, i).contains("||影片"));
		}
	}

	@Test
	public void cardsThatDoNotFitTheTabAreRefused() throws Exception {
		MoviePayworks pay = payScreen("10004", 1);
		// Each refusal ends in a toast: submitting before any card is checked, a wrong password,
		// and a voucher number typed on the stored-value tab.
		click(pay, R.id.cashier__submit);
		assertToast("还未添加票卡");
		checkCard(pay, R.id.account_number, R.id.account_password, R.id.ticket_card, CARD, "000000");
		assertToast("账号或密码错误");
		checkCard(pay, R.id.account_number, R.id.account_password, R.id.ticket_card, "6600000001", "111111");
		assertToast("请选择储值卡支付");
		assertEquals(View.GONE, pay.findViewById(R.id.ticket_card_mark).getVisibility());
	}

	@Test
	public void addedVouchersCountOnceEachAndARemovedOneComesOffWithItsOwnValue() throws Exception {
		// A two-seat order totals 70.
		MoviePayworks pay = payScreen("10004", 2);
		click(pay, R.id.taskfinish);
		checkCard(pay, R.id.account_number2, R.id.account_password2, R.id.ticket_card2, "6600000001", "111111");
		assertTrue(screen(pay), screen(pay).contains("|单次金额:40|"));
		// 6600000002 is added and then removed. 6600000004 is added twice, the second refused as a
		// duplicate and its row removed. That leaves one use each of 6600000001 (40) and
		// 6600000004 (20).
		View removed = addVoucher(pay, "6600000002", "222222");
		assertTrue(texts(removed), texts(removed).contains("|余额:35|"));
		View kept = addVoucher(pay, "6600000004", "444444");
		assertTrue(texts(kept), texts(kept).contains("剩余次数: 3|余额:20|"));
		View again = addVoucher(pay, "6600000004", "444444");
		assertToast("您已经添加过此兑换券，请勿重复添加!");
		click(again, R.id.noticketcard);
		click(removed, R.id.noticketcard);

		// 40 + 20 of the 70: one use of each voucher, the rest online
		click(pay, R.id.cashier__submit);
		// 70 - 40 - 20 = 10.0 is left to pay online, and pay_money2 carries the 60 that the
		// vouchers cover.
		assertTrue(texts(dialogView()), texts(dialogView()).contains("您还需支付10.0元剩余票款"));
		click(dialogView(), R.id.apply_confirm);
		Intent next = nextStarted();
		assertEquals(MovieMtcashier.class.getName(), next.getComponent().getClassName());
		assertEquals("60", next.getStringExtra("pay_money2"));
		// nfa_ticket lists each counted voucher as its number and password followed by !1!2,
		// joined by xxx in the order checked. The removed and duplicate rows are absent.
		assertEquals("6600000001!111111!1!2xxx6600000004!444444!1!2", next.getStringExtra("nfa_ticket"));
	}

	@Test
	public void aCountCardTakesTheFewestUsesThatCoverTheOrder() throws Exception {
		MoviePayworks pay = payScreen("10004", 2);
		click(pay, R.id.Account_card);
		checkCard(pay, R.id.account_number3, R.id.account_password3, R.id.ticket_card3, "7700000001", "777777");
		assertTrue(screen(pay), screen(pay).contains("剩余次数:  10|单次金额:30|"));
		// At 30 per use, the 3 uses needed come to 90, and 90 - 70 = 20.0 is the excess the dialog
		// says is not refunded.
		click(pay, R.id.cashier__submit);
		// Two uses (60) fall short of the 70, three cover it.
		assertTrue(texts(dialogView()), texts(dialogView()).contains("卡号为7700000001将扣除3次90元，多扣除的20.0元不退还|使用2次|"));

		// a 60-yuan seat: two uses cover it exactly and pay it, nothing left for online payment
		pay = payScreen("10004", "100001", "流浪星球", 1);
		click(pay, R.id.Account_card);
		checkCard(pay, R.id.account_number3, R.id.account_password3, R.id.ticket_card3, "7700000002", "777777");
		// Two uses at 30 give exactly 60, so the excess is 0.0 and confirming goes straight to the
		// success dialog.
		click(pay, R.id.cashier__submit);
		assertTrue(texts(dialogView()), texts(dialogView()).contains("卡号为7700000002将扣除2次60元，多扣除的0.0元不退还"));
		click(dialogView(), R.id.apply_confirm);
		assertTrue(texts(dialogView()), texts(dialogView()).startsWith("您已成功支付，正在获取取票码"));
	}
}
