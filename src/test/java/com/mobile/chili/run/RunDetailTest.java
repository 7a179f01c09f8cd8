/*
 * Drives the run detail screen against a local stub server. Set-up makes two server accounts and
 * signs Ann in on the phone, and each test builds a run in the server store before opening the
 * screen through open. The list's first adapter item after its header views is the run's header
 * row, which holds the join button, the award note, the user's own rank and the search link;
 * member rows follow it. Tests click views in that header, then wait with SignIn.idleUntil until
 * the store or the view changes.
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
import android.view.View;
import android.widget.EditText;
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

/** A run's page: join and leave, its ranking by steps and a search in it. */
@RunWith(RobolectricTestRunner.class)
public class RunDetailTest {

	/**
	 * Rebuilt for each test, so runs and accounts never carry over between tests.
	 */
	private StubServer server;
	/**
	 * me is the account signed in on the phone; bob creates the runs, so he is always a member of
	 * them.
	 */
	private Store.Account me, bob;

	@Before
	public void setUp() throws Exception {
		// The server must be running before SignIn.asUser, which re-reads the server address.
		server = StubServer.start();
		me = SignIn.account(server.store, "Ann");
		bob = SignIn.account(server.store, "Bob");
		SignIn.asUser(me, "1");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private Activity open(CommunityData.Run run) throws Exception {
		final Activity detail = AppRunner.launch(new Intent(AppRunner.app(), RunDetailActivity.class).putExtra("RunId", run.id));
		// Waits until the adapter holds at least two items beyond its header views (the header row
		// and at least one member row); with one header view the count must reach 3. On timeout
		// this returns quietly and the assertions that follow fail.
		SignIn.idleUntil(() -> list(detail).getAdapter().getCount() > list(detail).getHeaderViewsCount() + 1);
		return detail;
	}

	private ListView list(Activity detail) {
		return ((PullToRefreshListView) detail.findViewById(R.id.seach_result_PullListView)).getRefreshableView();
	}

	/** The header row as the list shows it. */
	private View header(Activity detail) {
		ListView list = list(detail);
		// A null convertView makes the adapter build a fresh view, so it reflects the data after
		// the latest reload and not an old recycled row.
		return list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
	}

	private String buttonText(Activity detail) {
		return ((TextView) header(detail).findViewById(R.id.run_add)).getText().toString();
	}

	@Test
	public void joinThenLeaveARunOpenForSignUp() throws Exception {
		// Starts two days from today and lasts seven days, so the run is still open for sign-up
		// when the test opens it.
		CommunityData.Run run = SignIn.run(server.store, bob, "Lake loop", 2, 7);
		final Activity detail = open(run);
		TextView add = (TextView) header(detail).findViewById(R.id.run_add);
		assertEquals(detail.getString(R.string.run_now_add), add.getText().toString());
		// a new (level 1) runner is told the run's award is not for his level
		TextView award = (TextView) header(detail).findViewById(R.id.run_praise_url);
		assertEquals(detail.getString(R.string.run_no_support_award), award.getText().toString());
		add.performClick();
		SignIn.idleUntil(() -> buttonText(detail).equals(detail.getString(R.string.run_exit)));
		// run.members is the store's live list, so a join handled by the server shows up here
		// without fetching anything.
		assertTrue(run.members.contains(me.uid));
		assertEquals(detail.getString(R.string.run_add_success), ShadowToast.getTextOfLatestToast());
		// Looks the button up again because the header may have been rebuilt after the reload.
		add = (TextView) header(detail).findViewById(R.id.run_add);
		assertEquals(detail.getString(R.string.run_exit), add.getText().toString());
		AppRunner.idle(1000);
		Thread.sleep(850); // a second tap within 800 ms (real time) counts as a double tap
		add.performClick();
		SignIn.idleUntil(() -> buttonText(detail).equals(detail.getString(R.string.run_now_add)));
		assertFalse(run.members.contains(me.uid));
		assertEquals(detail.getString(R.string.run_exit_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rankingFollowsStepsAndSearchFindsAMember() throws Exception {
		// Starting one day ago makes the run already under way, so today's steps count toward its
		// ranking.
		CommunityData.Run run = SignIn.run(server.store, bob, "Hill climb", -1, 7);
		run.members.add(me.uid);
		// Steps are keyed by day as yyyy-MM-dd; Locale.US keeps the digits ASCII so the key
		// matches the one the server looks up.
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
		server.store.stepsOf(me.uid).put(today, 5000);
		server.store.stepsOf(bob.uid).put(today, 8000);
		Activity detail = open(run);
		String rows = SignIn.rows(list(detail));
		// Bob's 8000 steps beat Ann's 5000, so Bob is rank 1 and Ann, shown under the R.string.me
		// label, is rank 2; each field is followed by '|'.
		assertTrue(rows, rows.contains("1|Bob|") && rows.contains("2|" + detail.getString(R.string.me) + "|"));
		// Bob's name must appear before Ann's count, which is shown with a grouping comma.
		assertTrue(rows, rows.indexOf("Bob") < rows.indexOf("5,000"));
		TextView myRank = (TextView) header(detail).findViewById(R.id.run_my_rank);
		assertEquals(String.format(detail.getString(R.string.run_my_rank), "2"), myRank.getText().toString());
		// search in the ranking
		header(detail).findViewById(R.id.textview_seach_friend).performClick();
		// The search screen is not opened by itself: the test takes the Intent the app started and
		// launches it.
		Intent next = AppRunner.nextStarted(500);
		Activity search = AppRunner.launch(next);
		((EditText) search.findViewById(R.id.edittext_search_key)).setText("bo");
		search.findViewById(R.id.textview_search).performClick();
		Activity found = AppRunner.launch(AppRunner.nextStarted(500));
		final ListView result = (ListView) found.findViewById(R.id.listview_rank_result);
		SignIn.idleUntil(() -> result.getAdapter().getCount() > 0);
		rows = SignIn.rows(result);
		// The first row of the result keeps Bob's rank from the full ranking, 1, rather than a
		// rank counted within the search result.
		assertEquals("1|Bob|", rows.substring(0, 6));
		// "bo" does not match Ann, so her row is absent.
		assertFalse(rows, rows.contains(detail.getString(R.string.me)));
	}
}
