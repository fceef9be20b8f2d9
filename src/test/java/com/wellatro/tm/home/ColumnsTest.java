/*
 * Drives each home-screen column in Robolectric and checks which rows it lists and which screen
 * each row or row button starts. Every test starts MainActivity, picks a column with the shared
 * tab helper, and reads the list through rowTexts, which gives each row's texts joined by "|" on
 * one line. Taps go through tapRow or tapInRow, and the Intent the tap produced is read back with
 * nextStarted. Scrolling to the end and pulling down send real touch sequences, so paging and
 * refresh run through the list's own handlers.
 */
package com.wellatro.tm.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.wellatro.tm.AppContext;
import com.wellatro.tm.R;
import com.wellatro.tm.activity.HomeDetailActivity;
import com.wellatro.tm.activity.HomeShareActivity;
import com.wellatro.tm.activity.MainActivity;
import com.wellatro.tm.activity.MovieCinemaList;
import com.wellatro.tm.activity.MovieDetailActivity;
import com.wellatro.tm.activity.PrizeDetailActivity;

import org.junit.Test;

/** The home columns: tasks, other task columns, movies, the web page and prizes. */
public class ColumnsTest extends HomeCase {

	@Test
	public void taskRowOpensItsPageAndItsShareButtonTheShareScreen() {
		MainActivity main = start(MainActivity.class);
		ListView list = tab(main, "任务");
		tapRow(list, "车展门票抽奖");
		// The detail Intent is checked first and then used to start the page, so both the url
		// extra and what the WebView really loaded are verified.
		Intent detail = nextStarted();
		assertEquals(HomeDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("http://h5.share.example/task/T1002", detail.getStringExtra("url"));
		// getLastLoadedUrl proves the page loaded exactly the url it was given.
		HomeDetailActivity page = start(HomeDetailActivity.class, detail);
		assertEquals("http://h5.share.example/task/T1002", shadowOf((WebView) page.findViewById(R.id.home_detail)).getLastLoadedUrl());

		tapInRow(list, "车展门票抽奖", R.id.btn_share);
		Intent share = nextStarted();
		assertEquals(HomeShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("T1002", share.getStringExtra("id"));
		assertEquals("1", share.getStringExtra("status"));
		// The share screen gets an empty, not absent, prizeTitles extra for this task;
		// getStringExtra would return null if the extra were missing.
		assertEquals("", share.getStringExtra("prizeTitles"));
	}

	@Test
	public void tasksOfOtherRegionsAreHiddenAndScrollingToTheEndAddsTheNextTasks() {
		MainActivity main = start(MainActivity.class);
		ListView list = tab(main, "任务");
		String rows = rowTexts(list);
		assertTrue(rows, rows.startsWith("分享任务赚积分|\n")); // the banner above the tasks
		// an ended task (shown whatever its area) comes before area-limited running ones
		assertTrue(rows, rows.contains("车展门票抽奖") && rows.contains("元宵灯会") && rows.contains("新用户注册礼"));
		assertFalse(rows, rows.contains("广州美食节"));
		// 读书月活动 is missing here only because it belongs to the next page, as the check after
		// scrolling shows.
		assertFalse(rows, rows.contains("读书月活动"));

		scrollToEnd(page(main));
		rows = rowTexts(list);
		assertTrue(rows, rows.contains("读书月活动") && rows.contains("跑步打卡挑战") && rows.contains("京城庙会"));
		// 外滩灯光秀 stays hidden even after all pages load; LocatedTest sees it once the phone reports
		// a place in 上海.
		assertFalse(rows, rows.contains("外滩灯光秀"));
		// Later pages are appended, so a first-page task such as 家电以旧换新 stays above the tasks the
		// scroll added.
		assertTrue(rows, rows.indexOf("家电以旧换新") < rows.indexOf("读书月活动"));
	}

	@Test
	public void localColumnListsItsTasksForTheCityAndRefreshesOnPullDown() {
		MainActivity main = start(MainActivity.class);
		ListView list = tab(main, "本地");
		String rows = rowTexts(list);
		assertTrue(rows, rows.contains("社区团购推广") && rows.contains("健身房开业"));
		// 江南茶馆推荐 is a task of another city and is not listed until the city changes.
		assertFalse(rows, rows.contains("江南茶馆推荐"));

		AppContext.city = "上海";
		// The pull-down reloads the column, which then lists the new city's tasks.
		pullDown(page(main));
		assertTrue(rowTexts(list), rowTexts(list).contains("江南茶馆推荐"));
		tapRow(list, "周末亲子活动");
		// A row of the reloaded list opens its task page through the same url extra the task
		// column uses.
		assertEquals("http://h5.share.example/task/T3002", nextStarted().getStringExtra("url"));
	}

	@Test
	public void movieRowOpensTheMovieAndItsTicketButtonTheCinemas() {
		MainActivity main = start(MainActivity.class);
		ListView list = tab(main, "电影");
		tapRow(list, "长安夜宴");
		Intent movie = nextStarted();
		assertEquals(MovieDetailActivity.class.getName(), movie.getComponent().getClassName());
		// Ids travel as strings in the extras, so they are compared as strings.
		assertEquals("100002", movie.getStringExtra("movieId"));
		assertEquals("长安夜宴", movie.getStringExtra("movieName"));

		tapInRow(list, "长安夜宴", R.id.m_ticket);
		Intent cinemas = nextStarted();
		assertEquals(MovieCinemaList.class.getName(), cinemas.getComponent().getClassName());
		assertEquals("100002", cinemas.getStringExtra("movieId"));
		// The ticket button passes the movie's running time along with its id.
		assertEquals("110", cinemas.getStringExtra("duration"));
		// the poster the row shows goes on to both screens
		assertEquals("http://movie-images.example/img/100002.jpg", cinemas.getStringExtra("url"));
		assertEquals(cinemas.getStringExtra("url"), movie.getStringExtra("url"));
	}

	@Test
	public void webColumnShowsTheGamePage() {
		MainActivity main = start(MainActivity.class);
		tab(main, "游戏");
		// The web view is not inside the list page, so it is looked up from the root view.
		WebView web = (WebView) page(main).getRootView().findViewById(R.id.webView1);
		assertEquals(View.VISIBLE, web.getVisibility());
		// getLastLoadedUrl shows the address the column really loaded into the web view.
		assertEquals("http://gc.hgame.com/home/index/appid/YOUR_APP_ID", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void prizeRowsShowWhatIsLeftAndOpenThePrize() {
		MainActivity main = start(MainActivity.class);
		ListView list = tab(main, "夺宝");
		// A row reads title|remaining/total|; 0 of 50 left marks this prize as sold out.
		assertTrue(rowTexts(list), rowTexts(list).contains("话费夺宝|剩余:0/50|"));
		// Only the sold-out prize shows the finished mark; the prize with some left keeps it
		// hidden.
		assertEquals(View.VISIBLE, rows(list).get(row(list, "话费夺宝")).findViewById(R.id.iv_prize_item_img_finish).getVisibility());
		assertEquals(View.GONE, rows(list).get(row(list, "电影票夺宝")).findViewById(R.id.iv_prize_item_img_finish).getVisibility());
		// scrolling to the end loads the next page (there is none), and the loading line goes away
		scrollToEnd(page(main));
		// Child 2 of the PullToRefreshListView is the loading line this check expects to be
		// hidden.
		assertEquals(View.GONE, page(main).getChildAt(2).getVisibility());
		// The empty next page leaves the rows already shown in place.
		assertTrue(rowTexts(list), rowTexts(list).contains("话费夺宝|剩余:0/50|"));

		tapRow(list, "电影票夺宝");
		Intent prize = nextStarted();
		assertEquals(PrizeDetailActivity.class.getName(), prize.getComponent().getClassName());
		// task_id carries the prize's plain id and task_id_share its share id, matching what
		// PrizeTest's open helper passes.
		assertEquals("2", prize.getStringExtra("task_id"));
		assertEquals("P2", prize.getStringExtra("task_id_share"));
	}
}
