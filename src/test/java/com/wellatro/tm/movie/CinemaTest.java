/*
 * Exercises the movie booking path from the cinema list onward. The list of cinemas showing a
 * movie, filtered by a day radio and ordered by distance, hands cinema id, phone, day and duration
 * to the showings screen. That screen hands a showing's sequence, price and hall to the seat
 * chooser, and the cinema's address to the map. Each test builds its intents by hand as the
 * previous screen would, so the extras checked here are the contract between screens.
 */
package com.wellatro.tm.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.sellemex.widget.pullrefreshview.PullToRefreshListView;
import com.sellemex.widget.seatchoosetest.view.movieMainActivity;
import com.wellatro.tm.R;
import com.wellatro.tm.activity.MainActivity;
import com.wellatro.tm.activity.MovieCinemaList;
import com.wellatro.tm.activity.MovieCitySelection;
import com.wellatro.tm.activity.MovieMyOrder;
import com.wellatro.tm.activity.Movie_BaiduMap;
import com.wellatro.tm.activity.TheatreActivity;
import com.wellatro.tm.fragment.HomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The cinemas showing a movie, the city pick, a cinema's showings and its map. */
public class CinemaTest extends MovieCase {

	@Before
	public void homeCity() {
		// The home screen, where every movie job starts, leaves the picked city here.
		HomeFragment.cityname = "北京";
		// Static fields outlive a single test in the same JVM, so setting them in @Before gives
		// every test the same city whatever ran before.
		HomeFragment.cityId = "110000";
	}

