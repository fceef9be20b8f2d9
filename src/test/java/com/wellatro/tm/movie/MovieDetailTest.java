/*
 * Covers the movie detail screen and where it leads: the details and latest reviews it loads, and
 * the ticket button that opens the cinema list. It also follows the poster to cinema tabs and from
 * there a cinema's showings, and the share dialog's copy and send. The remaining tests go through
 * the topic list down to a cinema's detail, and the login and comment screens that review buttons
 * open. The detail helper first writes the home column's static movie id and name, then starts the
 * screen with an intent for the same movie, so a test can tell which of the two the screen goes
 * by.
 */
package com.wellatro.tm.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sellemex.widget.pullrefreshview.PullToRefreshListView;
import com.sellemex.widget.screen.ScreenMainActivity;
import com.wellatro.tm.R;
import com.wellatro.tm.activity.CinemaDetailActivity;
import com.wellatro.tm.activity.LoginActivity;
import com.wellatro.tm.activity.MovieCinemaList;
import com.wellatro.tm.activity.MovieDetailActivity;
import com.wellatro.tm.activity.MovieTicketActivity;
import com.wellatro.tm.activity.MovieTopicAll;
import com.wellatro.tm.activity.MovieTopicDetail;
import com.wellatro.tm.activity.TheatreActivity;
import com.wellatro.tm.pager.HomePagerCategory;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The movie detail screen, its share dialog, its reviews and the cinema tabs its poster opens. */
public class MovieDetailTest extends MovieCase {

