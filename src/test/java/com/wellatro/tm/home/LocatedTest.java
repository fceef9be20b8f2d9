/*
 * Runs the home and cinema screens while the location client reports a fixed place in 上海. The
 * baidu.location system property is set before the class and cleared after it, so other test
 * classes locate as usual. The tests check the dialog that offers to switch when the started city
 * differs from the located one, that the task columns follow the located city, and the distances
 * shown in the cinema list.
 */
package com.wellatro.tm.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.TextView;

import com.sellemex.widget.pullrefreshview.PullToRefreshListView;
import com.wellatro.tm.R;
import com.wellatro.tm.activity.MainActivity;
import com.wellatro.tm.activity.MovieCinemaList;
import com.wellatro.tm.fragment.HomeFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The phone located in Shanghai (the place the location client reports when the app starts). */
public class LocatedTest extends HomeCase {

	@BeforeClass
	public static void locateInShanghai() {
		// The value is latitude, longitude and address, separated by commas.
		System.setProperty("baidu.location", "31.230,121.474,上海市黄浦区人民广场");
	}

	@AfterClass
	public static void locateAsUsual() {
		System.clearProperty("baidu.location");
	}

	@Test
	public void locatedInAnotherCityTheUserMaySwitchToIt() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		intent.putExtra("cityname", "北京");
		intent.putExtra("cityId", "110000");
		intent.putExtra("noshow", "1");
		// The start names 北京 while the phone is located in 上海, which brings up the switch
		// question.
		MainActivity main = start(MainActivity.class, intent);
		TextView question = (TextView) dialogView().findViewById(R.id.verification_code);
		assertEquals("系统定位您在上海是否切换到当前城市", question.getText().toString());
		// Confirming switches the shown city and saves both its name and its id.
		click(dialogView(), R.id.apply_confirm);
		assertEquals("上海", ((TextView) main.findViewById(R.id.tv_common_actionbar_left)).getText().toString());
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("cityname", 0);
		assertEquals("上海", prefs.getString("cityname", ""));
		assertEquals("310000", prefs.getString("cityId", ""));
	}

	@Test
	public void theTaskColumnsListTheTasksOfTheLocatedCity() {
		MainActivity main = start(MainActivity.class);
		ListView tasks = tab(main, "任务");
		// Unlike in ColumnsTest, 外滩灯光秀 appears once every page is loaded, because the located city
		// is 上海.
		scrollToEnd(page(main));
		assertTrue(rowTexts(tasks), rowTexts(tasks).contains("外滩灯光秀"));
		String rows = rowTexts(tab(main, "本地"));
		assertTrue(rows, rows.contains("江南茶馆推荐") && rows.contains("社区团购推广"));
	}

	@Test
	public void theCinemaListShowsTheLocatedPlaceAndTheDistancesFromIt() {
		// The city is set on HomeFragment's static fields here in place of starting the home
		// screen.
		HomeFragment.cityname = "上海";
		HomeFragment.cityId = "310000";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieCinemaList.class);
		intent.putExtra("movieName", "流浪星球");
		intent.putExtra("movieId", "100001");
		intent.putExtra("duration", "125");
		MovieCinemaList list = start(MovieCinemaList.class, intent);
		// The cinema list shows the located address as its own location.
		assertEquals("上海市黄浦区人民广场", text(list, R.id.cinema_location_new));
		String rows = rowTexts(((PullToRefreshListView) list.findViewById(R.id.lv_gift_new)).getRefreshableView());
		// 外滩影城 (31.240,121.490) is 1884 m from there
		assertTrue(rows, rows.contains("外滩影城||黄浦区中山东一路3号|近期场次  12:00 20:30|1884|"));
	}
}
