package com.mobile.chili.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.robolectric.Robolectric;

import chili.server.StubServer;

import com.mobile.chili.AppRunner;
import com.mobile.chili.MyApplication;
import com.mobile.chili.utils.Utils;

/** Helpers of the account tests: start a screen by class, let app time pass. */
class AccountTests {

	/** Starts the server stand-in and points the app at it, as its start-up does. */
	static StubServer startServer() throws Exception {
		StubServer server = StubServer.start();
		Utils.initBaseUrl();
		MyApplication.UserId = null;
		return server;
	}

	static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		intent.setClass(AppRunner.app(), cls);
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		focusFirstField(activity);
		return activity;
	}

	/**
	 * As on a device, the first text field of a new screen holds the focus (Robolectric's
	 * getCurrentFocus() tells it only when set).
	 */
	static void focusFirstField(Activity activity) {
		View field = firstField(activity.getWindow().getDecorView());
		if (field != null) {
			field.requestFocus();
			shadowOf(activity).setCurrentFocus(field);
		}
	}

	private static View firstField(View v) {
		if (v instanceof EditText && v.getVisibility() == View.VISIBLE) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = firstField(((ViewGroup) v).getChildAt(i));
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	static String text(Activity activity) {
		return AppRunner.visibleText(activity);
	}

	static Intent next(long maxMillis) throws InterruptedException {
		return AppRunner.nextStarted(maxMillis);
	}

	static void idle(long millis) throws InterruptedException {
		AppRunner.idle(millis);
	}
}
