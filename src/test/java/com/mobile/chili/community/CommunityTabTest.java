/*
 * Opens the main screen on its community tab against a fresh stub server with ann signed in. It
 * checks two things the tab does on its own: it offers a current company run that ann has not
 * joined, and it shows a welcome before the club list the first time. Each test seeds the store
 * before opening the tab, since the tab loads as soon as it opens.
 */
package com.mobile.chili.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.Intent;
import android.widget.LinearLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import chili.server.CommunityData;
import chili.server.StubServer;
import chili.server.Store;

import com.mobile.chili.AppRunner;
import com.mobile.chili.MainActivity;
import com.mobile.chili.R;
import com.mobile.chili.club.ClubHomeActivity;
import com.mobile.chili.club.ClubWelcomeActivity;
import com.mobile.chili.run.RunDetailActivity;

/** The community tab: the company auto-run offer, the club section and its welcome. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTabTest {

	private StubServer server;
	private Store.Account me;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		me = Community.signIn(server.store, "ann");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The community tab of the main screen, as the user opens it. */
	static ActivityGroup communityTab() throws Exception {
		// Tab index 4 selects the community tab; the 2000 ms idle lets the tab create its group
		// and start loading.
		ActivityGroup main = (ActivityGroup) AppRunner.launch(new Intent(AppRunner.app(), MainActivity.class)
				.putExtra(MainActivity.INTENT_KEY_TAB, 4));
		AppRunner.idle(2000);
		// MainActivity embeds the community group under its class name.
		return (ActivityGroup) main.getLocalActivityManager().getActivity(CommunityActivityGroup.class.getName());
	}

	/**
	 * A company run by another account that started one day ago and ends in seven days, so it is
	 * running now; ann is one of its company users and, when joined is true, already a member.
	 */
	private CommunityData.Run companyRun(boolean joined) {
		CommunityData.Run run = new CommunityData.Run();
		run.id = String.valueOf(server.store.community.newId());
		run.uid = Community.other(server.store, "boss").uid;
		run.title = "Company spring walk";
		run.company = true;
		// 86400000 ms is one day.
		run.start = System.currentTimeMillis() - 86400000L;
		run.end = System.currentTimeMillis() + 7 * 86400000L;
		run.companyUsers.add(me.uid);
		if (joined) {
			run.members.add(me.uid);
		}
		server.store.community.runs.add(run);
		return run;
	}

	@Test
	public void autoRunOfferJoinsTheCompanyRun() throws Exception {
		CommunityData.Run run = companyRun(false);
		communityTab();
		Community.until(() -> ShadowDialog.getLatestDialog() != null, 8000);
		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue(offer.isShowing());
		offer.findViewById(R.id.add_run_btn).performClick();
		Intent next = AppRunner.nextStarted(3000);
		// Other screens may start first, so started intents are skipped until the run detail
		// screen appears; if none does, next is null and the test fails on it.
		while (next != null && !RunDetailActivity.class.getName().equals(next.getComponent().getClassName())) {
			next = AppRunner.nextStarted(3000);
		}
		assertEquals(run.id, next.getStringExtra("RunId"));
		// Joining is checked in the store, and the offer must be closed by then.
		assertTrue(run.members.contains(me.uid));
		assertFalse(offer.isShowing());
	}

	@Test
	public void noOfferOnceJoined() throws Exception {
		companyRun(true);
		communityTab();
		// Waits up to 3000 ms for a dialog that must not appear, since ann is already a member.
		Community.until(() -> ShadowDialog.getLatestDialog() != null, 3000);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void clubTabWelcomesOnceThenShowsClubs() throws Exception {
		CommunityData.Club club = new CommunityData.Club();
		club.id = String.valueOf(server.store.community.newId());
		club.manager = Community.other(server.store, "bob").uid;
		club.title = "Lake runners";
		// Only bob belongs to the club, so ann sees it with the prompt to join.
		club.members.add(club.manager);
		server.store.community.clubs.add(club);

		ActivityGroup group = communityTab();
		group.findViewById(R.id.textview_club_activity).performClick();
		Activity page = group.getLocalActivityManager().getCurrentActivity();
		assertEquals(ClubWelcomeActivity.class, page.getClass());
		page.findViewById(R.id.injoin_club_button).performClick();
		page = group.getLocalActivityManager().getCurrentActivity();
		assertEquals(ClubHomeActivity.class, page.getClass());
		AppRunner.idle(2000);
		String shown = AppRunner.visibleText(page);
		assertTrue(shown, shown.contains("Lake runners"));
		// club_please_add is expected because ann belongs to no club.
		assertTrue(shown, shown.contains(page.getString(R.string.club_please_add)));

		// The welcome shows only on the first visit.
		group.findViewById(R.id.textview_my_run).performClick();
		group.findViewById(R.id.textview_club_activity).performClick();
		assertEquals(ClubHomeActivity.class, group.getLocalActivityManager().getCurrentActivity().getClass());
	}
}