	/** The cinema list as the detail screen's 选座购票 opens it. */
	private static MovieCinemaList cinemas(String movieId, String movieName, String duration) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieCinemaList.class);
		intent.putExtra("movieName", movieName);
		intent.putExtra("movieId", movieId);
		intent.putExtra("duration", duration);
		// The poster address is derived from the movie id, in the same form the detail screen
		// passes on.
		intent.putExtra("url", "http://movie-images.example/img/" + movieId + ".jpg");
		return start(MovieCinemaList.class, intent);
	}

	@Test
	public void cinemasShowingTheMovieComeNearestFirstAndOpenTheirShowings() {
		MovieCinemaList list = cinemas("100002", "长安夜宴", "110");
		ListView lv = list(list, R.id.lv_gift_new);
		// From the user's place (王府井, 39.915,116.404) 星光影城 is about 10.6 km away, 望京 11.5 km.
		assertEquals(3, lv.getAdapter().getCount());
		// Row 0 is a header, so the two cinemas are rows 1 and 2, nearer first.
		String first = row(lv, 1);
		assertTrue(first, first.startsWith("星光影城(中关村店)||海淀区中关村大街1号|近期场次  11:00 19:30|106"));
		assertTrue(row(lv, 2), row(lv, 2).startsWith("望京国际影城||朝阳区望京街9号|近期场次  18:00|115"));

		item(lv, 1);
		Intent next = nextStarted();
		assertEquals(TheatreActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("200001", next.getStringExtra("cinemaId"));
		assertEquals("010-62000001", next.getStringExtra("linkPhone"));
		// task is the day the list was showing, "0" for today, and duration passes through
		// unchanged from the list's own intent.
		assertEquals("0", next.getStringExtra("task"));
		assertEquals("110", next.getStringExtra("duration"));
		assertEquals("长安夜宴", next.getStringExtra("movieName"));
	}

	@Test
	public void aDayRadioListsThatDaysCinemasAndIsPassedOn() {
		MovieCinemaList list = cinemas("100002", "长安夜宴", "110");
		click(list, R.id.theatre_date_tomorrow);
		ListView lv = list(list, R.id.lv_gift_new);
		// 望京 shows it today and the day after, not tomorrow.
		assertEquals(2, lv.getAdapter().getCount());
		assertTrue(row(lv, 1), row(lv, 1).startsWith("星光影城(中关村店)"));
		item(lv, 1);
		// Tomorrow's radio was checked, so the showings screen is told day "1".
		assertEquals("1", nextStarted().getStringExtra("task"));
	}

	@Test
	public void aMovieNoCinemaShowsSaysSo() {
		MovieCinemaList list = cinemas("100005", "极地救援", "118");
		assertEquals(View.VISIBLE, list.findViewById(R.id.end_of_the_show).getVisibility());
		// The list is made invisible rather than gone while the no-show notice takes its place.
		assertEquals(View.INVISIBLE, list.findViewById(R.id.lv_gift_new).getVisibility());
	}

	@Test
	public void pullingDownReloadsTheCheckedDay() {
		MovieCinemaList list = cinemas("100002", "长安夜宴", "110");
		click(list, R.id.theatre_date_tomorrow);
		PullToRefreshListView ptr = (PullToRefreshListView) list.findViewById(R.id.lv_gift_new);
		// While refreshing, the header shows the refreshing line; after settle it is empty and the
		// count still matches tomorrow, so a refresh reloads the checked day, not today.
		assertEquals("正在刷新...|", pullDown(ptr));
		settle();
		assertEquals(2, ptr.getRefreshableView().getAdapter().getCount());
		assertEquals("", texts(ptr.getChildAt(0)));
	}

	@Test
	public void theLocationIconShowsWhereTheUserIs() {
		MovieCinemaList list = cinemas("100002", "长安夜宴", "110");
		click(list, R.id.infoOperating);
		assertEquals("北京市东城区王府井大街", text(list, R.id.cinema_location_new));
	}

	@Test
	public void myOrdersOpensTheOrderListInPlaceOfTheCinemas() {
		MovieCinemaList list = cinemas("100002", "长安夜宴", "110");
		click(list, R.id.tv_common_actionbar_right);
		assertEquals(MovieMyOrder.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(list.isFinishing());
		MovieMyOrder orders = start(MovieMyOrder.class);
		// A volume key leaves the order list open, while back finishes it.
		orders.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(orders.isFinishing());
		orders.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(orders.isFinishing());
	}

	@Test
	public void pickingACityOpensTheHomeScreenForIt() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieCitySelection.class);
		intent.putExtra("city", "北京");
		MovieCitySelection cities = start(MovieCitySelection.class, intent);
		assertTrue(screen(cities), screen(cities).startsWith("当前城市-北京||北京|上海|广州|"));
		item(list(cities, R.id.lv_gift), 1);
		Intent next = nextStarted();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// Position 1 is 上海, and its id 310000 travels to the main screen together with its name.
		assertEquals("上海", next.getStringExtra("cityname"));
		assertEquals("310000", next.getStringExtra("cityId"));
		assertTrue(cities.isFinishing());
	}

	@Test
	public void showingsOfTheDayEndAfterTheMovieAndOpenTheSeatMap() {
		TheatreActivity theatre = theatre("200001", "星光影城(中关村店)", "100001", "流浪星球", "1");
		ListView lv = list(theatre, R.id.lv_gift);
		assertTrue(row(lv, 0), row(lv, 0).contains("流浪星球|片长:100分钟|"));
		assertEquals(4, lv.getAdapter().getCount());
		// The end time is the start plus the duration extra: 14:30 plus 100 minutes gives 16:10;
		// the count of 4 is the header and three showings.
		assertEquals("14:30|16:10散场|国语|IMAX 3D|2号厅(IMAX)|60元|购票|", row(lv, 2));
		item(lv, 0); // the header opens nothing
		assertNull(nextStarted());

		item(lv, 2);
		Intent next = nextStarted();
		assertEquals(movieMainActivity.class.getName(), next.getComponent().getClassName());
		// The price is the row's 60元 without the unit, and seqDate ends with (明天) because the
		// screen was opened for day "1".
		assertEquals("50111", next.getStringExtra("seqId"));
		assertEquals("60", next.getStringExtra("price"));
		assertEquals("3", next.getStringExtra("fee"));
		assertEquals("14:30", next.getStringExtra("seqTime"));
		assertEquals("2号厅(IMAX)", next.getStringExtra("hallName"));
		assertTrue(next.getStringExtra("seqDate"), next.getStringExtra("seqDate").endsWith("(明天)"));
	}

	@Test
	public void aDayWithoutShowingsSaysSoAndAnotherDayListsThem() {
		TheatreActivity theatre = theatre("200002", "长安大戏院影城", "100004", "海上来信", "0");
		ListView lv = list(theatre, R.id.lv_gift);
		assertEquals(View.VISIBLE, theatre.findViewById(R.id.end_of_the_show).getVisibility());
		assertEquals(1, lv.getAdapter().getCount());
		// The day switch lives in the header row, so the click goes to a view built for position
		// 0; afterwards 16:00 ends at 17:40, again 100 minutes on.
		click(lv.getAdapter().getView(0, null, lv), R.id.date_tomorrow);
		assertEquals(2, lv.getAdapter().getCount());
		assertTrue(row(lv, 1), row(lv, 1).startsWith("16:00|17:40散场|"));
	}

	@Test
	public void theAddressOpensTheMapAndThePhoneTheDialer() {
		TheatreActivity theatre = theatre("200001", "星光影城(中关村店)", "100001", "流浪星球", "0");
		// The header is built with no parent; its address and phone views start intents carrying
		// the helper's 地址 extra and its phone extra as a tel: URI.
		View header = list(theatre, R.id.lv_gift).getAdapter().getView(0, null, null);
		click(header, R.id.addr);
		Intent map = nextStarted();
		assertEquals(Movie_BaiduMap.class.getName(), map.getComponent().getClassName());
		assertEquals("地址", map.getStringExtra("cinemaAddr"));
		click(header, R.id.link_phone);
		Intent dial = nextStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:010-62000001", dial.getData().toString());
	}

	@Test
	public void theMapMarksTheCinemaAndItsInfoWindowStartsATransitRoute() {
		MovieCinemaList list = cinemas("100002", "长安夜宴", "110");
		// Row 2 is the second-nearest cinema, 望京, so the map that follows is opened for it.
		item(list(list, R.id.lv_gift_new), 2);
		TheatreActivity theatre = start(TheatreActivity.class, nextStarted());
		click(list(theatre, R.id.lv_gift).getAdapter().getView(0, null, null), R.id.addr);
		Movie_BaiduMap map = start(Movie_BaiduMap.class, nextStarted());
		assertToast("北京市朝阳区望京街");
		MapView mapView = (MapView) map.findViewById(R.id.bmapView);
		assertEquals(1, mapView.getChildCount());
		mapView.getChildAt(0).performClick();
		// Clicking the single marker adds its info window as the map view's last child, which is
		// why the window is read from the end.
		View window = mapView.getChildAt(mapView.getChildCount() - 1);
		assertEquals("朝阳区望京街9号", texts(window).replace("|", ""));
		window.performClick();
		Intent route = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, route.getAction());
		// The info window's click starts a view intent whose destination parameter is a latlng
		// pair.
		assertEquals("latlng:40.0,116.481", route.getData().getQueryParameter("destination"));
	}
}
