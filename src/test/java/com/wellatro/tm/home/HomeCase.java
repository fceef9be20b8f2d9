package com.wellatro.tm.home;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sellemex.widget.pullrefreshview.PullToRefreshListView;
import com.wellatro.tm.AppContext;
import com.wellatro.tm.AppTestCase;
import com.wellatro.tm.R;
import com.wellatro.tm.activity.MainActivity;
import com.wellatro.tm.utils.MD5;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the home area's tests share: reading a screen's texts, tabs, list rows and gestures. */
abstract class HomeCase extends AppTestCase {

	/**
	 * Signs a new user up on the server stand-in with a fresh phone and leaves the app logged in as
	 * that user, as the login dialog does (LoginTest goes through the dialog itself). Returns the phone.
	 */
	static String loginNewUser() throws Exception {
		String phone = newPhone();
		String api = "http://api.taskhub.example/Api.php?m=User&user_mobile=" + phone;
		// signed as the home dialog signs it
		String time = String.valueOf(System.currentTimeMillis() / 1000);
		String sign = MD5.getMD5String(MD5.getMD5String(phone + time.substring(time.length() - 6)) + "YOUR_SIGN_SECRET");
		get(api + "&a=login_getCode&sendtime=" + time + "&sign=" + sign);
		loginAs(get(api + "&a=getCode&Code_num=" + sms(phone, "login")).get("user_id").getAsString());
		AppContext.mUserInfoEntity.user_mobile = phone;
		return phone;
	}

	private static JsonObject get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		}
	}

	/** Lets the app run, its timers in real time, until done is true, however slow the machine (at most a minute). */
	static void waitUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 60000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			settle();
		}
	}

	/** Taps the home tab with this title and returns the list of the page it shows. */
	static ListView tab(MainActivity main, String title) {
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(0);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (title.equals(((TextView) tabs.getChildAt(i)).getText().toString())) {
				tabs.getChildAt(i).performClick();
				settle();
				return page(main).getRefreshableView();
			}
		}
		throw new AssertionError("no tab " + title + " in " + texts(tabs));
	}

	/** The task list of the home page now shown. */
	static PullToRefreshListView page(MainActivity main) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View child = pager.getChildAt(i);
			if (child.getLeft() == pager.getCurrentItem() * pager.getWidth()) {
				return (PullToRefreshListView) child.findViewById(R.id.lv_home_item);
			}
		}
		throw new AssertionError("no page shown");
	}

	/** The rows the list shows (as many as it was told of), headers included, made by its adapter. */
	static List<View> rows(ListView list) {
		Adapter adapter = list.getAdapter();
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < list.getCount(); i++) {
			rows.add(adapter.getView(i, null, list));
		}
		return rows;
	}

	/** The texts of all rows, one row a line. */
	static String rowTexts(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (View row : rows(list)) {
			sb.append(texts(row)).append('\n');
		}
		return sb.toString();
	}

	/** The position of the first row whose texts contain text. */
	static int row(ListView list, String text) {
		List<View> rows = rows(list);
		for (int i = 0; i < rows.size(); i++) {
			if (texts(rows.get(i)).contains(text)) {
				return i;
			}
		}
		throw new AssertionError("no row with " + text + " in\n" + rowTexts(list));
	}

	/** Taps the row showing text. */
	static void tapRow(ListView list, String text) {
		int position = row(list, text);
		list.performItemClick(rows(list).get(position), position, list.getAdapter().getItemId(position));
		settle();
	}

	/** Taps the view with this id in the row showing text. */
	static void tapInRow(ListView list, String text, int id) {
		int position = row(list, text);
		list.getAdapter().getView(position, null, list).findViewById(id).performClick();
		settle();
	}

	/** Drags the list down from its top and lets go, as a pull-down refresh. */
	static void pullDown(PullToRefreshListView ptr) {
		long t = SystemClock.uptimeMillis();
		float x = ptr.getWidth() / 2f;
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
		for (int y = 25; y <= 605; y += 60) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, 605, 0));
		settle();
	}

	/** Drags the list up, a screen at a time, until its last row is shown whole and the list stops. */
	static void scrollToEnd(PullToRefreshListView ptr) {
		ListView list = ptr.getRefreshableView();
		for (int n = 0; n < 20 && (list.getLastVisiblePosition() < list.getCount() - 1
				|| list.getChildAt(list.getChildCount() - 1).getBottom() > list.getHeight()); n++) {
			long t = SystemClock.uptimeMillis();
			float x = list.getWidth() / 2f;
			int from = list.getHeight() - 10;
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
			for (int y = from; y > 10; y -= 40) {
				list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400 + from - y, MotionEvent.ACTION_MOVE, x, y, 0));
			}
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, 10, 0));
			settle();
		}
	}
}
