/*
 * Checks the community tab's run list against a stub server that each test starts fresh and stops
 * afterwards. The tests put accounts, runs and banners straight into the server's store, sign in
 * as one user and launch the community activity group. The list test waits for the rows to load
 * and then picks a sort from the popup menu. The banner test lets the banner pager turn and checks
 * the page in front.
 */
package com.mobile.chili.run;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import chili.server.Store;
import chili.server.StubServer;

import com.mobile.chili.AppRunner;
import com.mobile.chili.R;
import com.mobile.chili.pulllistview.PullToRefreshListView;
import com.mobile.chili.community.CommunityActivityGroup;

/** The run list of the community tab, by sort. */
@RunWith(RobolectricTestRunner.class)
public class RunHomeActivityTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void communityTabListsRunsAndSortMineShowsJoinedOnly() throws Exception {
		Store store = server.store;
		Store.Account me = SignIn.account(store, "Ann"), bob = SignIn.account(store, "Bob");
		SignIn.run(store, bob, "Lake loop", 2, 7);
		// Ann is added to Hill climb's members directly in the store, so it is the only run she
		// has joined.
		SignIn.run(store, bob, "Hill climb", -1, 7).members.add(me.uid);
		SignIn.asUser(me, "1");
		ActivityGroup community = (ActivityGroup) AppRunner.launch(new Intent(AppRunner.app(), CommunityActivityGroup.class));
		// The run list is the group's child activity registered under the id "one".
		Activity runs = community.getLocalActivityManager().getActivity("one");
		final ListView list = ((PullToRefreshListView) runs.findViewById(R.id.run_Home_PullListView)).getRefreshableView();
		// idleUntil keeps running the app until the condition holds, so the rows are read only
		// after Hill climb is shown.
		SignIn.idleUntil(() -> SignIn.rows(list).contains("Hill climb"));
		String shown = SignIn.rows(list);
		assertTrue(shown, shown.contains("Lake loop") && shown.contains("Hill climb"));
		// the sort menu: "mine" lists the runs I joined
		runs.findViewById(R.id.textview_run_sort).performClick();
		// The sort menu opens as a popup window, and Robolectric's shadow keeps the latest one;
		// its content view is a ListView.
		ListView sorts = (ListView) Shadows.shadowOf(AppRunner.app()).getLatestPopupWindow().getContentView();
		// Position 2 is the third entry of the menu, which the test expects to filter to joined
		// runs.
		sorts.performItemClick(null, 2, 2);
		// The test waits for Lake loop to go, because Hill climb was already on screen before the
		// sort changed.
		SignIn.idleUntil(() -> !SignIn.rows(list).contains("Lake loop"));
		shown = SignIn.rows(list);
		assertTrue(shown, shown.contains("Hill climb"));
		assertFalse(shown, shown.contains("Lake loop"));
	}

	@Test
	public void aSingleBannerStaysOnScreenAsItTurns() throws Exception {
		Store.Account me = SignIn.account(server.store, "Ann");
		server.store.community.banners.add("drawable://" + R.drawable.dot_focus);
		SignIn.asUser(me, "1");
		ActivityGroup community = (ActivityGroup) AppRunner.launch(new Intent(AppRunner.app(), CommunityActivityGroup.class));
		final Activity runs = community.getLocalActivityManager().getActivity("one");
		SignIn.idleUntil(() -> runs.findViewById(R.id.viewPager) != null);
		ViewPager banner = (ViewPager) runs.findViewById(R.id.viewPager);
		// 13000 ms covers three four-second turns (at 4, 8 and 12 s), and the check below asks for
		// two of them.
		AppRunner.idle(13000); // it turns every four seconds
		// The index keeps rising with only one banner, so the pager must offer more than one page.
		assertTrue(banner.getCurrentItem() >= 2);
		// the page in front still holds the picture
		boolean shown = false;
		for (int i = 0; i < banner.getChildCount(); i++) {
			// ViewPager lays its pages side by side, each one pager width wide, so the page at the
			// current index has its left edge at index times width.
			shown |= banner.getChildAt(i).getLeft() == banner.getCurrentItem() * banner.getWidth();
		}
		assertTrue(shown);
	}
}
