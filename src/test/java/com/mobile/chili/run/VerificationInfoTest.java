/*
 * Tests the check that must pass before a run can be created. It works against a profile held in
 * the server store: Ann has a phone and a real name, and her level comes from the steps stored for
 * today. check opens VerificationInfoActivity, presses the read button and waits until the warning
 * text changes, which marks the server's answer. Pressing start then leads to
 * AddRunTogetherActivity, carrying hasPermission and flag1, or to the personal info screen when
 * the real name is missing.
 */
package com.mobile.chili.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import chili.server.Store;
import chili.server.StubServer;

import com.mobile.chili.AppRunner;
import com.mobile.chili.R;

/** The check of real name, phone, mail and sport level before creating a run. */
@RunWith(RobolectricTestRunner.class)
public class VerificationInfoTest {

	private StubServer server;
	private Store.Account me;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		me = SignIn.account(server.store, "Ann");
		// Set before asUser, which copies the phone into the phone's profile table.
		me.phone = "0912345678";
		// The real name lives only in the server profile, so removing it later changes the next
		// answer.
		me.profile.put("realName", "Ann Lee");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private Activity check() throws Exception {
		Activity screen = AppRunner.launch(new Intent(AppRunner.app(), VerificationInfoActivity.class));
		final TextView warning = (TextView) screen.findViewById(R.id.tvWarning);
		// Any change from the text shown before the click counts as the answer, since the warning
		// starts with some text of its own.
		final String before = warning.getText().toString();
		screen.findViewById(R.id.btnRead).performClick();
		SignIn.idleUntil(() -> !warning.getText().toString().equals(before));
		return screen;
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void completeProfileOfLevelFourMayCreate() throws Exception {
		String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
		// 100000 steps for today lead to the level read as Lv.04, as the assertion below expects.
		server.store.stepsOf(me.uid).put(day, 100000);
		SignIn.asUser(me, "1");
		Activity screen = check();
		assertEquals("Lv.04", text(screen, R.id.tvLevel));
		assertEquals(screen.getString(R.string.run_permisson_ok), text(screen, R.id.tvWarning));
		screen.findViewById(R.id.btnStart).performClick();
		Intent next = AppRunner.nextStarted(500);
		assertEquals(AddRunTogetherActivity.class.getName(), next.getComponent().getClassName());
		// The default false means a missing extra fails the assertion.
		assertTrue(next.getBooleanExtra("hasPermission", false));
		// A default of -1 tells a missing extra apart from the 0 expected here.
		assertEquals(0, next.getIntExtra("flag1", -1));
	}

	@Test
	public void lowLevelMayCreateWithoutAwardAndNoRealNameMustEditProfile() throws Exception {
		SignIn.asUser(me, "1");
		Activity screen = check();
		assertEquals("Lv.01", text(screen, R.id.tvLevel));
		assertEquals(screen.getString(R.string.run_permisson_fail1), text(screen, R.id.tvWarning));
		screen.findViewById(R.id.btnStart).performClick();
		Intent next = AppRunner.nextStarted(500);
		// The default true means only an explicit false passes.
		assertFalse(next.getBooleanExtra("hasPermission", true));
		assertEquals(1, next.getIntExtra("flag1", -1));
		// without a real name the profile must be completed first
		me.profile.remove("realName");
		screen = check();
		assertEquals(screen.getString(R.string.run_permisson_fail), text(screen, R.id.tvWarning));
		screen.findViewById(R.id.btnStart).performClick();
		// Compared by class name as a string, without referring to the class itself.
		assertEquals("com.mobile.chili.more.PersonalInfoActivity", AppRunner.nextStarted(500).getComponent().getClassName());
	}
}
