/*
 * Exercises the family screen for one family built in setUp: the owner, a joined member titled
 * Husband, and an invited member titled Son who has not accepted. open launches the screen and
 * waits until the member list shows the joined member. list and row read the rows through the
 * pull-to-refresh wrapper. Tests sign in as the owner or as a member, act through rows, dialogs
 * and the shared add-member search, then wait on the server's family record. Opening with a family
 * id shows that family; without one, the user's own family is shown.
 */
package com.mobile.chili.carefamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import chili.server.CommunityData;
import chili.server.Store;
import chili.server.StubServer;

import com.mobile.chili.AppRunner;
import com.mobile.chili.R;
import com.mobile.chili.pulllistview.PullToRefreshListView;
import com.mobile.chili.run.SignIn;
import com.mobile.chili.view.WheelView;

/** Look after one family: titles, add and remove members, quit, dismiss. */
@RunWith(RobolectricTestRunner.class)
public class FamilyCaringTest {

	private StubServer server;
	private Store.Account me, bob, cid;
	private CommunityData.Family family;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		me = SignIn.account(server.store, "Ann");
		bob = SignIn.account(server.store, "Bob");
		cid = SignIn.account(server.store, "Cid");
		family = Families.family(server.store, "Lees", me, bob, "Husband");
		// false marks an invitation not yet accepted; the not-joined status on the row and the
		// removal test rely on it.
		family.members.put(cid.uid, false);
		family.titlesOf(me.uid).put(cid.uid, "Son");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The family screen as the More menu opens it (no family id). */
	private Activity open(Intent intent) throws Exception {
		Activity screen = AppRunner.launch(intent);
		// The adapter is set only after loading, so the wait checks for it before reading rows.
		final ListView list = list(screen);
		SignIn.idleUntil(() -> list.getAdapter() != null && SignIn.rows(list).contains("Bob"));
		return screen;
	}

	private ListView list(Activity screen) {
		return ((PullToRefreshListView) screen.findViewById(R.id.pullToRefreshListView_friend)).getRefreshableView();
	}

