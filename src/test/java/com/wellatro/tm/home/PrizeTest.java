/*
 * Covers a prize from PrizeDetailActivity: its detail and winners, drawing, shipping to a saved
 * address, and the draw history. The draw helper taps the draw button and waits in real time with
 * waitUntil, because the reply is requested by a timer 3 s after the tap. It then returns the
 * latest dialog, which is a losing one, a winning one (recognised by tv_isprize), or the closed
 * drawing dialog itself when the draw is refused. Every test logs in a new user first, and prize 4
 * wins on every second draw, so the tests cannot know in advance whether their first draw wins.
 */
package com.wellatro.tm.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.sellemex.widget.pullrefreshview.PullToRefreshListView;
import com.wellatro.tm.AppContext;
import com.wellatro.tm.R;
import com.wellatro.tm.activity.HomeDetailActivity;
import com.wellatro.tm.activity.PrizeDetailActivity;
import com.wellatro.tm.activity.PrizeHistory;
import com.wellatro.tm.activity.PrizeShippingAddress;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;

/** A prize: its detail and winners, drawing, getting the prize to an address, the draw history. */
public class PrizeTest extends HomeCase {

	/** The prize screen as the prizes column opens it. */
	private static PrizeDetailActivity open(String id, String encryptId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrizeDetailActivity.class);
		intent.putExtra("task_id", id);
		intent.putExtra("task_id_share", encryptId);
		return start(PrizeDetailActivity.class, intent);
	}

	/**
	 * Taps the draw button (only an enabled one can be tapped) and waits until the draw's reply,
	 * which the draw's timer asks for 3 s after the tap, closes the 正在抽奖… dialog the tap showed.
	 */
	private static Dialog draw(PrizeDetailActivity prize) {
		assertTrue(prize.findViewById(R.id.tv_prize_lottery).isEnabled());
		// The tap shows the drawing dialog at once, and clickForDialog hands it back.
		Dialog drawing = clickForDialog(prize.getWindow().getDecorView(), R.id.tv_prize_lottery);
		// Dialog texts come joined by "|"; the separators are removed so the single line can be
		// compared.
		assertEquals("正在抽奖…", texts(drawing.getWindow().getDecorView()).replace("|", ""));
		waitUntil(() -> !drawing.isShowing());
		// A refused draw opens no new dialog, so this can be the closed drawing dialog itself,
		// which the finished-prize test relies on.
		return ShadowDialog.getLatestDialog();
	}

	private static boolean won(Dialog dialog) {
		// Only the winning dialog contains tv_isprize.
		return dialog.findViewById(R.id.tv_isprize) != null;
	}

	/** Draws until a win (every second draw of this prize wins), closing the losing dialog. */
	private static Dialog drawUntilWin(PrizeDetailActivity prize) {
		Dialog dialog = draw(prize);
		// With a win on every second draw, at most one loss comes before a win.
		if (!won(dialog)) {
			dialog.cancel();
			dialog = draw(prize);
		}
		assertTrue(won(dialog));
		return dialog;
	}

	@Test
	public void detailShowsThePrizeItsWinnersAndItsPage() throws Exception {
		loginNewUser();
		PrizeDetailActivity prize = open("2", "P2");
		assertEquals("宝贝详情", text(prize, R.id.tv_common_actionbar));
		assertEquals("每人3次免费抽奖，分享一次多一次机会。", text(prize, R.id.prize_detail_intro));
		assertEquals("每第2次抽奖中奖，奖品抽完即止。", text(prize, R.id.prize_detail_rule));
		assertTrue(text(prize, R.id.prize_detail_residue), text(prize, R.id.prize_detail_residue).matches("剩余:\\d+/20"));
		// The end date is formatted with the same pattern and the default time zone, so the
		// expected text matches in any zone.
		assertEquals("结束日期:" + new SimpleDateFormat("yyyy-MM-dd").format(new Date(1893456000000L)),
				text(prize, R.id.prize_detail_time_finish));
		// A new user starts with 3 draws, the number the intro text gives.
		assertEquals("可抽奖次数(3)", text(prize, R.id.tv_prize_lottery));
		String winners = rowTexts(((PullToRefreshListView) prize.findViewById(R.id.lv_gift)).getRefreshableView());
		// Winner rows read masked phone|prize|.
		assertTrue(winners, winners.contains("137****7000|电影票两张|"));

		click(prize, R.id.gift_detail_change);
		Intent page = nextStarted();
		assertEquals(HomeDetailActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://h5.share.example/prize/P2", page.getStringExtra("url"));
	}

	@Test
	public void drawingShowsTheLosingAndTheWinningDialogAndCountsDown() throws Exception {
		String phone = loginNewUser();
		PrizeDetailActivity prize = open("4", "P4");
		// every second draw of this prize wins: draw until a loss is followed by a win
		int left = 3;
		Dialog dialog = draw(prize);
		if (won(dialog)) {
			dialog.cancel();
			dialog = draw(prize);
			left--;
		}
		assertTrue(texts(dialog.getWindow().getDecorView()), texts(dialog.getWindow().getDecorView()).contains("很遗憾，没有中奖"));
		dialog.cancel();
		Dialog win = draw(prize);
		left -= 2;
		assertTrue(won(win));
		assertEquals("可抽奖次数(" + left + ")", text(prize, R.id.tv_prize_lottery));
		// The draw button stays enabled only while draws remain.
		assertEquals(left > 0, prize.findViewById(R.id.tv_prize_lottery).isEnabled());
		assertEquals("5元红包", text(win.getWindow().getDecorView(), R.id.tv_isprize));
		assertEquals(phone, text(win.getWindow().getDecorView(), R.id.tv_prize_user_mobile));
		String winners = rowTexts(((PullToRefreshListView) prize.findViewById(R.id.lv_gift)).getRefreshableView());
		// Masking keeps digits 0-2 and 7-10 of the 11-digit phone; for example, 13812345678
		// becomes 138****5678.
		assertTrue(winners, winners.contains(phone.substring(0, 3) + "****" + phone.substring(7) + "|5元红包|"));

		click(win.getWindow().getDecorView(), R.id.tv_prize_add_address);
		// Choosing to add an address closes the win dialog before the address screen opens.
		assertFalse(win.isShowing());
		assertEquals(PrizeShippingAddress.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void aWinnerWithASavedAddressGetsThePrizeSentThere() throws Exception {
		loginNewUser();
		PrizeShippingAddress address = start(PrizeShippingAddress.class);
		click(address, R.id.tv_address_save);
		// An empty form is refused, naming the first missing field.
		assertToast("请输入收货人");
		((EditText) address.findViewById(R.id.et_address_name)).setText("钱多多");
		((EditText) address.findViewById(R.id.et_address_area)).setText("北京市朝阳区望京街9号");
		click(address, R.id.tv_address_save);
		assertToast("保存成功");
		assertTrue(address.isFinishing());
		// The saved address goes into the shared user info, and the win dialog then shows it
		// filled in.
		assertEquals("北京市朝阳区望京街9号", AppContext.mUserInfoEntity.address.user_area);

		PrizeDetailActivity prize = open("4", "P4");
		View win = drawUntilWin(prize).getWindow().getDecorView();
		assertEquals("钱多多", text(win, R.id.tv_prize_put_man));
		assertEquals("北京市朝阳区望京街9号", text(win, R.id.tv_prize_address_info));
		click(win, R.id.tv_prize_confirm_address);
		// The server writes each shipment to target/server.log, which is read here to see that the
		// confirm reached it.
		String log = new String(Files.readAllBytes(Paths.get("target/server.log")), StandardCharsets.UTF_8);
		assertTrue(log.contains("SHIP prize=5元红包 to=钱多多 北京市朝阳区望京街9号"));
	}

	@Test
	public void aFinishedPrizeRefusesTheDrawAndClosesTheDrawingDialog() throws Exception {
		loginNewUser();
		PrizeDetailActivity prize = open("3", "P3");
		Dialog dialog = draw(prize);
		// A finished prize answers the draw with a toast and closes the drawing dialog without
		// showing a result.
		assertToast("活动已结束");
		assertFalse(dialog.isShowing());
	}

	@Test
	public void historyListsWonPrizesAndDrawnPrizesWithoutAWin() throws Exception {
		loginNewUser();
		// Winning prize 4 once gives the history a row to show.
		drawUntilWin(open("4", "P4")).cancel();
		PrizeHistory history = start(PrizeHistory.class);
		assertEquals("夺宝历史", text(history, R.id.tv_common_actionbar));
		ListView list = ((PullToRefreshListView) history.findViewById(R.id.lv_gift)).getRefreshableView();
		String rows = rowTexts(list);
		// A history row reads prize|publisher|click label|clicks|draws label|.
		assertTrue(rows, rows.contains("5元红包|推盟官方|点击数：|0|已抽次数：|"));

		((RadioButton) history.findViewById(R.id.task_finish)).performClick();
		settle();
		rows = rowTexts(list);
		assertFalse(rows, rows.contains("5元红包"));
		assertNotNull(history.findViewById(R.id.task_ing));
	}
}
