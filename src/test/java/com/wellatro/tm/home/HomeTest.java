package com.wellatro.tm.home;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellatro.tm.AppTestCase;
import com.wellatro.tm.R;
import com.wellatro.tm.activity.MainActivity;

import org.junit.Test;

public class HomeTest extends AppTestCase {

	private static String texts(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	@Test
	public void startShowsColumnTabsAndTheFirstColumnsTasks() {
		MainActivity main = start(MainActivity.class);
		String tabs = texts(main.findViewById(R.id.indicator));
		assertTrue(tabs, tabs.contains("任务|电影|本地|夺宝"));
		String screen = texts(main.getWindow().getDecorView());
		assertTrue(screen, screen.contains("春季新品发布会"));
	}
}