	/** The row of the member whose nickname is shown. */
	private View row(Activity screen, String nickname) {
		ListView list = list(screen);
		// Builds each row view from the adapter and compares the nickname text exactly. A nickname
		// no row shows fails the test with that nickname as the message.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView shown = (TextView) row.findViewById(R.id.textview_item_nickname);
			if (shown != null && nickname.equals(shown.getText().toString())) {
				return row;
			}
		}
		throw new AssertionError(nickname);
	}

	@Test
	public void ownerRenamesRemovesAndAddsMembers() throws Exception {
		SignIn.asUser(me, "1");
		Activity screen = open(new Intent(AppRunner.app(), FamilyCaringActivity.class));
		String rows = SignIn.rows(list(screen));
		// Row text is the visible texts joined by bars, so the owner shows as the "me" label then
		// the name, and the joined member as the title then the name.
		assertTrue(rows, rows.contains(screen.getString(R.string.me) + "|Ann|") && rows.contains("Husband|Bob|"));
		assertEquals(View.VISIBLE, row(screen, "Cid").findViewById(R.id.textview_item_status_nojoin).getVisibility());
		// a title for Bob
		row(screen, "Bob").findViewById(R.id.manage_family_add_member_icon).performClick();
		Dialog titles = ShadowDialog.getLatestDialog();
		((WheelView) titles.findViewById(R.id.title_wheel)).setCurrentItem(0);
		titles.findViewById(R.id.btn_positive).performClick();
		// The title change reaches the server in the background, so the test waits on the server's
		// record instead of the screen.
		SignIn.idleUntil(() -> "Father".equals(family.titlesOf(me.uid).get(bob.uid)));
		assertEquals("Father", family.titlesOf(me.uid).get(bob.uid));
		// Cid, who never accepted, is removed
		row(screen, "Cid").findViewById(R.id.textview_item_remove).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		SignIn.idleUntil(() -> !family.members.containsKey(cid.uid));
		assertFalse(family.members.containsKey(cid.uid));
		// Dan is invited
		Store.Account dan = SignIn.account(server.store, "Dan");
		screen.findViewById(R.id.tv_family_caring_add).performClick();
		Intent started = AppRunner.nextStarted(500);
		// Reuses the create test's search and hands the picked user back to this screen, which
		// then invites them into the existing family.
		shadowOf(screen).receiveResult(started, Activity.RESULT_OK, CreateFamilyGroupTest.pick(started, "Dan"));
		SignIn.idleUntil(() -> family.members.containsKey(dan.uid));
		// The new account is recorded as invited, not joined.
		assertFalse(family.joined(dan.uid));
	}

	@Test
	public void membersAndInviteesCannotBeAddedAgain() throws Exception {
		SignIn.asUser(me, "1");
		Activity screen = open(new Intent(AppRunner.app(), FamilyCaringActivity.class).putExtra("familyId", family.id));
		screen.findViewById(R.id.tv_family_caring_add).performClick();
		Intent started = AppRunner.nextStarted(500);
		// Opened with a family id, the screen passes the same id on to the add screen, so the
		// server can check the family's current members.
		assertEquals(family.id, started.getStringExtra("familyId"));
		// A joined member and an invitee are each refused with their own error toast, and the add
		// screen returns no result either time; the same started intent is launched afresh for
		// each search.
		assertNull(CreateFamilyGroupTest.pick(started, "Bob"));
		assertEquals(screen.getString(R.string.error_code_message_0166), ShadowToast.getTextOfLatestToast());
		assertNull(CreateFamilyGroupTest.pick(started, "Cid"));
		assertEquals(screen.getString(R.string.error_code_message_0161), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aMemberQuits() throws Exception {
		SignIn.asUser(bob, "1");
		Activity screen = open(new Intent(AppRunner.app(), FamilyCaringActivity.class).putExtra("familyId", family.id));
		View quit = screen.findViewById(R.id.bn_family_health_remind_quit);
		// The quit button is shown to a member; for the owner it is gone, as the dismiss test
		// checks.
		assertEquals(View.VISIBLE, quit.getVisibility());
		quit.performClick();
		// Quitting moves on to the list of families and removes the member from the server's
		// record.
		Intent next = AppRunner.nextStarted(3000);
		assertEquals(FamilyMultipleCaringActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(family.members.containsKey(bob.uid));
	}

	@Test
	public void theOwnerDismissesTheFamily() throws Exception {
		SignIn.asUser(me, "1");
		Activity screen = open(new Intent(AppRunner.app(), FamilyCaringActivity.class));
		assertEquals(View.GONE, screen.findViewById(R.id.bn_family_health_remind_quit).getVisibility());
		// Only the owner's row is used to open the management screen, where the family is
		// dissolved.
		row(screen, "Ann").findViewById(R.id.textview_item_manager).performClick();
		Intent started = AppRunner.nextStarted(500);
		Activity manage = AppRunner.launch(started);
		manage.findViewById(R.id.bn_family_dissolve).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		SignIn.idleUntil(manage::isFinishing);
		assertTrue(server.store.community.families.isEmpty());
		// Passing the management screen's result back makes the family screen finish.
		shadowOf(screen).receiveResult(started, shadowOf(manage).getResultCode(), shadowOf(manage).getResultIntent());
		assertTrue(screen.isFinishing());

		// No family left: family care from More says so.
		AppRunner.launch(new Intent(AppRunner.app(), FamilyCaringActivity.class));
		// With no family left for the user, the server's answer ends in the unknown-error toast.
		SignIn.idleUntilToast();
		assertEquals(AppRunner.app().getString(R.string.error_code_message_unknown), ShadowToast.getTextOfLatestToast());
	}
}
