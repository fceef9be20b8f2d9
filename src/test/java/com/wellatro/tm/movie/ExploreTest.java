package com.wellatro.tm.movie;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellatro.tm.AppTestCase;
import com.wellatro.tm.R;
import com.wellatro.tm.activity.*;
import com.wellatro.tm.fragment.HomeFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ExploreTest extends AppTestCase {
	static String texts(View v) {
		if (v == null || v.getVisibility() != View.VISIBLE) return "";
		StringBuilder sb = new StringBuilder();
		if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}

	static void tap(View ss, int row, int col) {
		float d = ss.getResources().getDisplayMetrics().density;
		float x = 24 * d + col * 30 * d + 15 * d;
		float y = 36 * d + row * 30 * d + 15 * d;
		long t = android.os.SystemClock.uptimeMillis();
		ss.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		ss.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
		settle();
	}

	@Test
	public void explore() throws Exception {
		HomeFragment.cityname = "北京";
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MovieDetailActivity.class);
		i.putExtra("url", "http://images.example/movie_img/100001.jpg");
		i.putExtra("movieId", "100001");
		i.putExtra("movieName", "流浪星球");
		MovieDetailActivity d = start(MovieDetailActivity.class, i);
		System.out.println("DETAIL: " + texts(d.getWindow().getDecorView()));
		click(d, R.id.Buyticket);
		Intent n = nextStarted();
		System.out.println("NEXT: " + n + " " + n.getExtras());
		MovieCinemaList cl = start(MovieCinemaList.class, n);
		System.out.println("CINEMAS: " + texts(cl.getWindow().getDecorView()));
		android.widget.ListView lv = ((com.sellemex.widget.pullrefreshview.PullToRefreshListView) cl.findViewById(R.id.lv_gift_new)).getRefreshableView();
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, lv.getItemIdAtPosition(1));
		n = nextStarted();
		System.out.println("NEXT: " + n + " " + n.getExtras());
		TheatreActivity th = start(TheatreActivity.class, n);
		System.out.println("THEATRE: " + texts(th.getWindow().getDecorView()));
		lv = ((com.sellemex.widget.pullrefreshview.PullToRefreshListView) th.findViewById(R.id.lv_gift)).getRefreshableView();
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, lv.getItemIdAtPosition(1));
		n = nextStarted();
		System.out.println("NEXT: " + n + " " + n.getExtras());
		com.sellemex.widget.seatchoosetest.view.movieMainActivity m = start(com.sellemex.widget.seatchoosetest.view.movieMainActivity.class, n);
		System.out.println("SEATS: " + texts(m.getWindow().getDecorView()));
		View ss = m.findViewById(R.id.seat_area);
		System.out.println("SSVIEW: " + ss.getWidth() + "x" + ss.getHeight() + " d=" + m.getResources().getDisplayMetrics().density);
		click(m, R.id.submit_order);
		System.out.println("DIALOG: " + texts(dialogView()) + " toast " + toast());
		String phone = newPhone();
		((android.widget.EditText) dialogView().findViewById(R.id.image_graphic_verification_content3)).setText(phone);
		click(dialogView(), R.id.dialog_tv_confirm);
		System.out.println("DIALOG2: " + texts(dialogView()) + " toast " + toast());
		((android.widget.EditText) dialogView().findViewById(R.id.verification_code)).setText(sms(phone, "login"));
		click(dialogView(), R.id.apply_confirm);
		System.out.println("DIALOG3: " + texts(dialogView()) + " toast " + toast() + " uid " + com.wellatro.tm.AppContext.config.uid);
		int r = 0;
		java.lang.reflect.Method st = ss.getClass().getDeclaredMethod("getStatus", int.class, int.class);
		st.setAccessible(true);
		while (!((Integer) st.invoke(ss, r, 0) == 1 && (Integer) st.invoke(ss, r, 1) == 1)) r++;
		tap(ss, r, 1);
		tap(ss, r, 0);
		System.out.println("PICKED: " + texts(m.getWindow().getDecorView()));
		click(m, R.id.submit_order);
		System.out.println("AFTER SUBMIT: " + texts(dialogView()) + " toast " + toast());
		n = nextStarted();
		System.out.println("NEXT: " + n + " " + (n == null ? null : n.getExtras()));
		MoviePaySeat ps = start(MoviePaySeat.class, n);
		System.out.println("PAYSEAT: " + texts(ps.getWindow().getDecorView()) + " dialog " + texts(dialogView()));
		click(ps, R.id.payseat_pay);
		n = nextStarted();
		System.out.println("NEXT: " + n + " " + (n == null ? null : n.getExtras()));
		MoviePayworks pw = start(MoviePayworks.class, n);
		System.out.println("PAYWORKS: " + texts(pw.getWindow().getDecorView()));
		((android.widget.EditText) pw.findViewById(R.id.account_number)).setText("8800000002");
		((android.widget.EditText) pw.findViewById(R.id.account_password)).setText("654321");
		click(pw, R.id.ticket_card);
		System.out.println("CARD: " + texts(pw.getWindow().getDecorView()) + " toast " + toast());
		click(pw, R.id.cashier__submit);
		System.out.println("SUBMIT: " + texts(dialogView()) + " toast " + toast());
		click(dialogView(), R.id.apply_confirm);
		n = nextStarted();
		System.out.println("NEXT: " + n + " " + (n == null ? null : n.getExtras()));
		MovieMtcashier mc = start(MovieMtcashier.class, n);
		System.out.println("CASHIER: " + texts(mc.getWindow().getDecorView()));
		click(mc, R.id.cashier_pay);
		System.out.println("PAID: " + texts(dialogView()) + " " + org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
		((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		n = nextStarted();
		System.out.println("NEXT: " + n + " " + (n == null ? null : n.getExtras()));
		MovieMyOrder mo = start(MovieMyOrder.class, n);
		System.out.println("ORDERS: " + texts(mo.getWindow().getDecorView()));
	}
}
