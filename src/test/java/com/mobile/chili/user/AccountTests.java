package com.mobile.chili.user;

import android.app.Activity;
import android.content.Intent;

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
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static Intent next(long maxMillis) throws InterruptedException {
		return AppRunner.nextStarted(maxMillis);
	}

	static void idle(long millis) throws InterruptedException {
		AppRunner.idle(millis);
	}
}
