package com.mobile.chili;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app's screens under Robolectric the way Android would: resolves and launches
 * activities from the intents the app starts, lets time pass on the main looper while the app's
 * own threads work, and reads what a screen shows.
 */
public class AppRunner {

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The intent Android sends for the launcher icon of this package. */
	public static Intent launcherIntent() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app().getPackageName());
		List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(main, 0);
		main.setClassName(app(), found.get(0).activityInfo.name);
		return main;
	}

	/** Creates, starts and resumes the activity an intent names. */
	@SuppressWarnings("unchecked")
	public static Activity launch(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Lets up to maxMillis of app time (and as much real time) pass until the app starts another screen. */
	public static Intent nextStarted(long maxMillis) throws InterruptedException {
		long waited = 0;
		long end = System.currentTimeMillis() + maxMillis;
		while (true) {
			Intent next = shadowOf(app()).getNextStartedActivity();
			if (next != null || waited > maxMillis && System.currentTimeMillis() > end) {
				return next;
			}
			// past maxMillis of app time, only the app's threads (on a slow machine) are waited for
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(waited > maxMillis ? 0 : 100));
			waited += 100;
		}
	}

	/**
	 * Lets app time pass on the main looper while the app's threads run (half of it in real time),
	 * then waits for the app's HTTP calls still under way (a slow machine).
	 */
	public static void idle(long millis) throws InterruptedException {
		for (long t = 0; t < millis; t += 100) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		awaitHttpCalls();
	}

	/** Runs the main looper, without moving the clock on, while an app thread waits on an HTTP answer (at most 10 s). */
	public static void awaitHttpCalls() throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; inHttpCall() && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Thread.sleep(20);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean inHttpCall() {
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			if (e.getKey() == Thread.currentThread()) {
				continue;
			}
			for (StackTraceElement f : e.getValue()) {
				if (f.getClassName().startsWith("org.apache.http.impl.client.")
						|| f.getClassName().startsWith("sun.net.www.protocol.http.")) {
					return true;
				}
			}
		}
		return false;
	}

	/** Drags a pull-to-refresh list down from its top (a reload) or up from its end (the next page), as a finger does. */
	public static void pull(View list, boolean down) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		long t = SystemClock.uptimeMillis();
		float[] ys = down ? new float[] { 1000, 1100, 2000, 3000 } : new float[] { 3000, 2900, 2000, 1000 };
		for (int i = 0; i < ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, action, 200, ys[i], 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 200, ys[ys.length - 1], 0));
	}

	/** The text of every shown TextView (buttons included) of a screen, one per line. */
	public static String visibleText(Activity activity) {
		StringBuilder sb = new StringBuilder();
		collect(activity.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.length() > 0) {
				sb.append(t).append('\n');
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), sb);
			}
		}
	}

	/** Draws a screen into a PNG file (needs @GraphicsMode(NATIVE)). */
	public static void snapshot(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		int w = Math.max(root.getWidth(), 1);
		int h = Math.max(root.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
