/*
 * Shared helpers for the community and club tests. signIn must run first in each test: it points
 * the app at the running stub server, resets the static double-tap clock and stores the login. The
 * list helpers read rows straight from a list's adapter, and until and rows poll while letting app
 * time pass. ForumHost gives the forum screen the parent it expects.
 */
package com.mobile.chili.community;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import chili.server.Store;

import com.mobile.chili.AppRunner;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.database.DataStore;

/** Test support of the community and club tests: a signed-in user, an embedding parent, list rows. */
public class Community {

	/** A server account whose login is stored on the phone, as after signing in. */
	public static Store.Account signIn(Store store, String nickname) throws Exception {
		// The app read its server address at start, before the test's server started.
		com.mobile.chili.utils.Utils.initBaseUrl();
		// A tap of an earlier test must not count as the first half of a double tap.
		java.lang.reflect.Field last = com.mobile.chili.utils.ClickUtils.class.getDeclaredField("lastClickTime");
		last.setAccessible(true);
		last.set(null, 0L);
		Store.Account a = store.newAccount();
		a.nickname = nickname;
		a.email = nickname + "@example.org";
		a.password = "secret1";
		a.firstLogin = false;
		ContentValues values = new ContentValues();
		values.put("uid", a.uid);
		values.put("account", a.email);
		values.put("password", a.password);
		values.put("type", MyApplication.NormalRegister);
		// Deleting all user rows first leaves exactly one stored login, this account's.
		AppRunner.app().getContentResolver().delete(DataStore.UserTable.CONTENT_URI, null, null);
		AppRunner.app().getContentResolver().insert(DataStore.UserTable.CONTENT_URI, values);
		// Makes the account the current user for code that reads the static id rather than the
		// database.
		MyApplication.UserId = a.uid;
		return a;
	}

	public static Store.Account other(Store store, String nickname) {
		// Only the server knows this account; nothing is stored on the phone.
		Store.Account a = store.newAccount();
		a.nickname = nickname;
		a.email = nickname + "@example.org";
		a.password = "secret2";
		return a;
	}

	/** The row view the list's adapter gives for its row i, after any header (its click listener included). */
	public static View row(ListView list, int i) {
		Adapter adapter = list.getAdapter();
		// Passes no view to reuse, so the row comes from the adapter rather than from the screen;
		// index 0 is the first row after any header.
		return adapter.getView(list.getHeaderViewsCount() + i, null, list);
	}

	/** The rows of the list that are no header or footer. */
	public static int count(ListView list) {
		// With one header, one footer and three items the adapter counts 5, giving 3; a list with
		// no adapter yet counts 0, so polling can start before data arrives.
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	public static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Taps a button again after the app's double-tap guard (ClickUtils) has passed. */
	public static void tapAgain(View v) throws InterruptedException {
		// This is a real-time sleep, so it adds 850 ms to every test that uses it.
		Thread.sleep(850);
		v.performClick();
	}

	/** Lets app time pass until the condition holds, at most about maxMillis of real time. */
	public static boolean until(java.util.function.BooleanSupplier condition, long maxMillis) throws InterruptedException {
		// Each round checks the condition and idles the app for 100 ms while t advances by 20, so
		// maxMillis 8000 allows at most 400 rounds; a timeout returns false without failing.
		for (long t = 0; t < maxMillis && !condition.getAsBoolean(); t += 20) {
			AppRunner.idle(100);
		}
		return condition.getAsBoolean();
	}

	/** Waits until the list shows at least n rows. */
	public static ListView rows(ListView list, int n) throws InterruptedException {
		// The wait is fixed at 8000, and the list is returned whether or not n rows arrived.
		until(() -> count(list) >= n, 8000);
		return list;
	}

	/** A tab host of the old version for the forum page, which shows its progress in its parent. */
	public static class ForumHost extends ActivityGroup {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			LinearLayout root = new LinearLayout(this);
			ProgressBar bar = new ProgressBar(this);
			// The embedded forum screen looks for its progress bar in the parent under this id.
			bar.setId(R.id.progressbar);
			root.addView(bar);
			setContentView(root);
		}

		public Activity embed(Class<? extends Activity> cls) {
			// The class name serves both as the embedding id and as the key to fetch the same
			// activity back; adding its decor view under the progress bar puts its views where
			// they can be found and clicked.
			root().addView(getLocalActivityManager().startActivity(cls.getName(), new Intent(this, cls)).getDecorView());
			return getLocalActivityManager().getActivity(cls.getName());
		}

		private LinearLayout root() {
			// The first child of the content frame is the LinearLayout set in onCreate.
			return (LinearLayout) ((android.view.ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
		}
	}
}
