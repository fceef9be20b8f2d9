/*
 * Checks the home screen itself: its column tabs, the first column's tasks, how the city is chosen
 * and kept, the person icon, and a start with no network. startIn passes a city as MainActivity
 * extras, and the app saves the chosen name and id in the "cityname" SharedPreferences, which a
 * later start without extras reads back. The offline test first starts once online, then cuts the
 * network both in the shadowed ConnectivityManager and in Ion's HTTP client, so the second start
 * can only show what the first one stored. The middleware is removed in finally because the
 * default Ion client is a single shared instance.
 */
package com.wellatro.tm.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.koushikdutta.async.future.Cancellable;
import com.koushikdutta.async.future.SimpleCancellable;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpClientMiddleware;
import com.koushikdutta.async.http.SimpleMiddleware;
import com.koushikdutta.ion.Ion;
import com.wellatro.tm.R;
import com.wellatro.tm.activity.MainActivity;
import com.wellatro.tm.activity.MovieCitySelection;
import com.wellatro.tm.activity.PersonalActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

/** The home screen: its columns, the city and the person icon. */
public class HomeTest extends HomeCase {

	/**
	 * Builds the Intent the city list uses to return to the home screen.
	 */
	private static MainActivity startIn(String cityname, String cityId, String noshow) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		intent.putExtra("cityname", cityname);
		intent.putExtra("cityId", cityId);
		// noshow is added only when given, so a null leaves the extra absent.
		if (noshow != null) {
			intent.putExtra("noshow", noshow);
		}
		return start(MainActivity.class, intent);
	}

	private static SharedPreferences cityPrefs() {
		// Mode 0 is Context.MODE_PRIVATE; the file name must match the one the app writes.
		return RuntimeEnvironment.getApplication().getSharedPreferences("cityname", 0);
	}

	@Test
	public void startShowsColumnTabsAndTheFirstColumnsTasks() {
		MainActivity main = start(MainActivity.class);
		String tabs = texts(main.findViewById(R.id.indicator));
		// The tab texts are joined with "|" in column order, so this checks both the names and
		// their order.
		assertTrue(tabs, tabs.contains("任务|电影|本地|夺宝"));
		String screen = texts(main.getWindow().getDecorView());
		assertTrue(screen, screen.contains("春季新品发布会"));
		assertEquals("北京", ((TextView) main.findViewById(R.id.tv_common_actionbar_left)).getText().toString());
	}

	@Test
	public void cityChosenInTheCityListIsShownKeptAndUsedForMovies() {
		MainActivity main = startIn("上海", "310000", null);
		assertEquals("上海", ((TextView) main.findViewById(R.id.tv_common_actionbar_left)).getText().toString());
		String movies = rowTexts(tab(main, "电影"));
		// The movie column lists the chosen city's films: 流浪星球 for 上海, and not 长安夜宴, which the
		// default city lists.
		assertTrue(movies, movies.contains("流浪星球"));
		assertFalse(movies, movies.contains("长安夜宴"));

		// the next start without a city comes back to the saved one
		main = start(MainActivity.class);
		assertEquals("上海", ((TextView) main.findViewById(R.id.tv_common_actionbar_left)).getText().toString());
		// The city id is saved together with the name.
		assertEquals("310000", cityPrefs().getString("cityId", ""));

		click(main, R.id.tv_common_actionbar_left);
		Intent cities = nextStarted();
		assertEquals(MovieCitySelection.class.getName(), cities.getComponent().getClassName());
		// The city list receives the current city in its city extra.
		assertEquals("上海", cities.getStringExtra("city"));
	}

	@Test
	public void personIconOfALoggedInUserOpensThePersonalCentre() throws Exception {
		loginAs("10002");
		MainActivity main = start(MainActivity.class);
		click(main, R.id.common_action_bar_image_one);
		assertEquals(PersonalActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void offlineTheColumnsAndTasksOfTheLastStartAreShown() {
		start(MainActivity.class);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app see no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		// and no request gets through
		AsyncHttpClientMiddleware offline = new SimpleMiddleware() {
			@Override
			public Cancellable getSocket(GetSocketData data) {
				// Every socket request fails at once with an IOException, so no request reaches
				// the network.
				data.connectCallback.onConnectCompleted(new IOException("offline"), null);
				return SimpleCancellable.COMPLETED;
			}
		};
		AsyncHttpClient client = Ion.getDefault(RuntimeEnvironment.getApplication()).getHttpClient();
		client.insertMiddleware(offline);
		try {
			MainActivity main = start(MainActivity.class);
			String tabs = texts(main.findViewById(R.id.indicator));
			assertTrue(tabs, tabs.contains("任务|电影|本地|夺宝|游戏"));
			String rows = rowTexts(page(main).getRefreshableView());
			// Each task row reads title|total points|normal-member rate|premium-member
			// rate|status, all taken from what the first start stored.
			assertTrue(rows, rows.contains("春季新品发布会|总积分：500|普通会员:2积分/点击|高级会员:3积分/点击|分享得积分|"));
			assertTrue(rows, rows.contains("家电以旧换新|总积分：0|普通会员:5积分/点击|高级会员:8积分/点击|已结束|"));
		} finally {
			client.getMiddleware().remove(offline);
		}
	}
}
