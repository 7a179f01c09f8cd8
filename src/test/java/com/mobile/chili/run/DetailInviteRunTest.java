/*
 * Tests DetailInviteRunActivity, which lists the user's friends and, on request, nearby people for
 * a run, and sends chosen ones an invitation that the server stores as a message. setUp creates
 * three accounts and a run owned by the first with the third already a member, then signs in as
 * the owner. open launches the screen for that run and idles until the friend list has loaded.
 * invitationOf finds the type "8" message for this run owned by a given account, which is how the
 * tests check who was invited.
 */
package com.mobile.chili.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import chili.server.CommunityData;
import chili.server.SocialData;
import chili.server.Store;
import chili.server.StubServer;

import com.mobile.chili.AppRunner;
import com.mobile.chili.R;
import com.mobile.chili.home.HomeActivity;
import com.mobile.chili.pulllistview.PullToRefreshListView;

/** Invite friends or people nearby to a run; the invitation reaches their messages. */
@RunWith(RobolectricTestRunner.class)
public class DetailInviteRunTest {

	private StubServer server;
	private Store.Account me, bob, cid;
	/**
	 * The run under test; its members and invited collections are read directly after sending.
	 */
	private CommunityData.Run run;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		Store store = server.store;
		me = SignIn.account(store, "Ann");
		bob = SignIn.account(store, "Bob");
		cid = SignIn.account(store, "Cid");
		run = SignIn.run(store, me, "Lake loop", 2, 7);
		run.members.add(cid.uid);
		SignIn.asUser(me, "1");
	}

	@After
	public void tearDown() {
		server.stop();
		// HomeActivity.lat and lng are static, so they are reset to keep invitesPeopleNearby's
		// position out of later tests.
		HomeActivity.lat = 0;
		HomeActivity.lng = 0;
	}

	private Activity open() throws Exception {
		Activity invite = AppRunner.launch(new Intent(AppRunner.app(), DetailInviteRunActivity.class).putExtra("runid", run.id));
		final ListView friends = ((PullToRefreshListView) invite.findViewById(R.id.runPeopleView_friend)).getRefreshableView();
		// Idles until the adapter holds more than the header views plus one, meaning at least one
		// friend row has arrived.
		SignIn.idleUntil(() -> friends.getAdapter().getCount() > friends.getHeaderViewsCount() + 1);
		return invite;
	}

	private SocialData.PushMessage invitationOf(Store.Account a) {
		for (SocialData.PushMessage m : server.store.social.messages) {
			if (m.owner.equals(a.uid) && "8".equals(m.type) && run.id.equals(m.runId)) {
				return m;
			}
		}
		return null;
	}

	@Test
	public void invitesTheFriendsShownNotTheMembers() throws Exception {
		server.store.friendsOf(me.uid).add(bob.uid);
		server.store.friendsOf(me.uid).add(cid.uid);
		Activity invite = open();
		// The first send, made before selecting anyone, shows the chioce_invite_friend_success
		// toast.
		invite.findViewById(R.id.run_invited_friend_send).performClick();
		assertEquals(invite.getString(R.string.chioce_invite_friend_success), ShadowToast.getTextOfLatestToast());
		ListView friends = ((PullToRefreshListView) invite.findViewById(R.id.runPeopleView_friend)).getRefreshableView();
		String rows = SignIn.rows(friends);
		String[] states = invite.getResources().getStringArray(R.array.run_invite_state);
		// Bob shows the first invite state and Cid, a member, the third. Selecting all and sending
		// then invites Bob but gives Cid no invitation.
		assertTrue(rows, rows.contains("Bob|1|" + states[0]) && rows.contains("Cid|1|" + states[2]));
		invite.findViewById(R.id.run_invited_friend_select_current_linearlayout).performClick();
		invite.findViewById(R.id.run_invited_friend_send).performClick();
		SignIn.idleUntil(invite::isFinishing);
		assertEquals(invite.getString(R.string.invite_friend_success), ShadowToast.getTextOfLatestToast());
		assertTrue(invite.isFinishing());
		assertTrue(run.invited.contains(bob.uid));
		assertTrue(invitationOf(bob) != null && invitationOf(cid) == null);
	}

	@Test
	public void invitesPeopleNearby() throws Exception {
		Store.Account dan = SignIn.account(server.store, "Dan");
		// Dan sits 0.001 degrees from the position set on HomeActivity in both latitude and
		// longitude, and must appear in the nearby list.
		server.store.social.locations.put(dan.uid, new double[] { 25.034, 121.565 });
		HomeActivity.lat = 25.033;
		HomeActivity.lng = 121.564;
		LocationManager lm = (LocationManager) AppRunner.app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Activity invite = open();
		invite.findViewById(R.id.tvNearby).performClick();
		// The nearby list fills only after the consent dialog's positive button is clicked.
		AlertDialog consent = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final ListView near = ((PullToRefreshListView) invite.findViewById(R.id.runPeopleView_near)).getRefreshableView();
		SignIn.idleUntil(() -> near.getAdapter().getCount() > near.getHeaderViewsCount() + 1);
		String rows = SignIn.rows(near);
		assertTrue(rows, rows.contains("Dan|"));
		// The signed-in user is not among the nearby people listed.
		assertFalse(rows, rows.contains("Ann|"));
		invite.findViewById(R.id.run_invited_near_select_current_linearlayout).performClick();
		invite.findViewById(R.id.run_invited_near_send).performClick();
		SignIn.idleUntil(invite::isFinishing);
		assertTrue(invitationOf(dan) != null);
	}
}
