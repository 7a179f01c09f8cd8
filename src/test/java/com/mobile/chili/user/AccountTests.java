/*
 * Helpers shared by the user tests: starting the server and pointing the app at it, launching
 * screens, logging in through LoginActivity, and waiting for screens, conditions and toasts. Every
 * wait is bounded by PATIENCE_MS of real time and lets app time pass through AppRunner meanwhile.
 * next and until return quietly when time runs out, so the caller's own assertion reports the
 * failure.
 */
package com.mobile.chili.user;

import static org.junit.Assert.assertEquals;

import java.util.function.BooleanSupplier;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import chili.server.StubServer;
import chili.server.Store;

import com.mobile.chili.AppRunner;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.utils.Utils;

/** Helpers of the account tests: start a screen by class, let app time pass. */
class AccountTests {

	/** Starts the server stand-in and points the app at it, as its start-up does. */
	static StubServer startServer() throws Exception {
		StubServer server = StubServer.start();
		Utils.initBaseUrl();
		// Cleared so a log-in from an earlier test does not carry over.
		MyApplication.UserId = null;
		return server;
	}

	static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		// Sets the class on the caller's intent, so callers pass only extras.
		intent.setClass(AppRunner.app(), cls);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Logs an account in through the log-in screen (not first login: the pairing offer follows). */
	static void logIn(Store.Account a) throws Exception {
		a.firstLogin = false;
		Activity login = launch(LoginActivity.class, new Intent());
		((EditText) login.findViewById(R.id.user_values)).setText(a.email);
		((EditText) login.findViewById(R.id.password_values)).setText(a.password);
		login.findViewById(R.id.btn_login).performClick();
		// Any started screen counts as a successful log-in.
		if (next(8000) == null) {
			throw new AssertionError("log-in failed");
		}
	}

	static String text(Activity activity) {
		return AppRunner.visibleText(activity);
	}

	/** How long (real time) a test waits for the app's threads and the server stand-in. */
	static final long PATIENCE_MS = 20000;

	/** The next screen the app starts, waiting for it while app time passes; null if none comes. */
	static Intent next(long maxMillis) throws InterruptedException {
		// The wait is capped: next(8000) waits up to 8 s, next(30000) only 20 s.
		long end = System.currentTimeMillis() + Math.min(maxMillis, PATIENCE_MS);
		Intent next;
		while ((next = AppRunner.nextStarted(100)) == null && System.currentTimeMillis() < end) {
			Thread.sleep(30);
		}
		return next;
	}

	/** Lets app time pass until the condition holds (or the patience runs out). */
	static void until(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + PATIENCE_MS;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			AppRunner.idle(100);
			Thread.sleep(30);
		}
	}

	/** Waits for a toast with the given text, then checks that it is the latest one. */
	static void toast(final String expected) throws InterruptedException {
		until(new BooleanSupplier() {
			@Override
			public boolean getAsBoolean() {
				return expected.equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// Checked again after waiting, so a timeout fails with both the expected and the latest
		// toast text.
		assertEquals(expected, ShadowToast.getTextOfLatestToast());
	}

	static void idle(long millis) throws InterruptedException {
		AppRunner.idle(millis);
	}
}
