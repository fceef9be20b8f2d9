/*
 * Checks the personal centre screens, the personal info editor and the invited-friends screen for
 * a freshly signed-in user. shareATask shares task T1004 through HomeShareActivity, so the user
 * has one shared task and one point. tasks() flattens a task list into one line per row, skipping
 * the header rows that hold the user panel. fromMenu opens a screen through MenuTest.openMenu, so
 * the main screen loads the user first. Task lists are compared as one whole string, so an extra
 * or missing row breaks the match.
 */
package com.wellatro.tm.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sellemex.widget.pullrefreshview.PullToRefreshListView;
import com.wellatro.tm.R;
import com.wellatro.tm.activity.ChangeCashActivity;
import com.wellatro.tm.activity.ChangeGiftActivity;
import com.wellatro.tm.activity.HomeShareActivity;
import com.wellatro.tm.activity.InviteFriendActivity;
import com.wellatro.tm.activity.MainActivity;
import com.wellatro.tm.activity.MovieMyOrder;
import com.wellatro.tm.activity.PersonInfoActivity;
import com.wellatro.tm.activity.PersonalActivity;
import com.wellatro.tm.activity.PersonalActivityTask;
import com.wellatro.tm.activity.PrizeHistory;
import com.wellatro.tm.activity.PrizeShippingAddress;
import com.wellatro.tm.activity.Setting;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The personal centre (PersonalActivity, PersonalActivityTask), personal info and invited friends. */
public class PersonalTest extends AccountTestCase {

	/** Shares task T1004 on the share screen as the user does, which earns 1 point. */
	private static void shareATask() {
		// The intent carries the task id T1004 with status "1" and an empty prizeTitles.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeShareActivity.class);
		intent.putExtra("id", "T1004");
		intent.putExtra("status", "1");
		intent.putExtra("prizeTitles", "");
		HomeShareActivity share = start(HomeShareActivity.class, intent);
		ListView titles = (ListView) share.findViewById(R.id.lv_homeshare_title);
		// Selects the first title with performItemClick, using a row view built from the adapter.
		titles.performItemClick(titles.getAdapter().getView(0, null, titles), 0, 0);
		click(share, R.id.tv_homeshare_share);
		// The share button opens a dialog, and its wxfriend entry completes the share.
		click(dialogView(), R.id.layout_dialog_wxfriend);
		assertToast("分享成功");
		// Takes the intent the share started off the queue, so later nextStarted() calls in the
		// test see only their own.
		nextStarted();
	}

