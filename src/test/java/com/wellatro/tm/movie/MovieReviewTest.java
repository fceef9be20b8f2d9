/*
 * Drives the movie review screens through their UI. A logged-in user opens the review form from
 * one movie's detail screen, scores and writes a review, and then that movie's list of all reviews
 * is checked after a pull to refresh. reviewForm and allReviews build the two screens. Further
 * checks cover the form's refusals on missing text or a zero score, the list's order and reload,
 * and the login its write button requires.
 */
package com.wellatro.tm.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.RatingBar;

import com.sellemex.widget.pullrefreshview.PullToRefreshListView;
import com.wellatro.tm.R;
import com.wellatro.tm.activity.LoginActivity;
import com.wellatro.tm.activity.MovieDetailActivity;
import com.wellatro.tm.activity.MovieReview;
import com.wellatro.tm.activity.MovieReviewAll;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Writing a review of the movie on the detail screen, and the list of all its reviews. */
public class MovieReviewTest extends MovieCase {

	/** The review form, opened by 写影评 on the detail screen of 海上来信 for a logged-in user. */
	private static MovieReview reviewForm() throws Exception {
		// A review sent by user 10002 shows under the name 李四 in the first test below.
		loginAs("10002");
		MovieDetailActivity detail = MovieDetailTest.detail("100004", "海上来信");
		click(detail, R.id.film_review);
		// The detail screen's click starts the form through an intent, and start turns that intent
		// into the activity returned here.
		return start(MovieReview.class, nextStarted());
	}

	private static MovieReviewAll allReviews(String movieId) {
		// The list is opened directly with the movie id as its only extra, without the detail
		// screen or a login.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieReviewAll.class);
		intent.putExtra("movieId", movieId);
		return start(MovieReviewAll.class, intent);
	}

	@Test
	public void aReviewOfFourStarsIsSentAsEightAndHeadsAllReviewsAfterAPullDown() throws Exception {
		// The list is built before the review exists, so the new review can only reach it through
		// the pull-down below.
		PullToRefreshListView ptr = (PullToRefreshListView) allReviews("100004").findViewById(R.id.lv_gift);
		MovieReview form = reviewForm();
		assertEquals("我要评论", text(form, R.id.tv_common_actionbar));
		RatingBar stars = (RatingBar) form.findViewById(R.id.Movie_ratings);
		// A half star is set so the next check can show that the bar rounds 3.5 up to 4 whole
		// stars.
		stars.setRating(3.5f);
		assertEquals(4f, stars.getRating(), 0.01f); // whole stars only
		// Appending newPhone() makes the text differ from run to run, so the first row can be
		// matched to this review alone.
		String content = "信写得真好 " + newPhone();
		type(form, R.id.write_comment, content);
		// The action bar's right button sends the review, and the form finishing shows that the
		// send was accepted.
		click(form, R.id.tv_common_actionbar_right);
		assertTrue(form.isFinishing());

		pullDown(ptr);
		settle();
		ListView lv = ptr.getRefreshableView();
		android.view.View first = lv.getAdapter().getView(0, null, lv);
		// The row's texts are joined by | and begin with the reviewer's name, then the text; they
		// also serve as the failure message.
		assertTrue(texts(first), texts(first).startsWith("李四|" + content + "|"));
		// 8 of 10 points
		assertEquals(4f, ((RatingBar) first.findViewById(R.id.ratingBar2)).getRating(), 0.01f);
	}

	@Test
	public void aReviewNeedsTextAndAScore() throws Exception {
		// Each rule is checked on its own: first a score without text, then text with a zero
		// score.
		MovieReview form = reviewForm();
		((RatingBar) form.findViewById(R.id.Movie_ratings)).setRating(3);
		click(form, R.id.tv_common_actionbar_right);
		assertToast("请输入评论内容");
		((RatingBar) form.findViewById(R.id.Movie_ratings)).setRating(0);
		type(form, R.id.write_comment, "不错");
		click(form, R.id.tv_common_actionbar_right);
		assertToast("请先评分");
		// Neither refused send closes the form.
		assertTrue(!form.isFinishing());
	}

	@Test
	public void allReviewsListsThemNewestFirstReloadsOnAPullAndItsWriteButtonNeedsALogin() throws Exception {
		MovieReviewAll all = allReviews("100001");
		PullToRefreshListView ptr = (PullToRefreshListView) all.findViewById(R.id.lv_gift);
		ListView lv = ptr.getRefreshableView();
		assertEquals(3, lv.getAdapter().getCount());
		assertTrue(row(lv, 0), row(lv, 0).startsWith("张三|二刷了，细节满满。|"));
		assertTrue(row(lv, 2), row(lv, 2).startsWith("王五|特效震撼，值得IMAX。|"));
		// While refreshing, the header reads 正在刷新...; after settle the header (child 0) is empty
		// again and the count stays at 3.
		assertEquals("正在刷新...|", pullDown(ptr));
		settle();
		assertEquals("", texts(ptr.getChildAt(0)));
		assertEquals(3, lv.getAdapter().getCount());

		// Without a login the write button opens LoginActivity. After loginAs the same button
		// opens the review form and the list finishes itself.
		click(all, R.id.tv_common_actionbar_right);
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		loginAs("10002");
		click(all, R.id.tv_common_actionbar_right);
		assertEquals(MovieReview.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(all.isFinishing());
	}
}
