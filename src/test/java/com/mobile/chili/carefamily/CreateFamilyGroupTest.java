/*
 * Covers creating a family group against a server that is started before each test and stopped
 * after it. Ann is the signed-in user; Bob and the other accounts exist only on the server until a
 * search finds them. The pick helper runs the member search screen from the intent the create
 * screen started and returns that screen's result. The test then feeds that result back to the
 * create screen. Later checks read the server's store directly: the family, the titles members
 * hold and the pushed invitations.
 */
package com.mobile.chili.carefamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import chili.server.CommunityData;
import chili.server.SocialData;
import chili.server.Store;
import chili.server.StubServer;

import com.mobile.chili.AppRunner;
import com.mobile.chili.R;
import com.mobile.chili.pulllistview.PullToRefreshListView;
import com.mobile.chili.run.SignIn;

/** Create a family group, finding its members by search. */
@RunWith(RobolectricTestRunner.class)
public class CreateFamilyGroupTest {

	private StubServer server;
	private Store.Account me, bob;

	@Before
	public void setUp() throws Exception {
		// A new server is started before every test, and Ann and Bob are created on it, with Ann
		// signed in.
		server = StubServer.start();
		me = SignIn.account(server.store, "Ann");
		bob = SignIn.account(server.store, "Bob");
		SignIn.asUser(me, "1");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Picks the user found by keyword in AddFamilyMemberActivity, as started by the caller. */
	static Intent pick(Intent started, String keyword) throws Exception {
		final Activity add = AppRunner.launch(started);
		((EditText) add.findViewById(R.id.edittext_search_key)).setText(keyword);
		add.findViewById(R.id.textview_search).performClick();
		final ListView list = ((PullToRefreshListView) add.findViewById(R.id.pullToRefreshListView_family)).getRefreshableView();
		// The search answer is not there right after the tap, so the list is polled until it has
		// an adapter and a row shows the keyword.
		SignIn.idleUntil(() -> list.getAdapter() != null && SignIn.rows(list).contains(keyword));
		// The tap on the first row is made through its view, with the list headers skipped.
		Thread.sleep(850); // the app's guard drops a tap within 800 ms (real time) of the last one
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
		// The toast count is taken before Add, so the wait ends either when the screen finishes
		// with a result or when a new toast, a refusal, appears.
		final int toasts = ShadowToast.shownToastCount();
		add.findViewById(R.id.bn_add_family_member).performClick();
		SignIn.idleUntil(() -> add.isFinishing() || ShadowToast.shownToastCount() > toasts);
		// Holds the intent the screen set as its result; the callers read userUid from it.
		return shadowOf(add).getResultIntent();
	}

	@Test
	public void createsTheFamilyAndInvitesTheMemberFound() throws Exception {
		Activity create = AppRunner.launch(new Intent(AppRunner.app(), CreateFamilyGroupActivity.class));
		((EditText) create.findViewById(R.id.et_family_group_name)).setText("Lees");
		ViewGroup father = (ViewGroup) create.findViewById(R.id.family_member2);
		// The third child of this member row starts the member search. The title later checked as
		// Father comes from this row.
		father.getChildAt(2).performClick();
		Intent started = AppRunner.nextStarted(500);
		assertEquals(AddFamilyMemberActivity.class.getName(), started.getComponent().getClassName());
		Intent picked = pick(started, "Bob");
		assertEquals(bob.uid, picked.getStringExtra("userUid"));
		shadowOf(create).receiveResult(started, Activity.RESULT_OK, picked);
		create.findViewById(R.id.bnCreateAddFamily).performClick();
		Intent next = AppRunner.nextStarted(3000);
		assertEquals(FamilyCaringActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(create.getString(R.string.create_family_group_success), ShadowToast.getTextOfLatestToast());
		CommunityData.Family f = server.store.community.families.get(0);
		assertEquals("Lees", f.title);
		assertEquals(me.uid, f.owner);
		// Bob is only invited, not joined, so the test looks for a push message to him of type 13
		// that names this family.
		assertFalse(f.joined(bob.uid));
		assertEquals("Father", f.titlesOf(me.uid).get(bob.uid));
		boolean invited = false;
		for (SocialData.PushMessage m : server.store.social.messages) {
			invited |= m.owner.equals(bob.uid) && "13".equals(m.type) && f.id.equals(m.familyid);
		}
		assertTrue(invited);
	}

	@Test
	public void theChosenUserStaysChosenWhenAFurtherPageLoads() throws Exception {
		// Twelve Kim accounts make the search span pages. Kim 10 is awaited in the first load and
		// Kim 12 only after pulling up for the next page.
		Store.Account kim1 = SignIn.account(server.store, "Kim 1");
		for (int i = 2; i <= 12; i++) {
			SignIn.account(server.store, "Kim " + i);
		}
		final Activity add = AppRunner.launch(new Intent(AppRunner.app(), AddFamilyMemberActivity.class));
		((EditText) add.findViewById(R.id.edittext_search_key)).setText("Kim");
		add.findViewById(R.id.textview_search).performClick();
		PullToRefreshListView pull = (PullToRefreshListView) add.findViewById(R.id.pullToRefreshListView_family);
		final ListView list = pull.getRefreshableView();
		SignIn.idleUntil(() -> list.getAdapter() != null && SignIn.rows(list).contains("Kim 10"));
		Thread.sleep(850); // the app's guard drops a tap within 800 ms (real time) of the last one
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
		AppRunner.pull(pull, false);
		SignIn.idleUntil(() -> SignIn.rows(list).contains("Kim 12"));
		final int toasts = ShadowToast.shownToastCount();
		add.findViewById(R.id.bn_add_family_member).performClick();
		SignIn.idleUntil(() -> add.isFinishing() || ShadowToast.shownToastCount() > toasts);
		assertTrue(ShadowToast.getTextOfLatestToast(), add.isFinishing());
		// The row picked before the next page loaded, Kim 1, is still the one returned.
		assertEquals(kim1.uid, shadowOf(add).getResultIntent().getStringExtra("userUid"));
	}

	@Test
	public void noNameOrASecondFamilyIsRefused() throws Exception {
		// An existing family owned by Ann makes the second try fail with the 0158 error from the
		// server. The first try, with no name, is refused at once, without any waiting.
		Families.family(server.store, "Lees", me);
		Activity create = AppRunner.launch(new Intent(AppRunner.app(), CreateFamilyGroupActivity.class));
		create.findViewById(R.id.bnCreateAddFamily).performClick();
		assertEquals(create.getString(R.string.family_no_familyTitle), ShadowToast.getTextOfLatestToast());
		((EditText) create.findViewById(R.id.et_family_group_name)).setText("Lees again");
		create.findViewById(R.id.bnCreateAddFamily).performClick();
		SignIn.idleUntilToast();
		assertEquals(create.getString(R.string.error_code_message_0158), ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.store.community.families.size());
		// the screen stays, ready for another try
		assertNull(AppRunner.nextStarted(1500));
		assertTrue(create.findViewById(R.id.bnCreateAddFamily).isClickable());
	}
}
