/*
 * Checks the list of families the signed-in user Ann created or joined; a server is started and
 * stopped around each test. Families are added straight to the server store through
 * Families.family, owner first, then an optional member with that member's title. After that the
 * screen is launched and the list is polled until it has an adapter. SignIn.rows gives the list's
 * text, which the tests search for names and order: families Ann owns come before those she
 * joined. The tests also cover opening a row, pulling to reload, scrolling back, going offline and
 * having no family.
 */
package com.mobile.chili.carefamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import chili.server.CommunityData;
import chili.server.Store;
import chili.server.StubServer;

import com.mobile.chili.AppRunner;
import com.mobile.chili.R;
import com.mobile.chili.pulllistview.PullToRefreshListView;
import com.mobile.chili.run.SignIn;
import com.mobile.chili.utils.Utils;

/** The families I created and those I joined. */
@RunWith(RobolectricTestRunner.class)
public class FamilyMultipleCaringTest {

	private StubServer server;
	private Store.Account me;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		me = SignIn.account(server.store, "Ann");
		SignIn.asUser(me, "1");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void listsCreatedAndJoinedFamiliesAndOpensOne() throws Exception {
		// Ann owns Lees with Bob in it, and she joined Cids, owned by Cid, as Daughter. The rows
		// must show the family_join_number text for 2 and the family_set_person text for Cid.
		Store.Account bob = SignIn.account(server.store, "Bob"), cid = SignIn.account(server.store, "Cid");
		Families.family(server.store, "Lees", me, bob, "Husband");
		CommunityData.Family cids = Families.family(server.store, "Cids", cid, me, "Daughter");
		Activity screen = AppRunner.launch(new Intent(AppRunner.app(), FamilyMultipleCaringActivity.class));
		final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.pullToRefreshListView_friend)).getRefreshableView();
		SignIn.idleUntil(() -> list.getAdapter() != null && SignIn.rows(list).contains("Cids"));
		String rows = SignIn.rows(list);
		assertTrue(rows, rows.indexOf("Lees") < rows.indexOf("Cids"));
		assertTrue(rows, rows.contains(String.format(screen.getString(R.string.family_join_number), "2")));
		assertTrue(rows, rows.contains(String.format(screen.getString(R.string.family_set_person), "Cid")));
		// Lees is the first row after the headers, so Cids, the joined family, is one row further
		// down.
		int position = list.getHeaderViewsCount() + 1;
		View row = list.getAdapter().getView(position, null, list);
		assertEquals(cids.id, ((TextView) row.findViewById(R.id.tv_familyId)).getText().toString());
		// The click on that row must start the family screen, with the same id that the row shows
		// in tv_familyId.
		list.performItemClick(row, position, position);
		Intent next = AppRunner.nextStarted(500);
		assertEquals(FamilyCaringActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(cids.id, next.getStringExtra("familyId"));
	}

	@Test
	public void listsEveryCreatedFamilyBeforeTheJoinedOnes() throws Exception {
		Store.Account bob = SignIn.account(server.store, "Bob"), cid = SignIn.account(server.store, "Cid");
		Families.family(server.store, "Lees", me, bob, "Husband");
		Families.family(server.store, "Mays", me);
		Families.family(server.store, "Cids", cid, me, "Daughter");
		Activity screen = AppRunner.launch(new Intent(AppRunner.app(), FamilyMultipleCaringActivity.class));
		final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.pullToRefreshListView_friend)).getRefreshableView();
		SignIn.idleUntil(() -> list.getAdapter() != null);
		String rows = SignIn.rows(list);
		// (?s) lets .* cross line breaks. Each name must start a line and be followed by a bar, so
		// the three families must appear in exactly this order.
		assertTrue(rows, rows.matches("(?s).*\nLees\\|.*\nMays\\|.*\nCids\\|.*"));
	}

	@Test
	public void aFamilyCreatedAfterJoiningShowsOnAPull() throws Exception {
		Store.Account cid = SignIn.account(server.store, "Cid");
		Families.family(server.store, "Cids", cid, me, "Daughter");
		Activity screen = AppRunner.launch(new Intent(AppRunner.app(), FamilyMultipleCaringActivity.class));
		PullToRefreshListView pull = (PullToRefreshListView) screen.findViewById(R.id.pullToRefreshListView_friend);
		final ListView list = pull.getRefreshableView();
		SignIn.idleUntil(() -> list.getAdapter() != null);
		// Lees is added after the first load, so it can only show once the pull-down reloads the
		// list.
		Families.family(server.store, "Lees", me);
		AppRunner.pull(pull, true);
		SignIn.idleUntil(() -> SignIn.rows(list).contains("Lees"));
		String rows = SignIn.rows(list);
		assertTrue(rows, rows.contains("Lees") && rows.indexOf("Lees") < rows.indexOf("Cids"));
	}

	@Test
	public void theFirstRowScrolledBackShowsItsHeaderAndNoOtherDate() throws Exception {
		Families.family(server.store, "Lees", me);
		// Eight joined families after the one Ann owns give the list rows to scroll through.
		for (int i = 0; i < 8; i++) {
			Families.family(server.store, "Joined" + i, SignIn.account(server.store, "Owner" + i), me, "Son");
		}
		Activity screen = AppRunner.launch(new Intent(AppRunner.app(), FamilyMultipleCaringActivity.class));
		final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.pullToRefreshListView_friend)).getRefreshableView();
		SignIn.idleUntil(() -> list.getAdapter() != null);
		// scrolled down row by row and back up
		for (int row : new int[] { 1, 2, 3, 4, 3, 2, 1, 0 }) {
			list.setSelection(row);
			AppRunner.idle(100);
		}
		// Child views start at the first visible position, so the first data row is the child at
		// the header count minus that position.
		View top = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
		assertEquals("Lees", ((TextView) top.findViewById(R.id.tv_family_name)).getText().toString());
		assertEquals(View.VISIBLE, top.findViewById(R.id.tv_titlt).getVisibility());
		// The owned family's row must show its section header, tv_titlt, but no time text.
		assertEquals("", ((TextView) top.findViewById(R.id.tv_family_time)).getText().toString());
	}

	@Test
	public void aPullWhileOfflineEnds() throws Exception {
		Store.Account bob = SignIn.account(server.store, "Bob");
		Families.family(server.store, "Lees", me, bob, "Husband");
		Activity screen = AppRunner.launch(new Intent(AppRunner.app(), FamilyMultipleCaringActivity.class));
		PullToRefreshListView pull = (PullToRefreshListView) screen.findViewById(R.id.pullToRefreshListView_friend);
		SignIn.idleUntil(() -> pull.getRefreshableView().getAdapter() != null);
		// The static network flag is saved here and restored in finally, so the offline steps
		// below do not carry over to later tests.
		boolean online = Utils.NET_WORK_STATE;
		try {
			// The phone loses its network; the app hears of it by the system broadcast.
			ConnectivityManager cm = (ConnectivityManager) AppRunner.app().getSystemService(Context.CONNECTIVITY_SERVICE);
			// With no active network and the connectivity broadcast sent, the pull that follows
			// must end without refreshing and show network_busy_tips.
			shadowOf(cm).setActiveNetworkInfo(null);
			AppRunner.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			AppRunner.idle(200);
			AppRunner.pull(pull, true);
			AppRunner.idle(500);
			assertFalse(pull.isRefreshing());
			assertEquals(screen.getString(R.string.network_busy_tips), ShadowToast.getTextOfLatestToast());
		} finally {
			Utils.NET_WORK_STATE = online;
		}
	}

	@Test
	public void withoutFamilyOffersToCreateOne() throws Exception {
		Activity screen = AppRunner.launch(new Intent(AppRunner.app(), FamilyMultipleCaringActivity.class));
		final View create = screen.findViewById(R.id.relativelayout_empty);
		// Ann has no family in this test, so the empty panel with its create button is waited for
		// before it is used.
		SignIn.idleUntil(() -> create.getVisibility() == View.VISIBLE);
		screen.findViewById(R.id.bnCreateFamily).performClick();
		assertEquals(CreateFamilyGroupActivity.class.getName(), AppRunner.nextStarted(500).getComponent().getClassName());
	}
}
