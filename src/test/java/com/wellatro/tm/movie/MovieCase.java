package com.wellatro.tm.movie;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.sellemex.widget.pullrefreshview.PullToRefreshListView;
import com.sellemex.widget.seatchoosetest.view.SSView;
import com.sellemex.widget.seatchoosetest.view.movieMainActivity;
import com.wellatro.tm.AppTestCase;
import com.wellatro.tm.R;
import com.wellatro.tm.activity.MoviePaySeat;
import com.wellatro.tm.activity.MoviePayworks;
import com.wellatro.tm.activity.TheatreActivity;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

/** What the movie tests share: reading screens and lists, seat taps, and the way to a locked order. */
abstract class MovieCase extends AppTestCase {

	static String screen(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	static ListView list(Activity activity, int id) {
		return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
	}

	/** The texts of row n of the list (header rows count), as the adapter binds it. */
	static String row(ListView lv, int n) {
		return texts(lv.getAdapter().getView(n, null, lv));
	}

	/** Taps row n of the list (header rows count). */
	static void item(ListView lv, int n) {
		lv.performItemClick(lv.getAdapter().getView(n, null, lv), n, lv.getItemIdAtPosition(n));
		settle();
	}

	/** Drags the list down from its top and lets go, as a user pulls to refresh; the header line it shows then. */
	static String pullDown(PullToRefreshListView ptr) {
		long t = SystemClock.uptimeMillis();
		float d = ptr.getResources().getDisplayMetrics().density;
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int i = 1; i <= 4; i++) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 50, 10 + i * 60 * d, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 10 + 240 * d, 0));
		return texts(ptr.getChildAt(0));
	}

	/** Touches seat (row, column) of the seat map, placed as SSView lays it out (grid not dragged). */
	static void tapSeat(movieMainActivity activity, int row, int column) {
		SSView ss = (SSView) activity.findViewById(R.id.seat_area);
		float d = ss.getResources().getDisplayMetrics().density;
		float free = ss.getWidth() - 24 * d - columns(ss) * 30 * d;
		float x = 24 * d + (free > 0 ? free / 2 : 0) + column * 30 * d + 15 * d;
		float y = 36 * d + row * 30 * d + 15 * d;
		long t = SystemClock.uptimeMillis();
		ss.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		ss.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		settle();
	}

	private static Object call(SSView ss, String name, Object... args) {
		try {
			Class<?>[] types = new Class<?>[args.length];
			for (int i = 0; i < args.length; i++) {
				types[i] = int.class;
			}
			Method m = SSView.class.getDeclaredMethod(name, types);
			m.setAccessible(true);
			return m.invoke(ss, args);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static int columns(SSView ss) {
		return (Integer) call(ss, "getColumns");
	}

	/** True when the seat map shows the seat free and not picked. */
	static boolean free(movieMainActivity activity, int row, int column) {
		SSView ss = (SSView) activity.findViewById(R.id.seat_area);
		return (Integer) call(ss, "getStatus", row, column) == 1 && !(Boolean) call(ss, "isSelected", row, column);
	}

	/**
	 * The first row whose seats from column `from` on (count of them) are all free and not picked;
	 * other runs against the same server may have taken seats already.
	 */
	static int freeRow(movieMainActivity activity, int from, int count) {
		SSView ss = (SSView) activity.findViewById(R.id.seat_area);
		for (int r = 0; r < (Integer) call(ss, "getRows"); r++) {
			if (allFree(activity, r, from, count)) {
				return r;
			}
		}
		throw new AssertionError("no free seats left in this showing");
	}

	/** The showings screen as the cinema list opens it (task: the day, "0" today). */
	static TheatreActivity theatre(String cinemaId, String cinemaName, String movieId, String movieName, String task) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TheatreActivity.class);
		intent.putExtra("cinemaName", cinemaName);
		intent.putExtra("cinemaAddr", "地址");
		intent.putExtra("cinemaId", cinemaId);
		intent.putExtra("linkPhone", "010-62000001");
		intent.putExtra("movieName", movieName);
		intent.putExtra("task", task);
		intent.putExtra("duration", "100");
		intent.putExtra("movieId", movieId);
		return start(TheatreActivity.class, intent);
	}

	/** The seat chooser opened from showing n (1 = first row below the header) of the screen. */
	static movieMainActivity seats(TheatreActivity theatre, int n) {
		item(list(theatre, R.id.lv_gift), n);
		return start(movieMainActivity.class, nextStarted());
	}

	/**
	 * Picks `count` free seats side by side at an end of a row, the end seat last so that no
	 * single seat is left beside them; returns that seat's row and column, or null when no row
	 * has them free.
	 */
	static int[] pickAtRowEnd(movieMainActivity seats, int count) {
		SSView ss = (SSView) seats.findViewById(R.id.seat_area);
		int columns = columns(ss);
		for (int r = 0; r < (Integer) call(ss, "getRows"); r++) {
			if (allFree(seats, r, 0, count)) {
				for (int c = count - 1; c >= 0; c--) {
					tapSeat(seats, r, c);
				}
				return new int[] {r, 0};
			}
			if (allFree(seats, r, columns - count, count)) {
				for (int c = columns - count; c < columns; c++) {
					tapSeat(seats, r, c);
				}
				return new int[] {r, columns - 1};
			}
		}
		return null;
	}

	private static boolean allFree(movieMainActivity seats, int row, int from, int count) {
		for (int c = from; c < from + count; c++) {
			if (!free(seats, row, c)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The card payment screen for a new order of `count` seats at 35 yuan (熊猫小侠 at 星光影城,
	 * today or tomorrow), locked by the user.
	 */
	static MoviePayworks payScreen(String uid, int count) throws Exception {
		return payScreen(uid, "100003", "熊猫小侠", count);
	}

	/** The same for a movie at 星光影城 (流浪星球 costs 60 yuan a seat there). */
	static MoviePayworks payScreen(String uid, String movieId, String movieName, int count) throws Exception {
		loginAs(uid);
		for (String day : new String[] {"0", "1"}) {
			for (int n = 1; n <= 2; n++) {
				movieMainActivity seats = seats(theatre("200001", "星光影城(中关村店)", movieId, movieName, day), n);
				if (pickAtRowEnd(seats, count) != null) {
					click(seats, R.id.submit_order);
					MoviePaySeat paySeat = start(MoviePaySeat.class, nextStarted());
					click(paySeat, R.id.payseat_pay);
					return start(MoviePayworks.class, nextStarted());
				}
			}
		}
		throw new AssertionError("no free seats left in the showings of " + movieName);
	}
}
