/*
 * Exercises the seat chooser of one film at one cinema, reached through the theatre screen by
 * imaxSeats, and the order-hold screen it opens. Tests pick seats with helpers such as
 * pickAtRowEnd, tapSeat, freeRow and free. They then read labels and totals from the screen, the
 * intent sent on submit and target/server.log. Covered cases: a failed seat map fetch, a guest's
 * SMS login before locking, price and label display, the four-seat limit, the no-gap rule, a seat
 * taken by another order and the prompt on leaving after an order.
 */
package com.wellatro.tm.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sellemex.widget.seatchoosetest.view.movieMainActivity;
import com.wellatro.tm.AppContext;
import com.wellatro.tm.R;
import com.wellatro.tm.activity.MoviePaySeat;
import com.wellatro.tm.activity.MoviePayworks;
import com.wellatro.tm.activity.TheatreActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/** The seat map of a showing: picking, the no-gap rule, logging in, locking and the order hold. */
public class SeatTest extends MovieCase {

	/** The seat chooser of 流浪星球 at 星光影城 for showing n (1 to 3) of the day (0 today). */
	private static movieMainActivity imaxSeats(String day, int n) {
		return seats(theatre("200001", "星光影城(中关村店)", "100001", "流浪星球", day), n);
	}

	@Test
	public void aSeatMapThatCannotBeFetchedClosesItsWaitAndSaysSo() {
		TheatreActivity theatre = theatre("200001", "星光影城(中关村店)", "100001", "流浪星球", "2");
		// The seat map's request goes through a proxy that nothing listens on: a network error.
		final ProxySelector direct = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				// Only requests whose path ends in qrSeqSeats go to the dead proxy; every other
				// address goes to the previous selector, so the rest of the app still reaches its
				// server.
				return uri.getPath().endsWith("qrSeqSeats")
						? Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)))
						: direct.select(uri);
			}

			// A selector must implement connectFailed; a failed connection needs no handling here.
			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		try {
			seats(theatre, 1);
		} finally {
			// Restoring the default in finally keeps a failure in seats from leaving the proxy in
			// place for later tests.
			ProxySelector.setDefault(direct);
		}
		// Exactly one toast is shown, and the wait dialog shown during the fetch is no longer
		// showing.
		assertOnlyToast("数据获取失败！");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aGuestLogsInBySmsThenTheSeatsAreLockedAndHeldFor15Minutes() throws Exception {
		movieMainActivity seats = imaxSeats("2", 1);
		assertTrue(screen(seats), screen(seats).startsWith("流浪星球|星光影城(中关村店)|"));
		// pickAtRowEnd yields the picked seat's row and column, or null if none was picked. Two
		// seats at 60 give 120.
		assertNotNull(pickAtRowEnd(seats, 2));
		assertEquals("120", text(seats, R.id.total_money));
		// The picked seats' labels are kept so the order's map extra can be checked to name each
		// of them.
		String[] labels = texts(seats.findViewById(R.id.test)).split("\\|");
		assertEquals(2, labels.length);

		// A guest's submit opens the login dialog. Confirming the typed phone shows that number,
		// and the code sms() returns for it completes the login.
		click(seats, R.id.submit_order);
		String phone = newPhone();
		type(dialogView(), R.id.image_graphic_verification_content3, phone);
		click(dialogView(), R.id.dialog_tv_confirm);
		assertEquals(phone, ((TextView) dialogView().findViewById(R.id.image_graphic_verification_content2)).getText().toString());
		type(dialogView(), R.id.verification_code, sms(phone, "login"));
		click(dialogView(), R.id.apply_confirm);
		assertToast("登录成功");
		String uid = AppContext.config.uid;
		assertTrue(uid, uid != null && !uid.isEmpty());
		// A new user is asked for an invite code, which may be skipped.
		click(dialogView(), R.id.apply_cancel);

		// The second submit, now logged in, locks the seats and starts MoviePaySeat with pay_no,
		// the seat map, the seat count as page and the total.
		click(seats, R.id.submit_order);
		Intent next = nextStarted();
		assertEquals(MoviePaySeat.class.getName(), next.getComponent().getClassName());
		String payNo = next.getStringExtra("pay_no");
		for (String label : labels) {
			assertTrue(next.getStringExtra("map"), next.getStringExtra("map").contains(label));
		}
		assertEquals("2", next.getStringExtra("page"));
		assertEquals("120", next.getStringExtra("allmoney"));
		String log = new String(Files.readAllBytes(Paths.get("target/server.log")), StandardCharsets.UTF_8);
		// The order line must carry this pay_no and uid, two four-digit seat ids and a total of
		// 120. The trailing newline makes the total match exactly, so 1200 would fail.
		assertTrue(Pattern.compile("ORDER pay_no=" + payNo + " user_id=" + uid + " showing=50120 seats=\\[\\d{4}, \\d{4}\\] total=120\n").matcher(log).find());

		MoviePaySeat paySeat = start(MoviePaySeat.class, next);
		assertTrue(texts(dialogView()), texts(dialogView()).contains("座位已为您保留15分钟"));
		// The 15-minute hold counts down, so just after opening the screen it reads 14:5 followed
		// by one digit.
		assertTrue(text(paySeat, R.id.count_down), text(paySeat, R.id.count_down).matches("14:5\\d"));
		assertTrue(screen(paySeat), screen(paySeat).contains("流浪星球|星光影城(中关村店)  2号厅(IMAX)|"));
		assertEquals("订单编号:  " + payNo, text(paySeat, R.id.payseat_pay_no));
		assertEquals("￥120", text(paySeat, R.id.payseat_money));
		click(paySeat, R.id.payseat_pay);
		next = nextStarted();
		assertEquals(MoviePayworks.class.getName(), next.getComponent().getClassName());
		assertEquals("120", next.getStringExtra("money"));
		assertEquals("2", next.getStringExtra("page"));
		// The payment screen receives the amount, the seat count as page, and a fee of 3.
		assertEquals("3", next.getStringExtra("fee"));
	}

	@Test
	public void pickedSeatsShowAsLabelsAndPriceAndDroppingOneTakesItOff() {
		movieMainActivity seats = imaxSeats("0", 1);
		// freeRow gives a row where the seats that the taps on columns 9, 8 and 7 need are free.
		int row = freeRow(seats, 7, 3);
		tapSeat(seats, row, 9);
		tapSeat(seats, row, 8);
		String two = texts(seats.findViewById(R.id.test));
		tapSeat(seats, row, 7);
		// The status bar names the last seat tapped, counted from 1: row index r shows as row r +
		// 1, and column 7 as seat 8.
		assertEquals((row + 1) + "排8座", text(seats, R.id.seats_bar_status_text));
		assertEquals("180", text(seats, R.id.total_money));
		assertEquals("60*3", text(seats, R.id.seat_price_detail_tip));
		assertEquals(3, texts(seats.findViewById(R.id.test)).split("\\|").length);

		// Tapping column 7 again drops it: the total falls from 180 to 120 and the labels return
		// to what they were after two picks.
		tapSeat(seats, row, 7);
		assertEquals("120", text(seats, R.id.total_money));
		assertEquals("60*2", text(seats, R.id.seat_price_detail_tip));
		assertEquals(two, texts(seats.findViewById(R.id.test)));
	}

	@Test
	public void aFifthSeatCannotBePickedSoFourAreOrdered() throws Exception {
		loginAs("10004");
		movieMainActivity seats = imaxSeats("1", 1);
		assertNotNull(pickAtRowEnd(seats, 4));
		// Walks the map in reading order across ten columns, wrapping the column to 0 and moving
		// to the next row, until it reaches the first free seat.
		int row = 0, column = 0;
		while (!free(seats, row, column)) {
			column = (column + 1) % 10;
			row += column == 0 ? 1 : 0;
		}
		tapSeat(seats, row, column);
		// The map takes at most four: the fifth seat stays free.
		assertTrue(free(seats, row, column));
		// 60 × 4 = 240, the same as for the four seats picked before the refused fifth.
		assertEquals("240", text(seats, R.id.total_money));
		assertEquals("60*4", text(seats, R.id.seat_price_detail_tip));
		click(seats, R.id.submit_order);
		Intent next = nextStarted();
		assertEquals(MoviePaySeat.class.getName(), next.getComponent().getClassName());
		assertEquals("4", next.getStringExtra("page"));
		assertEquals("240", next.getStringExtra("allmoney"));
	}

	@Test
	public void aPickLeavingASingleSeatBesideItIsRefused() throws Exception {
		loginAs("10004");
		movieMainActivity seats = imaxSeats("1", 3);
		// A row whose first seats are free, so both of the taps below land on free seats.
		int row = freeRow(seats, 0, 3);
		// The second seat of a row alone would leave the first one empty beside it.
		tapSeat(seats, row, 1);
		click(seats, R.id.submit_order);
		// The gap is refused before any lock, so no activity starts.
		assertToast("座位旁边不要留空座");
		assertNull(nextStarted());
		// Taking the first seat as well leaves no gap.
		tapSeat(seats, row, 0);
		click(seats, R.id.submit_order);
		assertEquals(MoviePaySeat.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void aSeatLockedByAnotherOrderSinceTheMapLoadedIsRefused() throws Exception {
		loginAs("10004");
		// Both choosers load the map while the seat is still free. The first locks it, and the
		// second then picks the same seat from its stale map.
		movieMainActivity first = imaxSeats("2", 2);
		movieMainActivity second = imaxSeats("2", 2);
		int[] seat = pickAtRowEnd(first, 1);
		click(first, R.id.submit_order);
		assertEquals(MoviePaySeat.class.getName(), nextStarted().getComponent().getClassName());

		tapSeat(second, seat[0], seat[1]);
		click(second, R.id.submit_order);
		// The lock that the first order already holds makes the server refuse, which shows as a
		// toast; nothing starts.
		assertToast("座位已被占用，请重新选择");
		assertNull(nextStarted());
	}

	@Test
	public void leavingAfterAnOrderWasTriedAsksFirst() throws Exception {
		loginAs("10004");
		movieMainActivity seats = imaxSeats("2", 3);
		assertNotNull(pickAtRowEnd(seats, 1));
		click(seats, R.id.submit_order);
		nextStarted();
		// After an order was tried, back asks first instead of closing. apply_cancel in that
		// dialog confirms leaving, which finishes the chooser and clears the static pay_no to
		// empty.
		click(seats, R.id.iv_common_actionbar_back);
		assertTrue(!seats.isFinishing());
		View dialog = dialogView();
		assertTrue(texts(dialog), texts(dialog).contains("返回后，您当前选中的座位将不再保留"));
		click(dialog, R.id.apply_cancel);
		assertTrue(seats.isFinishing());
		assertEquals("", movieMainActivity.pay_no);
	}
}
