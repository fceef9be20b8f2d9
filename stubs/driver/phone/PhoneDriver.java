/*
 * Stand-in for the phone and its user: runs the app under Robolectric from the manifest's launcher
 * activity and reads commands from standard input, one a line, printing what the screen shows after
 * each. It is a tool to try the app by hand, not part of the app.
 *
 *   tap <id-name>              clicks a view (the top dialog or popup first, then the activity)
 *   type <id-name> <text>      sets the text of an EditText
 *   item <list-id-name> <n>    clicks row n of a list (or child n of a tab strip)
 *   back                       presses the back key
 *   menu                       presses the menu key
 *   touch <id-name> <x> <y>    touches the view at (x, y), in its own pixels (a press and a release)
 *   drag <id-name> <x1> <y1> <x2> <y2>   drags across the view from one point to the other
 *   show                       prints the visible views (id name, class, text; a web view's address)
 *   shot <file.png>            saves a PNG of the screen
 *
 * A view that a scrolling parent holds off screen is scrolled into view first, as a user does.
 */
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PhoneDriver {

	public static void main(String[] args) {
		System.setOut(System.err);
		Result result = new JUnitCore().run(Session.class);
		for (org.junit.runner.notification.Failure f : result.getFailures()) {
			System.err.println(f.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(org.robolectric.RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Session {
		/** The real standard output: the app's own prints go to standard error. */
		private final PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true);
		private final Deque<Screen> stack = new ArrayDeque<Screen>();
		private Canvas frame;
		private int toastsSeen;
		private final List<Dialog> dialogsSeen = new ArrayList<Dialog>();

		/** One activity on the stack, with the request code it was started for (-1 for none). */
		private static class Screen {
			final ActivityController<? extends Activity> controller;
			final Intent intent;
			final int requestCode;

			Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
				this.controller = controller;
				this.intent = intent;
				this.requestCode = requestCode;
			}

			Activity activity() {
				return controller.get();
			}
		}

		@Test
		public void run() throws Exception {
			Application app = RuntimeEnvironment.getApplication();
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			// What the app's start queued (the location client's report) runs before the first screen.
			shadowOf(Looper.getMainLooper()).idle();
			open(launch, -1);
			settle();
			print();
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
			String line;
			while (!stack.isEmpty() && (line = in.readLine()) != null) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				out.println("> " + line);
				try {
					command(line);
				} catch (RuntimeException e) {
					out.println("! " + e);
				}
				settle();
				print();
			}
		}

		private void command(String line) throws Exception {
			String[] w = line.split("\\s+", 3);
			switch (w[0]) {
			case "tap":
				find(w[1]).performClick();
				break;
			case "type":
				((EditText) find(w[1])).setText(w.length > 2 ? w[2] : "");
				break;
			case "item": {
				View found = find(w[1]);
				AdapterView<?> list = adapterView(found);
				int n = Integer.parseInt(w[2].trim());
				if (list == null) {
					// Not a list (e.g. a tab strip): click the n-th child of its innermost single-child group.
					while (found instanceof ViewGroup && ((ViewGroup) found).getChildCount() == 1) {
						found = ((ViewGroup) found).getChildAt(0);
					}
					((ViewGroup) found).getChildAt(n).performClick();
					break;
				}
				Adapter adapter = list.getAdapter();
				View row = adapter.getView(n, null, list);
				list.performItemClick(row, n, adapter.getItemId(n));
				break;
			}
			case "back":
			case "menu": {
				int key = w[0].equals("back") ? KeyEvent.KEYCODE_BACK : KeyEvent.KEYCODE_MENU;
				View top = roots().get(roots().size() - 1);
				top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
				top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
				break;
			}
			case "touch":
			case "drag": {
				// A press at (x1, y1), for a drag moves to (x2, y2), and a release, in the view's own pixels.
				View view = find(w[1]);
				String[] p = w[2].trim().split("\\s+");
				boolean drag = w[0].equals("drag");
				float x1 = Float.parseFloat(p[0]), y1 = Float.parseFloat(p[1]);
				float x2 = drag ? Float.parseFloat(p[2]) : x1, y2 = drag ? Float.parseFloat(p[3]) : y1;
				long t = SystemClock.uptimeMillis();
				view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
				for (int i = 1; drag && i <= 10; i++) {
					view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE,
							x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
				}
				view.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x2, y2, 0));
				break;
			}
			case "show":
				break;
			case "shot":
				shot(w[1]);
				break;
			default:
				out.println("! unknown command: " + w[0]);
			}
		}

		// ---- activities ----

		private void open(Intent intent, int requestCode) throws ClassNotFoundException {
			ComponentName component = intent.getComponent();
			if (component == null || !component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())
					&& RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0) == null) {
				out.println("(started outside the app: " + intent + ")");
				return;
			}
			if (!stack.isEmpty()) {
				stack.peek().controller.pause().stop();
			}
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(component.getClassName());
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
			stack.push(new Screen(controller, intent, requestCode));
			controller.setup();
		}

		/** Follows started and finished activities until none is left to follow. */
		private boolean follow() throws ClassNotFoundException {
			boolean changed = false;
			Application app = RuntimeEnvironment.getApplication();
			ShadowActivity.IntentForResult started;
			while ((started = shadowOf(app).getNextStartedActivityForResult()) != null) {
				open(started.intent, started.requestCode);
				changed = true;
			}
			while (!stack.isEmpty() && stack.peek().activity().isFinishing()) {
				Screen done = stack.pop();
				ShadowActivity shadow = shadowOf(done.activity());
				done.controller.pause().stop().destroy();
				changed = true;
				if (!stack.isEmpty()) {
					Screen below = stack.peek();
					if (done.requestCode >= 0) {
						shadowOf(below.activity()).receiveResult(done.intent, shadow.getResultCode(), shadow.getResultIntent());
					}
					below.controller.restart().resume();
				}
			}
			List<Screen> gone = new ArrayList<Screen>();
			for (Screen s : stack) {
				if (s != stack.peek() && s.activity().isFinishing()) {
					gone.add(s);
				}
			}
			for (Screen s : gone) {
				stack.remove(s);
				s.controller.destroy();
			}
			return changed;
		}

		/** Runs the main looper, with the clock following real time, until replies stop coming. */
		private void settle() throws Exception {
			long start = System.currentTimeMillis();
			long quietSince = start;
			long last = start;
			while (true) {
				boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
				long now = System.currentTimeMillis();
				shadowOf(Looper.getMainLooper()).idleFor(now - last, TimeUnit.MILLISECONDS);
				last = now;
				busy |= follow();
				if (!stack.isEmpty()) {
					// A frame: drawing runs the views' scroll animations (a pager moving to a tab).
					for (View root : roots()) {
						if (frame == null) {
							frame = new Canvas(Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888));
						}
						root.draw(frame);
					}
				}
				report();
				if (busy) {
					quietSince = now;
				}
				if (stack.isEmpty() || now - quietSince > 1200 && now - start > 600 || now - start > 20000) {
					return;
				}
				Thread.sleep(50);
			}
		}

		/** Prints the toasts and dialogs that appeared since the last look. */
		private void report() {
			List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
			for (; toastsSeen < toasts.size(); toastsSeen++) {
				String text = ReflectionHelpers.getField(shadowOf(toasts.get(toastsSeen)), "text");
				out.println("[toast] " + text);
			}
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (!dialogsSeen.contains(d) && d.isShowing()) {
					dialogsSeen.add(d);
					CharSequence title = shadowOf(d).getTitle();
					String message = "";
					if (d instanceof AlertDialog) {
						CharSequence m = shadowOf((AlertDialog) d).getMessage();
						message = m == null ? "" : " " + m;
					}
					out.println("[dialog]" + (title == null ? "" : " " + title) + message);
				}
			}
		}

		// ---- windows and views ----

		/** The windows from the current activity's upwards: its own, then dialogs and popups over it. */
		private List<View> roots() {
			Object global = ReflectionHelpers.callStaticMethod(classForName("android.view.WindowManagerGlobal"), "getInstance");
			List<View> all = new ArrayList<View>(ReflectionHelpers.<List<View>>getField(global, "mViews"));
			View decor = stack.peek().activity().getWindow().getDecorView();
			List<View> result = new ArrayList<View>();
			result.add(decor);
			for (int i = all.indexOf(decor) + 1; i < all.size(); i++) {
				if (all.get(i).getVisibility() == View.VISIBLE && all.get(i).isAttachedToWindow()) {
					result.add(all.get(i));
				}
			}
			return result;
		}

		private static Class<?> classForName(String name) {
			try {
				return Class.forName(name);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}

		private View find(String idName) {
			Application app = RuntimeEnvironment.getApplication();
			int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
			if (id == 0) {
				id = app.getResources().getIdentifier(idName, "id", "android");
			}
			if (id == 0) {
				throw new IllegalArgumentException("no id named " + idName);
			}
			List<View> roots = roots();
			// On screen first; else one that a scrolling parent holds off screen, scrolled into view as a user does.
			for (boolean scroll : new boolean[] {false, true}) {
				for (int i = roots.size() - 1; i >= 0; i--) {
					View v = findVisible(roots.get(i), id, scroll);
					if (v != null) {
						return v;
					}
				}
			}
			throw new IllegalArgumentException("no visible view " + idName);
		}

		private static View findVisible(View v, int id, boolean scroll) {
			if (v.getVisibility() != View.VISIBLE) {
				return null;
			}
			if (scroll && v.getId() == id) {
				v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
			}
			if ((!scroll || v.getId() == id) && !v.getGlobalVisibleRect(new android.graphics.Rect())) {
				return null;
			}
			if (v.getId() == id) {
				return v;
			}
			if (v instanceof ViewGroup) {
				ViewGroup g = (ViewGroup) v;
				for (int i = 0; i < g.getChildCount(); i++) {
					View found = findVisible(g.getChildAt(i), id, scroll);
					if (found != null) {
						return found;
					}
				}
			}
			return null;
		}

		private static AdapterView<?> adapterView(View v) {
			if (v instanceof AdapterView) {
				return (AdapterView<?>) v;
			}
			if (v instanceof ViewGroup) {
				ViewGroup g = (ViewGroup) v;
				for (int i = 0; i < g.getChildCount(); i++) {
					AdapterView<?> found = adapterView(g.getChildAt(i));
					if (found != null) {
						return found;
					}
				}
			}
			return null;
		}

		private void print() {
			if (stack.isEmpty()) {
				out.println("== the app has closed");
				return;
			}
			Activity a = stack.peek().activity();
			out.println("== " + a.getClass().getSimpleName());
			List<View> roots = roots();
			for (int i = 0; i < roots.size(); i++) {
				if (i > 0) {
					out.println("-- window over it");
				}
				print(roots.get(i), 1);
			}
			out.flush();
		}

		private void print(View v, int depth) {
			// A web view has no size here (nothing renders its page), so its parent's place counts.
			View placed = v instanceof WebView ? (View) v.getParent() : v;
			if (v.getVisibility() != View.VISIBLE || !placed.getGlobalVisibleRect(new android.graphics.Rect())) {
				return;
			}
			String name = v.getId() > 0 ? idName(v.getId()) : null;
			String text = v instanceof TextView ? ((TextView) v).getText().toString().replace('\n', ' ') : "";
			if (v instanceof EditText && text.isEmpty() && ((EditText) v).getHint() != null) {
				text = "(" + ((EditText) v).getHint() + ")";
			}
			if (v instanceof WebView) {
				text = "page " + shadowOf((WebView) v).getLastLoadedUrl();
			}
			boolean shown = name != null || !text.isEmpty();
			if (shown) {
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < depth; i++) {
					sb.append("  ");
				}
				sb.append(name == null ? "-" : name).append(' ').append(v.getClass().getSimpleName());
				if (!text.isEmpty()) {
					sb.append(" \"").append(text).append('"');
				}
				if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
					sb.append(" [").append(((AdapterView<?>) v).getAdapter().getCount()).append(" rows]");
				}
				out.println(sb);
			}
			if (v instanceof ViewGroup) {
				ViewGroup g = (ViewGroup) v;
				for (int i = 0; i < g.getChildCount(); i++) {
					print(g.getChildAt(i), shown ? depth + 1 : depth);
				}
			}
		}

		private static String idName(int id) {
			try {
				return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
			} catch (RuntimeException e) {
				return null;
			}
		}

		private void shot(String file) throws Exception {
			List<View> roots = roots();
			View decor = roots.get(0);
			Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawColor(Color.WHITE);
			decor.draw(canvas);
			for (int i = 1; i < roots.size(); i++) {
				View r = roots.get(i);
				canvas.drawColor(0x66000000);
				canvas.save();
				canvas.translate((decor.getWidth() - r.getWidth()) / 2f, (decor.getHeight() - r.getHeight()) / 2f);
				r.draw(canvas);
				canvas.restore();
			}
			try (OutputStream os = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
			}
			out.println("(saved " + file + ", " + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
		}
	}
}
