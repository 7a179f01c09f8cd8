/*
 * Checks another user's profile page against a stub server. setUp makes mia the logged-in user and
 * gives ned 40,000 steps on yesterday's date. The page helper launches PersonalHomeActivityNew for
 * an account and waits until its nickname appears, so every assertion runs on a loaded page. One
 * test reads the level and step totals, sends a friend request with a remark, and praises twice,
 * expecting the second praise to be refused. The other seeds a request from ned, so that adding
 * him back makes them friends, and then deletes the friendship.
 */
package com.mobile.chili.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Locale;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import chili.server.SocialData;
import chili.server.StubServer;
import chili.server.Store;

import com.mobile.chili.R;

/** A user's profile page: level, totals; add or delete a friend; praise. */
@RunWith(RobolectricTestRunner.class)
public class PersonalHomeTest {

	private StubServer server;
	private Store.Account me;
	private Store.Account ned;

	@Before
	public void setUp() throws Exception {
		server = AccountTests.startServer();
		me = server.store.newAccount();
		me.email = "me@example.org";
		me.nickname = "mia";
		me.password = "secret1";
		ned = server.store.newAccount();
		ned.email = "ned@example.org";
		ned.nickname = "ned";
		// Yesterday is now minus 86,400,000 ms (24 hours), formatted as yyyy-MM-dd with Locale.US
		// so the digits are not localised.
		String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(System.currentTimeMillis() - 86400000L);
		server.store.stepsOf(ned.uid).put(day, 40000);
		AccountTests.logIn(me);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private Activity page(final Store.Account a) throws Exception {
		final Activity page = AccountTests.launch(PersonalHomeActivityNew.class,
				new Intent().putExtra(PersonalHomeActivityNew.INTENT_KEY_UID, a.uid));
		AccountTests.until(() -> AccountTests.text(page).contains(a.nickname));
		return page;
	}

	/**
	 * Reads the text of the view with the given id; it throws ClassCastException if that view is
	 * not a TextView.
	 */
	private static String shown(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void pageShowsTotalsAndTakesAFriendRequestAndOnePraiseADay() throws Exception {
		final Activity page = page(ned);
		// Level "3" and a total shown with a grouping separator are what the page must display for
		// the seeded 40,000 steps.
		assertEquals("3", shown(page, R.id.textview_level));
		assertTrue(shown(page, R.id.textview_total_step).contains("40,000"));
		page.findViewById(R.id.textview_add_friend).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		EditText remark = (EditText) ask.findViewById(R.id.edittext_addfriend_remark);
		remark.setText("Mia Doe");
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Sending the request is asynchronous, so the test polls until the server has stored it
		// before reading index 0.
		AccountTests.until(() -> !server.store.social.requests.isEmpty());
		SocialData.FriendRequest q = server.store.social.requests.get(0);
		assertEquals(me.uid, q.from);
		assertEquals("Mia Doe", q.remark);

		page.findViewById(R.id.textview_people_praise).performClick();
		AccountTests.until(() -> "1".equals(shown(page, R.id.user_praise_count)));
		assertEquals("1", shown(page, R.id.user_praise_count));
		// Idling half a second lets the first praise settle. The second tap on the same day must
		// then bring the refusal toast and leave a single praise on the server.
		AccountTests.idle(500);
		page.findViewById(R.id.textview_people_praise).performClick();
		AccountTests.toast(page.getString(R.string.error_code_message_0315));
		assertEquals(1, server.store.social.praises.size());
	}

	@Test
	public void addingBackMakesFriendsThenDeleteUndoesIt() throws Exception {
		// With a pending request from ned to mia and isNeedVerify set to "0" on ned's profile,
		// confirming the add dialog is expected to make them friends at once.
		SocialData.FriendRequest q = new SocialData.FriendRequest();
		q.id = server.store.social.newId();
		q.from = ned.uid;
		q.to = me.uid;
		server.store.social.requests.add(q);
		ned.profile.put("isNeedVerify", "0");
		final Activity page = page(ned);
		page.findViewById(R.id.textview_add_friend).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Success shows as the delete button becoming visible while the add button is gone.
		AccountTests.until(() -> page.findViewById(R.id.textview_delete_friend).getVisibility() == View.VISIBLE);
		assertTrue(server.store.friendsOf(me.uid).contains(ned.uid));
		assertEquals(View.GONE, page.findViewById(R.id.textview_add_friend).getVisibility());
		page.findViewById(R.id.textview_delete_friend).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AccountTests.toast(page.getString(R.string.remove_friend_success));
		// The page reloads and offers to add him again.
		AccountTests.until(() -> page.findViewById(R.id.textview_add_friend).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, page.findViewById(R.id.textview_delete_friend).getVisibility());
		assertFalse(server.store.friendsOf(me.uid).contains(ned.uid));
	}
}
