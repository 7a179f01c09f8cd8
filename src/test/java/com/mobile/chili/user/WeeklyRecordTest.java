package com.mobile.chili.user;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import chili.server.StubServer;
import chili.server.Store;

/** A user's weekly best records. */
@RunWith(RobolectricTestRunner.class)
public class WeeklyRecordTest {

	private StubServer server;
	private Store.Account ola;

	@Before
	public void setUp() throws Exception {
		server = AccountTests.startServer();
		ola = server.store.newAccount();
		ola.email = "ola@example.org";
		ola.password = "secret1";
		server.store.stepsOf(ola.uid).put("2025-03-03", 8000);
		server.store.stepsOf(ola.uid).put("2025-03-05", 12000);
		server.store.stepsOf(ola.uid).put("2025-03-11", 5000);
		AccountTests.logIn(ola);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private Activity open() throws Exception {
		final Activity weekly = AccountTests.launch(WeeklyRecodeActivity.class,
				new Intent().putExtra(PersonalAwardActivity.INTENT_KEY_UID, ola.uid));
		AccountTests.until(() -> AccountTests.text(weekly).contains("12,000"));
		return weekly;
	}

	@Test
	public void bestDayAndAverageOfEachWeekNewestFirstAlsoOffline() throws Exception {
		String shown = AccountTests.text(open());
		// Week of 10 March: best 5,000, average 714; week of 3 March: best 12,000, average 2,857.
		assertTrue(shown, shown.indexOf("5,000") < shown.indexOf("12,000"));
		assertTrue(shown, shown.contains("714") && shown.contains("2,857"));
		// Without the server the last copy is shown.
		server.stop();
		shown = AccountTests.text(open());
		assertTrue(shown, shown.contains("12,000") && shown.contains("2,857"));
	}
}
