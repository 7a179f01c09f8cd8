/*
 * Checks the friends tab's ranking page, FriendActivity: the day ranking and its previous-day
 * button, plus the week, weight-loss and circle rankings picked from its sort menu. It also covers
 * the circle editor the circle ranking opens. Data is written straight into the stub server's
 * store, keyed by day strings. The tab is then opened and its list read through
 * Friends.rowsShowing, which waits until the expected text appears.
 */
package com.mobile.chili.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import java.util.Arrays;
import java.util.HashSet;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import chili.server.StubServer;
import chili.server.Store;

import com.mobile.chili.AppRunner;
import com.mobile.chili.R;
import com.mobile.chili.pulllistview.PullToRefreshListView;

/** The friends' rankings of the friends tab. */
@RunWith(RobolectricTestRunner.class)
public class FriendRankingTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static String day(long ms) {
		// Store days are keyed in this format; Locale.US keeps the digits ASCII whatever the
		// device locale.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(ms);
	}

	@Test
	public void dayRankingOfTodayThenYesterday() throws Exception {
		Store.Account me = Friends.signIn(server, "Ann");
		Store.Account bob = Friends.account(server, "Bob");
		Friends.befriend(server, me, bob);
		String today = day(System.currentTimeMillis());
		// Yesterday's key is the date 24 hours before now.
		String yesterday = day(System.currentTimeMillis() - 86400000L);
		server.store.stepsOf(me.uid).put(today, 5000);
		server.store.stepsOf(bob.uid).put(today, 8000);
		server.store.stepsOf(me.uid).put(yesterday, 9100);
		server.store.stepsOf(bob.uid).put(yesterday, 3200);

		ActivityGroup group = Friends.openFriendTab();
		FriendActivity ranking = (FriendActivity) Friends.current(group);
		ListView list = ((PullToRefreshListView) ranking.findViewById(R.id.pullToRefreshListView_friend)).getRefreshableView();
		// A row starts with the rank and the name and ends with the steps, grouped with commas,
		// fields joined by '|'. The leading newline makes the match begin a row, so a rank of 11
		// could not satisfy it.
		String rows = Friends.rowsShowing(list, "\n1|Bob|2|8,000", 3000);
		assertTrue(rows, rows.contains("\n1|Bob|2|8,000") && rows.contains("\n2|Me|2|5,000"));

		ranking.findViewById(R.id.btnPreDay).performClick();
		rows = Friends.rowsShowing(list, "\n1|Me|2|9,100", 3000);
		assertTrue(rows, rows.contains("\n1|Me|2|9,100") && rows.contains("\n2|Bob|2|3,200"));

		// the week ranking: a friend's row reads "Daily average steps: N", one colon
		pickSort(ranking, 1);
		rows = Friends.rowsShowing(list, "Daily average steps|", 3000);
		// (?s) lets . cross lines. The pattern needs a Bob row in which the label, the colon with
		// its space and the digits are separate fields, with the digits ending the row.
		assertTrue(rows, rows.matches("(?s).*\\|Bob\\|.*\\|Daily average steps\\|: \\|[0-9]+\\|\n.*"));
	}

	/** Picks a row of the ranking's sort menu (the popup under textview_sort). */
	private static void pickSort(FriendActivity ranking, int position) {
		ranking.findViewById(R.id.textview_sort).performClick();
		ListView menu = ReflectionHelpers.getField(ranking, "mListViewSort");
		// performItemClick with a view from getView runs the menu's item listener for that
		// position, as a tap would.
		menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
	}

	@Test
	public void weightLossRankingOfThisMonth() throws Exception {
		Store.Account me = Friends.signIn(server, "Ann");
		Store.Account bob = Friends.account(server, "Bob");
		Friends.befriend(server, me, bob);
		String before = day(System.currentTimeMillis() - 40 * 86400000L), today = day(System.currentTimeMillis());
		server.store.social.weightOf(me.uid).put(before, 90.0);
		server.store.social.weightOf(me.uid).put(today, 89.1);
		server.store.social.weightOf(bob.uid).put(before, 80.0);
		server.store.social.weightOf(bob.uid).put(today, 76.0);

		FriendActivity ranking = (FriendActivity) Friends.current(Friends.openFriendTab());
		ListView list = ((PullToRefreshListView) ranking.findViewById(R.id.pullToRefreshListView_friend)).getRefreshableView();
		// Waits for the default ranking to load before the sort is changed.
		Friends.rowsShowing(list, "\n1|", 3000);
		// Menu position 3 selects weight loss. Bob's drop from 80.0 to 76.0 is larger than mine
		// from 90.0 to 89.1, so he is expected first.
		pickSort(ranking, 3);
		String rows = Friends.rowsShowing(list, "5.0", 3000);
		assertTrue(rows, rows.indexOf("Bob|") < rows.indexOf("Me|") && rows.contains("5.0") && rows.contains("1.0"));
		// last month's title reads "2026/11 Weight loss"
		ranking.findViewById(R.id.btnPreDay).performClick();
		Calendar month = Calendar.getInstance();
		// The expected title is last month in yyyy/M form, without a leading zero, followed by the
		// label.
		month.add(Calendar.MONTH, -1);
		assertEquals(new SimpleDateFormat("yyyy/M", Locale.US).format(month.getTime()) + " Weight loss",
				((TextView) ranking.findViewById(R.id.textview_sort)).getText().toString());
	}

	@Test
	public void chooseMyCircleThenItsRanking() throws Exception {
		Store.Account me = Friends.signIn(server, "Ann");
		Store.Account bob = Friends.account(server, "Bob");
		Store.Account cat = Friends.account(server, "Cat");
		Friends.befriend(server, me, bob);
		Friends.befriend(server, me, cat);
		String today = day(System.currentTimeMillis());
		server.store.stepsOf(bob.uid).put(today, 7000);
		server.store.stepsOf(cat.uid).put(today, 6000);
		server.store.stepsOf(me.uid).put(today, 2000);

		FriendActivity ranking = (FriendActivity) Friends.current(Friends.openFriendTab());
		ListView list = ((PullToRefreshListView) ranking.findViewById(R.id.pullToRefreshListView_friend)).getRefreshableView();
		Friends.rowsShowing(list, "\n1|", 3000);
		pickSort(ranking, 4);
		AppRunner.idle(1500);
		// no circle yet: the screen offers to make one
		ranking.findViewById(R.id.btn_add_my_group).performClick();
		Intent next = AppRunner.nextStarted(1000);
		assertEquals(EditMyGroupActivity.class.getName(), next.getComponent().getClassName());
		Activity edit = AppRunner.launch(next);
		ListView friends = ((PullToRefreshListView) edit.findViewById(R.id.runPeopleView)).getRefreshableView();
		String rows = Friends.rowsShowing(friends, "Cat", 3000);
		// Rows are scanned for the one named Bob, and only its check mark is tapped; rows without
		// a nickname view are skipped.
		for (int i = 0; i < friends.getAdapter().getCount(); i++) {
			View row = friends.getAdapter().getView(i, null, friends);
			TextView name = row.findViewById(R.id.textview_item_nickname);
			if (name != null && "Bob".contentEquals(name.getText())) {
				row.findViewById(R.id.image_item_checked).performClick();
			}
		}
		edit.findViewById(R.id.info_save).performClick();
		AppRunner.idle(1500);
		// Saving stores the circle on the server with me included beside the one friend checked,
		// and closes the editor.
		assertEquals(new HashSet<String>(Arrays.asList(me.uid, bob.uid)), server.store.social.groupOf(me.uid));
		assertTrue(edit.isFinishing());
		// the ranking switches to the circle when the edit finishes
		rows = Friends.rowsShowing(list, "Bob|", 3000);
		assertTrue(rows, rows.contains("Bob|") && rows.contains("7,000") && !rows.contains("Cat|"));
	}
}
