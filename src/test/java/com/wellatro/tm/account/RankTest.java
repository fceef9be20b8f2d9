/*
 * Checks the ranking list and the user's own place, both logged in and logged out. row() reads the
 * rank number, name and masked phone of one adapter row into a space-separated string. The login
 * test follows the result path: the ranking starts LoginActivity for a result with login_type
 * "rank". The login's result code and intent are then fed back through receiveResult before the
 * user's place is read again.
 */
package com.wellatro.tm.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.wellatro.tm.R;
import com.wellatro.tm.activity.LoginActivity;
import com.wellatro.tm.activity.RankActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** RankActivity: the income ranking and the user's own place, with a login from it. */
public class RankTest extends AccountTestCase {

	private static String row(ListView list, int n) {
		View v = list.getAdapter().getView(n, null, list);
		return ((TextView) v.findViewById(R.id.tv_rank_num)).getText() + " "
				+ ((TextView) v.findViewById(R.id.tv_rank_name)).getText() + " "
				+ ((TextView) v.findViewById(R.id.tv_rank_mobile)).getText();
	}

	@Test
	public void rankingListsTheTopEarnersAndTheUsersPlace() throws Exception {
		loginAs("10001");
		RankActivity rank = start(RankActivity.class);
		ListView list = (ListView) rank.findViewById(R.id.list_rank);
		// At least four rows are required, and the first row must begin with rank 1.
		assertTrue(list.getAdapter().getCount() >= 4);
		assertTrue(row(list, 0), row(list, 0).startsWith("1 "));
		String all = "";
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			all += row(list, i) + "\n";
		}
		assertTrue(all, all.contains("王五 137****7000"));
		assertEquals(View.VISIBLE, rank.findViewById(R.id.layout_myself_rank).getVisibility());
		// The own-place text must hold a numeric rank and the total income of user 10001, ￥1200,
		// the same figure the menu panel shows.
		assertTrue(text(rank, R.id.tv_myself_rank), text(rank, R.id.tv_myself_rank).matches("我当前排在\\d+位 +累计收入：￥1200"));
	}

	@Test
	public void loggingInFromTheRankingShowsTheNewPlace() throws Exception {
		RankActivity rank = start(RankActivity.class);
		assertEquals("您还没有登录，点击登录", text(rank, R.id.tv_myself_rank));
		click(rank, R.id.layout_myself_rank);
		ShadowActivity.IntentForResult started = shadowOf(rank).getNextStartedActivityForResult();
		assertEquals("rank", started.intent.getStringExtra("login_type"));

		String phone = newPhone();
		LoginActivity login = start(LoginActivity.class, started.intent);
		logIn(login, phone);
		assertTrue(login.isFinishing());
		stopCountdown(login);
		// receiveResult hands the login's result to the ranking as a returning activity would;
		// settle then lets the ranking refresh before its text is read.
		shadowOf(rank).receiveResult(started.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		settle();
		assertTrue(text(rank, R.id.tv_myself_rank), text(rank, R.id.tv_myself_rank).startsWith("我当前排在"));
	}
}
