/*
 * Drives the log-out flow from the settings screen against a stub server. setUp starts the server,
 * creates one account, logs it in and gives it a push id on the server. Each test launches
 * screens, confirms the log-out dialog and then checks three things: the local user rows,
 * MyApplication.UserId and the server's push-id map. The success case expects the app to go to
 * TutorialActivity and finish every open screen. The failure case stops the server first, so the
 * request fails and nothing is cleared.
 */
package com.mobile.chili.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import chili.server.StubServer;
import chili.server.Store;

import com.mobile.chili.AppRunner;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.TutorialActivity;
import com.mobile.chili.database.DataStore;
import com.mobile.chili.more.SettingActivity;

/** Log out from the settings; the open screens close. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

	private StubServer server;
	private Store.Account account;

	@Before
	public void setUp() throws Exception {
		server = AccountTests.startServer();
		account = server.store.newAccount();
		account.email = "max@example.org";
		account.password = "secret1";
		AccountTests.logIn(account);
		// Seeding a push id lets the success test check that logging out removes this account's
		// entry on the server.
		server.store.social.pushIds.put(account.uid, "push-1");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Counts rows in the local user table through the content resolver; the tests expect one row
	 * while signed in and zero after a successful log-out.
	 */
	private static int accounts() {
		Cursor c = AppRunner.app().getContentResolver().query(DataStore.UserTable.CONTENT_URI, null, null, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	/**
	 * Clicks the log-out text and then the positive button of the latest alert dialog, so it
	 * relies on that click showing the confirmation dialog at once.
	 */
	private static void confirmLogout(Activity settings) {
		settings.findViewById(R.id.textview_logout).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void logoutClearsTheAccountAndClosesOpenScreens() throws Exception {
		Activity profile = AccountTests.launch(PersonalHomeActivityNew.class,
				new Intent().putExtra("uid", account.uid));
		Activity settings = AccountTests.launch(SettingActivity.class, new Intent());
		confirmLogout(settings);
		// Waits up to 8000 for the next started activity; the first screen started after
		// confirming must be the tutorial.
		Intent next = AccountTests.next(8000);
		assertEquals(TutorialActivity.class.getName(), next.getComponent().getClassName());
		// Idling 200 gives the screens time to start closing before isFinishing is checked on
		// each.
		AccountTests.idle(200);
		assertTrue(profile.isFinishing());
		assertTrue(settings.isFinishing());
		assertEquals(0, accounts());
		assertEquals("", MyApplication.UserId);
		assertFalse(server.store.social.pushIds.containsKey(account.uid));
	}

	@Test
	public void failedLogoutKeepsTheUserSignedIn() throws Exception {
		// Stopping the server before any request makes the log-out call fail, which must show the
		// network error toast and leave the row, the user id and the screen as they were.
		server.stop();
		Activity settings = AccountTests.launch(SettingActivity.class, new Intent());
		confirmLogout(settings);
		AccountTests.toast(settings.getString(R.string.fail_by_network));
		assertEquals(1, accounts());
		assertEquals(account.uid, MyApplication.UserId);
		assertFalse(settings.isFinishing());
	}
}
