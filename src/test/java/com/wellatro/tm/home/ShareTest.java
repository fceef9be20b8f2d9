/*
 * Drives the share screens end to end: a task share screen opens from an intent with a task id and
 * a status. A title is picked from its list, the share button opens a platform dialog, and the
 * platform pick sends a chooser intent with a plain-text send inside. The tests check each refusal
 * on the way (no title, already shared, task ended, logged out). They also check that a prize
 * share, reached through the prize detail screen, raises that prize's draw count by one.
 */
package com.wellatro.tm.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.wellatro.tm.R;
import com.wellatro.tm.activity.HomeShareActivity;
import com.wellatro.tm.activity.PrizeDetailActivity;
import com.wellatro.tm.activity.PrizeHomeShareActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Sharing a task (from its row's button) or a prize (from the prize screen) for points or draws. */
public class ShareTest extends HomeCase {

	/**
	 * Builds the intent a task row's share button would send; in these tests status "1" is a
	 * running task and "2" an ended one, and a task share carries an empty prizeTitles extra.
	 */
	private static Intent taskShare(String id, String status) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeShareActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("status", status);
		intent.putExtra("prizeTitles", "");
		return intent;
	}

	/** Picks the title, taps share and then the platform in the share dialog. */
	private static void share(Activity screen, String title, int platform) {
		tapRow((ListView) screen.findViewById(R.id.lv_homeshare_title), title);
		click(screen, R.id.tv_homeshare_share);
		click(dialogView(), platform);
	}

	@Test
	public void aRunningTaskIsSharedOnceAPlatformWithTheChosenTitle() throws Exception {
		loginNewUser();
		HomeShareActivity screen = start(HomeShareActivity.class, taskShare("T1005", "1"));
		ListView titles = (ListView) screen.findViewById(R.id.lv_homeshare_title);
		assertEquals("好东西要分享，快来看看！|\n我在这里发现了超值活动|\n朋友们，福利来了|\n", rowTexts(titles));
		click(screen, R.id.tv_homeshare_share);
		assertToast("请先选择分享标题");

		share(screen, "我在这里发现了超值活动", R.id.layout_dialog_wxfriend);
		// The platform pick starts a system chooser, and the real send intent rides inside it as
		// EXTRA_INTENT.
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("我在这里发现了超值活动", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nhttp://images.example/task/T1005.png\nhttp://h5.share.example/task/T1005"));
		// a text share: the task's image address goes with the link
		assertEquals("text/plain", send.getType());
		assertToast("分享成功");

		// A different title on the same platform is still refused, so the limit holds per task and
		// platform, not per title.
		share(screen, "朋友们，福利来了", R.id.layout_dialog_wxfriend);
		assertToast("您已分享过");
	}

	@Test
	public void anEndedTaskCannotBeSharedAndALoggedOutShareIsRefused() {
		HomeShareActivity ended = start(HomeShareActivity.class, taskShare("T1006", "2"));
		TextView button = (TextView) ended.findViewById(R.id.tv_homeshare_share);
		assertEquals("已结束", button.getText().toString());
		assertFalse(button.isEnabled());

		HomeShareActivity running = start(HomeShareActivity.class, taskShare("T1001", "1"));
		// No user is logged in here, so the screen opens normally and the refusal comes only after
		// a platform is picked.
		share(running, "朋友们，福利来了", R.id.layout_dialog_wxcircle);
		assertToast("请先登录");
	}

	@Test
	public void sharingAPrizeGivesOneMoreDraw() throws Exception {
		loginNewUser();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrizeDetailActivity.class);
		intent.putExtra("task_id", "4");
		intent.putExtra("task_id_share", "P4");
		PrizeDetailActivity prize = start(PrizeDetailActivity.class, intent);
		assertEquals("可抽奖次数(3)", ((TextView) prize.findViewById(R.id.tv_prize_lottery)).getText().toString());
		click(prize, R.id.tv_prize_Titles);
		assertTrue(prize.isFinishing());
		Intent shareIntent = nextStarted();
		assertEquals(PrizeHomeShareActivity.class.getName(), shareIntent.getComponent().getClassName());
		// The share screen's id is task_id_share (P4), not task_id (4).
		assertEquals("P4", shareIntent.getStringExtra("id"));
		assertEquals("prizeTitles", shareIntent.getStringExtra("prizeTitles"));

		PrizeHomeShareActivity screen = start(PrizeHomeShareActivity.class, shareIntent);
		share(screen, "好东西要分享，快来看看！", R.id.layout_dialog_wxcircle);
		assertToast("分享成功");

		// Reopening the detail with the same intent reloads the count, which went from 3 to 4
		// after the one share.
		prize = start(PrizeDetailActivity.class, intent);
		assertEquals("可抽奖次数(4)", ((TextView) prize.findViewById(R.id.tv_prize_lottery)).getText().toString());
	}
}
