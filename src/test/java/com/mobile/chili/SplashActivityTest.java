/*
 * Launch tests of the splash screen against a local stub server. Each test starts the app from its
 * launcher intent, waits with AppRunner.nextStarted for the screen it opens, and checks which
 * activity that is. Stored accounts are written straight into the app's preferences and user table
 * beforehand.
 */
package com.mobile.chili;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import chili.server.StubServer;
import chili.server.Store;

import com.mobile.chili.database.DataStore;
import com.mobile.chili.utils.SharedPreferencesSettings;

/** Launch from the launcher, with and without a stored account. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		// A fresh stub server for each test, so accounts made in one test are not seen by another.
		server = StubServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void storeAccount(String account, String password) {
		// Turns off the first-use flag the splash screen reads, so the launch skips the guide that
		// newInstallShowsGuideThenTutorial expects.
		new SharedPreferencesSettings(AppRunner.app()).setPreferenceValue(SplashActivity.isFirstUsedString + 3, false);
		ContentValues values = new ContentValues();
		values.put("uid", "1");
		values.put("account", account);
		values.put("password", password);
		// Stores a user of type MyApplication.NormalRegister with this account and password, which
		// the splash screen logs in with.
		values.put("type", MyApplication.NormalRegister);
		AppRunner.app().getContentResolver().insert(DataStore.UserTable.CONTENT_URI, values);
	}

	@Test
	public void newInstallShowsGuideThenTutorial() throws Exception {
		AppRunner.launch(AppRunner.launcherIntent());
		Intent next = AppRunner.nextStarted(8000);
		assertEquals(OperationGuideActivity.class.getName(), next.getComponent().getClassName());
		Activity guide = AppRunner.launch(next);
		// Three clicks go through the guide pages to the tutorial.
		for (int i = 0; i < 3; i++) {
			guide.findViewById(R.id.btn_guide_next).performClick();
		}
		next = AppRunner.nextStarted(1000);
		assertEquals(TutorialActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void storedAccountLogsInAndOpensMain() throws Exception {
		Store.Account a = server.store.newAccount();
		a.email = "ann@example.org";
		a.password = "secret1";
		// firstLogin is false here; in wrongStoredPasswordGoesToLogin the default account leads to
		// InputUserInfoActivity after log-in instead of MainActivity.
		a.firstLogin = false;
		storeAccount("ann@example.org", "secret1");
		AppRunner.launch(AppRunner.launcherIntent());
		Intent next = AppRunner.nextStarted(8000);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The user id the app keeps is the one the stub server gave the account.
		assertEquals(a.uid, MyApplication.UserId);
	}

	@Test
	public void storedAccountWithServerDownOpensMainOffline() throws Exception {
		// The server is stopped before launch, so the login cannot connect; the app still opens
		// MainActivity with the stored account and shows the connection error.
		server.stop();
		storeAccount("ann@example.org", "secret1");
		AppRunner.launch(AppRunner.launcherIntent());
		Intent next = AppRunner.nextStarted(8000);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(AppRunner.app().getString(R.string.connection_error),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wrongStoredPasswordGoesToLogin() throws Exception {
		Store.Account a = server.store.newAccount();
		a.email = "ann@example.org";
		a.password = "secret1";
		storeAccount("ann@example.org", "other");
		AppRunner.launch(AppRunner.launcherIntent());
		Intent next = AppRunner.nextStarted(8000);
		assertEquals("com.mobile.chili.user.LoginActivity", next.getComponent().getClassName());
		// The stored account is handed on to the log-in screen.
		assertEquals("ann@example.org", next.getStringExtra(SplashActivity.UserAccountString));
		// The log-in screen comes filled in: the user puts the right password and logs in.
		Activity login = AppRunner.launch(next);
		((EditText) login.findViewById(R.id.password_values)).setText("secret1");
		login.findViewById(R.id.btn_login).performClick();
		next = AppRunner.nextStarted(8000);
		// The log-in of an account with the default first-login setting goes on to the user-info
		// screen.
		assertEquals("com.mobile.chili.user.InputUserInfoActivity", next.getComponent().getClassName());
	}
}