	/** The task rows of a personal centre list (the user panel is its header), one a line. */
	private static String tasks(PullToRefreshListView ptr) {
		ListView list = ptr.getRefreshableView();
		StringBuilder sb = new StringBuilder();
		// Starts at getHeaderViewsCount() to skip the user panel; the adapter count includes the
		// headers, so the loop ends at the last task row. An empty tab yields an empty string.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			for (int id : new int[] {R.id.tv_person_task_name, R.id.tv_person_task_click, R.id.tv_person_task_points}) {
				// Each row gives name, click count and points, each followed by a space, then a
				// newline, in the form of the expected strings below.
				sb.append(((TextView) row.findViewById(id)).getText()).append(' ');
			}
			sb.append('\n');
		}
		return sb.toString();
	}

	/** Opens a screen from the menu of a freshly started main screen (which loads the user). */
	private static Intent fromMenu(int row) {
		MainActivity main = MenuTest.openMenu();
		click(main, row);
		return nextStarted();
	}

	@Test
	public void personalCentreShowsTheUserAndTheTasksSharedPerTab() throws Exception {
		String phone = newPhone();
		signIn(phone);
		shareATask();
		PersonalActivity personal = start(PersonalActivity.class);
		PullToRefreshListView ptr = (PullToRefreshListView) personal.findViewById(R.id.lv_gift);
		// Builds the label from the phone: for 13812345678 it is 用户5678(138****5678), the last
		// four digits, then the first three, four stars and the last four in brackets.
		assertEquals("用户" + phone.substring(7) + "(" + phone.substring(0, 3) + "****" + phone.substring(7) + ")",
				text(personal, R.id.tv_personal_info));
		assertEquals("普通用户", text(personal, R.id.tv_personal_usertype));
		assertEquals("1", text(personal, R.id.tv_personal_totalmoney));
		assertEquals("1", text(personal, R.id.tv_all_money));
		assertEquals("10", text(personal, R.id.tv1_money));
		assertEquals("新用户注册礼 点击：1 获得：1积分 \n", tasks(ptr));

		// The finished tab shows no rows, and switching back to the in-progress tab brings the
		// shared task back, so the list is rebuilt for each tab.
		click(personal, R.id.task_finish);
		assertEquals("", tasks(ptr));
		click(personal, R.id.task_ing);
		assertEquals("新用户注册礼 点击：1 获得：1积分 \n", tasks(ptr));
	}

	@Test
	public void personalCentreButtonsOpenTheirScreens() throws Exception {
		loginAs("10003");
		PersonalActivity personal = start(PersonalActivity.class);
		int[] buttons = {R.id.layout_personal_info, R.id.layout_personal_cash, R.id.tv_personal_invite, R.id.tv_personal_gift,
				R.id.my_order, R.id.prize_history, R.id.prize_address, R.id.common_action_bar_image_one};
		Class<?>[] screens = {PersonInfoActivity.class, ChangeCashActivity.class, InviteFriendActivity.class,
				ChangeGiftActivity.class, MovieMyOrder.class, PrizeHistory.class, PrizeShippingAddress.class, Setting.class};
		// buttons and screens are compared index by index; only MovieMyOrder also checks an extra,
		// retreat "1".
		for (int i = 0; i < buttons.length; i++) {
			click(personal, buttons[i]);
			Intent next = nextStarted();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			if (screens[i] == MovieMyOrder.class) {
				assertEquals("1", next.getStringExtra("retreat"));
			}
		}
	}

	@Test
	public void menuTaskListShowsTheUserAndTheTasksSharedPerTab() throws Exception {
		String phone = newPhone();
		signIn(phone);
		shareATask();
		Intent next = fromMenu(R.id.layout_personal_task);
		PersonalActivityTask screen = start(PersonalActivityTask.class, next);
		PullToRefreshListView ptr = (PullToRefreshListView) screen.findViewById(R.id.lv_gift_task);
		assertEquals("用户" + phone.substring(7) + "(" + phone.substring(0, 3) + "****" + phone.substring(7) + ")",
				text(screen, R.id.tv_personal_info));
		// The three money fields are joined with | so one assert checks all three; here the total
		// carries a ￥ sign that the personal centre omits.
		assertEquals("￥1|1|10", text(screen, R.id.tv_personal_totalmoney) + "|" + text(screen, R.id.tv_all_money) + "|"
				+ text(screen, R.id.tv1_money));
		assertEquals("新用户注册礼 点击：1 获得：1积分 \n", tasks(ptr));
		click(screen, R.id.task_finish);
		assertEquals("", tasks(ptr));
	}

	@Test
	public void personalInfoIsEditedAndSaved() throws Exception {
		signIn(newPhone());
		PersonInfoActivity info = start(PersonInfoActivity.class, fromMenu(R.id.layout_personal_info));
		ViewGroup hobbies = (ViewGroup) info.findViewById(R.id.layout_personinfo_hobby);
		// The hobby layout holds six checkboxes; children 2 and 4 are ticked below.
		assertEquals(6, hobbies.getChildCount());
		type(info, R.id.et_personinfo_name, "新名字");
		click(info, R.id.rb_personinfo_female);
		type(info, R.id.et_personinfo_age, "28");
		type(info, R.id.et_personinfo_city, "杭州");
		((CheckBox) hobbies.getChildAt(2)).setChecked(true);
		((CheckBox) hobbies.getChildAt(4)).setChecked(true);
		click(info, R.id.tv_personinfo_save);
		assertToast("保存成功");
		assertTrue(info.isFinishing());

		info = start(PersonInfoActivity.class, fromMenu(R.id.layout_personal_info));
		assertEquals("新名字", text(info, R.id.et_personinfo_name));
		assertTrue(((RadioButton) info.findViewById(R.id.rb_personinfo_female)).isChecked());
		assertEquals("28", text(info, R.id.et_personinfo_age));
		assertEquals("杭州", text(info, R.id.et_personinfo_city));
		hobbies = (ViewGroup) info.findViewById(R.id.layout_personinfo_hobby);
		String checked = "";
		// Concatenates the labels of the checked boxes in child order, so the expected text is the
		// labels of children 2 and 4 with nothing between.
		for (int i = 0; i < hobbies.getChildCount(); i++) {
			CheckBox cb = (CheckBox) hobbies.getChildAt(i);
			checked += cb.isChecked() ? cb.getText() : "";
		}
		assertEquals("旅游运动", checked);
	}

	@Test
	public void invitedFriendsAndTheRebateAreListed() throws Exception {
		String inviter = signIn(newPhone());
		String inviterCode = "TM" + inviter; // the server stand-in's codes
		String friend = newPhone();
		// The friend signs up with the inviter's code, then the session switches back to the
		// inviter for the invite screen.
		signIn(friend, inviterCode);
		loginAs(inviter);

		InviteFriendActivity invite = start(InviteFriendActivity.class, fromMenu(R.id.tv_personal_invite));
		assertEquals("我的邀请码：" + inviterCode, text(invite, R.id.tv_invite_code));
		assertEquals("好友填写您的邀请码后，您获得5，好友获得2", text(invite, R.id.tv_invite_rule));
		assertEquals("总获得：5", text(invite, R.id.tv_invite_total_rebate));
		assertEquals("总返佣比：10%", text(invite, R.id.tv_invite_total_per));
		ListView friends = (ListView) invite.findViewById(R.id.lv_invite_friend);
		assertEquals(1, friends.getAdapter().getCount());
		View row = friends.getAdapter().getView(0, null, friends);
		// The row must show the friend's phone masked as in the menu panel; texts(row) also serves
		// as the failure message.
		assertTrue(texts(row), texts(row).contains(friend.substring(0, 3) + "****" + friend.substring(7)));
	}
}