	/** The detail screen as a row of the home screen's movie column opens it. */
	static MovieDetailActivity detail(String movieId, String movieName) {
		// These statics are what a tap in the home movie column leaves behind; a later call to
		// this helper overwrites them for every detail screen still open.
		HomePagerCategory.movieId = movieId;
		HomePagerCategory.cinemamoviename = movieName;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieDetailActivity.class);
		intent.putExtra("url", "http://movie-images.example/img/" + movieId + ".jpg");
		intent.putExtra("movieId", movieId);
		intent.putExtra("movieName", movieName);
		return start(MovieDetailActivity.class, intent);
	}

	@Test
	public void theDetailShowsTheMovieAndItsLatestReviewsAndSellsTickets() {
		MovieDetailActivity detail = detail("100001", "流浪星球");
		assertEquals("流浪星球", text(detail, R.id.moviename));
		assertEquals(4.3f, ((RatingBar) detail.findViewById(R.id.ratingBar1)).getRating(), 0.01f);
		assertEquals("科幻/冒险", text(detail, R.id.movieclass));
		assertEquals("中国大陆/125分钟", text(detail, R.id.moviecountry));
		assertEquals("20240201", text(detail, R.id.releasedate));
		assertEquals("太阳即将膨胀，人类带着地球踏上寻找新家园的旅程。", text(detail, R.id.synopsis));
		ListView reviews = (ListView) detail.findViewById(R.id.listView1);
		assertEquals(3, reviews.getAdapter().getCount());
		android.view.View first = reviews.getAdapter().getView(0, null, reviews);
		assertTrue(texts(first), texts(first).startsWith("张三|二刷了，细节满满。|2024-06-03 22:05:00|"));
		// 9 of 10 points are four and a half stars.
		assertEquals(4.5f, ((RatingBar) first.findViewById(R.id.ratingBar2)).getRating(), 0.01f);

		// The cinema list is opened with the movie's id, name and length and the same poster
		// address the detail was given.
		click(detail, R.id.Buyticket);
		Intent next = nextStarted();
		assertEquals(MovieCinemaList.class.getName(), next.getComponent().getClassName());
		assertEquals("100001", next.getStringExtra("movieId"));
		assertEquals("流浪星球", next.getStringExtra("movieName"));
		// The helper's intent carries no duration; the 125 comes from the loaded movie data,
		// matching the 125分钟 shown on screen.
		assertEquals("125", next.getStringExtra("duration"));
		assertEquals("http://movie-images.example/img/100001.jpg", next.getStringExtra("url"));
	}

	@Test
	public void backFromAnotherMoviesDetailTheTicketsAreThisMovies() {
		MovieDetailActivity first = detail("100001", "流浪星球");
		detail("100004", "海上来信");
		// Restarting the first screen after the second one overwrote the statics checks that its
		// ticket button still sends its own movie and duration.
		InstrumentationRegistry.getInstrumentation().callActivityOnRestart(first);
		settle();
		click(first, R.id.Buyticket);
		Intent next = nextStarted();
		assertEquals("100001", next.getStringExtra("movieId"));
		assertEquals("125", next.getStringExtra("duration"));
	}

	@Test
	public void tappingTheSynopsisOpensItAndTappingAgainFoldsItToThreeLines() {
		MovieDetailActivity detail = detail("100001", "流浪星球");
		TextView synopsis = (TextView) detail.findViewById(R.id.synopsis);
		click(detail, R.id.synopsis);
		// Opened means no line limit, which shows as Integer.MAX_VALUE; folding sets it back to
		// three.
		assertEquals(Integer.MAX_VALUE, synopsis.getMaxLines());
		click(detail, R.id.synopsis);
		assertEquals(3, synopsis.getMaxLines());
	}

	@Test
	public void thePosterOpensTheCinemaTabsWhoseCinemasOpenTheirShowings() {
		MovieDetailActivity detail = detail("100001", "流浪星球");
		click(detail, R.id.movie_image);
		Intent next = nextStarted();
		assertEquals("流浪星球", next.getStringExtra("movieName"));
		assertEquals("125", next.getStringExtra("duration"));
		MovieTicketActivity tabs = start(MovieTicketActivity.class, next);
		assertEquals("流浪星球", text(tabs, R.id.tv_common_actionbar));
		assertTrue(texts(tabs.findViewById(R.id.indicator)).startsWith("任务|电影|本地|夺宝|"));
		PullToRefreshListView page = null;
		ViewPager pager = (ViewPager) tabs.findViewById(R.id.pager);
		// Only pages whose list already has an adapter count as loaded; if several do, the last
		// one in child order is used.
		for (int i = 0; i < pager.getChildCount(); i++) {
			PullToRefreshListView ptr = (PullToRefreshListView) pager.getChildAt(i).findViewById(R.id.lv_home_item);
			if (ptr.getRefreshableView().getAdapter() != null) {
				page = ptr;
			}
		}
		ListView cinemas = page.getRefreshableView();
		// Unlike the cinema list screen, row 0 here is already the nearest cinema, and a
		// pull-to-refresh keeps the same three rows.
		assertEquals(3, cinemas.getAdapter().getCount());
		assertEquals("正在刷新...|", pullDown(page));
		settle();
		assertEquals("", texts(page.getChildAt(0)));
		assertEquals(3, cinemas.getAdapter().getCount());
		assertTrue(row(cinemas, 0), row(cinemas, 0).startsWith("星光影城(中关村店)||海淀区中关村大街1号|近期场次  10:00 14:30 20:00|"));

		// the second cinema: its showings dial it and its map marks it, whichever was tapped before
		item(cinemas, 1);
		next = nextStarted();
		assertEquals("200002", next.getStringExtra("cinemaId"));
		assertEquals("100001", next.getStringExtra("movieId"));
		assertEquals("010-65000002", next.getStringExtra("linkPhone"));
		// These are statics of MovieCinemaList, not extras, so they stay set across screens and
		// across tests in the same JVM.
		assertEquals("39.909", MovieCinemaList.lat);
		assertEquals("116.417", MovieCinemaList.lon);
		TheatreActivity theatre = start(TheatreActivity.class, next);
		ListView showings = list(theatre, R.id.lv_gift);
		assertTrue(row(showings, 0), row(showings, 0).contains("|流浪星球|片长:125分钟|"));
		// 13:00 plus the 125-minute length gives the 15:05 end time.
		assertEquals("13:00|15:05散场|国语|数字3D|1号厅|50元|购票|", row(showings, 1));
		click(showings.getAdapter().getView(0, null, null), R.id.link_phone);
		assertEquals("tel:010-65000002", nextStarted().getData().toString());

		click(tabs, R.id.common_action_bar_image_one);
		assertEquals(ScreenMainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void copyInTheShareDialogPutsTheMovieOnTheClipboard() {
		MovieDetailActivity detail = detail("100001", "流浪星球");
		click(detail, R.id.tv_common_actionbar_right);
		click(dialogView(), R.id.layout_dialog_copy);
		assertToast("复制链接成功！");
		ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("《流浪星球》\n20240201上映，+影友汇跟您一起聊聊电影中的那些事", clipboard.getText().toString());

		click(detail, R.id.tv_common_actionbar_right);
		click(dialogView(), R.id.layout_dialog_wxfriend);
		Intent share = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		// As in the task share, the real send intent is inside the chooser's EXTRA_INTENT.
		Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("《流浪星球》 1203", send.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void aTopicsCinemaOpensTheCinemaDetail() throws Exception {
		loginAs("10002");
		MovieDetailActivity detail = detail("100001", "流浪星球");
		click(detail, R.id.all_movie_topic);
		MovieTopicAll topics = start(MovieTopicAll.class, nextStarted());
		// the rows follow the cinemas nearest to the list's point: 星光, then 望京
		item(list(topics, R.id.lv_gift), 1);
		MovieTopicDetail topic = start(MovieTopicDetail.class, nextStarted());
		// The topic's cinema block hands the cinema id and address to the cinema detail screen,
		// which is then started from that same intent.
		click(topic, R.id.cinema_layout);
		Intent cinema = nextStarted();
		assertEquals(CinemaDetailActivity.class.getName(), cinema.getComponent().getClassName());
		assertEquals("200003", cinema.getStringExtra("cinemaId"));
		assertEquals("朝阳区望京街9号", cinema.getStringExtra("cinemaAddr"));
		assertTrue(screen(start(CinemaDetailActivity.class, cinema)).contains("望京国际影城|"));
	}

	@Test
	public void writingAReviewAsksAGuestToLogIn() {
		MovieDetailActivity detail = detail("100001", "流浪星球");
		click(detail, R.id.film_review);
		Intent next = nextStarted();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// No user is logged in in this test, so writing a review becomes a login request of the
		// person type.
		assertEquals("person", next.getStringExtra("login_type"));
	}

	@Test
	public void aReviewsCommentButtonListsTheMoviesReviews() {
		MovieDetailActivity detail = detail("100002", "长安夜宴");
		ListView reviews = (ListView) detail.findViewById(R.id.listView1);
		// The comment button sits inside a review row built with the list as parent, and it opens
		// the comment list for that movie's reviews.
		reviews.getAdapter().getView(0, null, reviews).findViewById(R.id.comment).performClick();
		CommentActivity comments = start(CommentActivity.class, nextStarted());
		assertEquals("评论", text(comments, R.id.tv_common_actionbar));
		ListView list = (ListView) comments.findViewById(R.id.comment_list);
		assertTrue(row(list, 0), row(list, 0).startsWith("李四|美术和配乐都很好。|"));
	}
}
