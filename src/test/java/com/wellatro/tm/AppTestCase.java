package com.wellatro.tm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the app's screens under Robolectric against the server stand-in (started by run-tests.sh).
 * The server keeps its state for the whole run, so each test uses its own phone number where it
 * changes a user.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	/** How many toasts had been shown when the current step (the latest click or start) began. */
	private static int stepStart;

	/** Runs what the app's start queued (the location client's report), as a phone does before the first screen. */
	@Before
	public void appStarted() {
		stepStart = 0;
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper, its clock following real time, until the server's replies stop coming. */
	protected static void settle() {
		long start = System.currentTimeMillis();
		long last = start;
		long quietSince = start;
		while (true) {
			// A progress dialog on screen means the app still waits for a reply.
			Dialog latest = ShadowDialog.getLatestDialog();
			boolean busy = !shadowOf(Looper.getMainLooper()).isIdle()
					|| latest instanceof ProgressDialog && latest.isShowing();
			long now = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(now - last, TimeUnit.MILLISECONDS);
			last = now;
			if (busy) {
				quietSince = now;
			}
			if (now - quietSince > 700 && now - start > 300 || now - start > 15000) {
				return;
			}
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		stepStart = shownToasts().size();
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		settle();
		return activity;
	}

	protected static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** The next activity the app started (from any screen), or null. */
	protected static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Logs in as the user with this id, as a successful login leaves the app (with the login time). */
	protected static void loginAs(String uid) throws Exception {
		AppContext.config.uid = uid;
		U.daoConfig.createOrUpdate(AppContext.config);
		RuntimeEnvironment.getApplication().getSharedPreferences("time", Context.MODE_PRIVATE).edit()
				.putLong("currentTime", System.currentTimeMillis()).commit();
	}

	protected static void click(Activity activity, int id) {
		click(activity.getWindow().getDecorView(), id);
	}

	protected static void click(View root, int id) {
		clickForDialog(root, id);
	}

	/**
	 * Clicks the view and returns the dialog that the click itself showed (or the latest one before
	 * it), read before a reply or a timer can replace it.
	 */
	protected static Dialog clickForDialog(View root, int id) {
		stepStart = shownToasts().size();
		root.findViewById(id).performClick();
		Dialog shown = ShadowDialog.getLatestDialog();
		settle();
		return shown;
	}

	/** The texts of the visible TextViews under v, each followed by '|'. */
	protected static String texts(View v) {
		if (v == null || v.getVisibility() != View.VISIBLE) {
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

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	protected static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	protected static void type(Activity activity, int id, String text) {
		type(activity.getWindow().getDecorView(), id, text);
	}

	private static List<Toast> shownToasts() {
		return shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
	}

	/** The texts of the toasts shown since the current step (the latest click or start) began. */
	protected static List<String> stepToasts() {
		List<Toast> shown = shownToasts();
		List<String> texts = new ArrayList<String>();
		for (Toast toast : shown.subList(stepStart, shown.size())) {
			texts.add(ReflectionHelpers.<String>getField(shadowOf(toast), "text"));
		}
		return texts;
	}

	/**
	 * Fails unless the current step showed a toast with this text. It need not be the latest: a
	 * countdown thread that an earlier test left (120 s) still toasts 倒计时完成 when it ends.
	 */
	protected static void assertToast(String text) {
		if (!stepToasts().contains(text)) {
			throw new AssertionError("no toast " + text + " in this step's " + stepToasts());
		}
	}

	/** Fails unless this was the one toast of the current step, besides a left countdown thread's 倒计时完成. */
	protected static void assertOnlyToast(String text) {
		List<String> toasts = stepToasts();
		toasts.removeAll(Collections.singleton("倒计时完成"));
		assertEquals(Collections.singletonList(text), toasts);
	}

	/** The view of the dialog shown last. */
	protected static View dialogView() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null ? null : dialog.getWindow().getDecorView();
	}

	/** A phone number no other test uses. */
	protected static String newPhone() {
		return "150" + String.format("%08d", (System.nanoTime() / 1000) % 100000000);
	}

	/** The last code of this kind the server stand-in sent to the phone (it logs what it sends). */
	protected static String sms(String phone, String kind) throws Exception {
		return lastInLog("SMS to=" + phone + " kind=" + kind + " code=(\\S+)");
	}

	/** The code of the last captcha image the server stand-in drew (it logs the codes it issues). */
	protected static String captcha() throws Exception {
		return lastInLog("CAPTCHA host=\\S+ code=(\\S+)");
	}

	private static String lastInLog(String regex) throws Exception {
		List<String> lines = Files.readAllLines(Paths.get("target/server.log"), StandardCharsets.UTF_8);
		Pattern p = Pattern.compile(regex);
		String code = null;
		for (String line : lines) {
			Matcher m = p.matcher(line);
			if (m.find()) {
				code = m.group(1);
			}
		}
		return code;
	}
}
