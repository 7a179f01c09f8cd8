/*
 * Drives the boards reached from the friends ranking's sort menu. fromRankingMenu opens the
 * friends tab, picks a menu row by position and launches the screen that row starts. Each test
 * then reads the board's list through Friends.rowsShowing. Steps and locations are written
 * straight into the stub server's store beforehand. The HomeActivity coordinates are static, so
 * setUp zeroes them and the fun ranking test sets its own position before the board reads it.
 */
package com.mobile.chili.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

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
import org.robolectric.util.ReflectionHelpers;

import chili.server.StubServer;
import chili.server.Store;

import com.mobile.chili.AppRunner;
import com.mobile.chili.R;
import com.mobile.chili.home.HomeActivity;
import com.mobile.chili.pulllistview.PullToRefreshListView;

/** The hero board and the fun rankings, from the friends ranking's menu. */
@RunWith(RobolectricTestRunner.class)
public class BoardsTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		// Static fields outlive a single test in the same process, so any position an earlier test
		// left behind is cleared before a board can read it.
		HomeActivity.lat = HomeActivity.lng = HomeActivity.latNetwork = HomeActivity.lngNetWork = 0;
	}

	@After
	public void tearDown() {
		HomeActivity.lat = HomeActivity.lng = 0;
		server.stop();
	}

	private static String daysAgo(int n) {
		// The store's step maps are keyed by days in this format. The long literal keeps n days of
		// milliseconds from overflowing int: n = 3 gives 259,200,000 ms before now.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(System.currentTimeMillis() - n * 86400000L);
	}

	/** The screen that a row of the friends ranking's sort menu opens. */
	private Activity fromRankingMenu(int position) throws Exception {
		FriendActivity ranking = (FriendActivity) Friends.current(Friends.openFriendTab());
		ranking.findViewById(R.id.textview_sort).performClick();
		// The menu list is a private field of FriendActivity, so it is reached by reflection.
		ListView menu = ReflectionHelpers.getField(ranking, "mListViewSort");
		menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
		// The chosen menu row starts a separate activity, so the test takes its intent and
		// launches it itself.
		Activity board = AppRunner.launch(AppRunner.nextStarted(1000));
		// a moment passes before the user reads the board
		AppRunner.idle(1500);
		return board;
	}

	@Test
	public void heroBoardOfTodayThenBestDays() throws Exception {
		Store.Account me = Friends.signIn(server, "Ann");
		Store.Account bob = Friends.account(server, "Bob");
		Store.Account cat = Friends.account(server, "Cat");
		Friends.befriend(server, me, bob);
		Friends.befriend(server, me, cat);
		server.store.stepsOf(bob.uid).put(daysAgo(0), 8000);
		server.store.stepsOf(cat.uid).put(daysAgo(0), 100);
		server.store.stepsOf(cat.uid).put(daysAgo(3), 25000);
		server.store.stepsOf(me.uid).put(daysAgo(0), 3000);

		Activity hero = fromRankingMenu(6);
		assertTrue(hero instanceof FriendHeroListActivity);
		ListView list = ((PullToRefreshListView) hero.findViewById(R.id.pullToRefreshListView_friend_hero_rank)).getRefreshableView();
		// Today's steps put Bob (8,000) ahead of Cat (100). The '|' after a name matches a whole
		// field of a row as Friends.rows writes it.
		String rows = Friends.rowsShowing(list, "Bob|", 3000);
		assertTrue(rows, rows.indexOf("Bob|") < rows.indexOf("Cat|") && rows.contains("8,000"));

		// After the switch, the expected order follows Cat's 25,000 from three days ago rather
		// than today's counts, so Cat must now lead Bob.
		hero.findViewById(R.id.best_hero_list_textview).performClick();
		AppRunner.idle(1500);
		rows = Friends.rowsShowing(list, "25,000", 3000);
		assertTrue(rows, rows.indexOf("Cat|") < rows.indexOf("Bob|") && rows.contains("25,000"));

		// the best weeks, each from its Monday to its Sunday
		hero.findViewById(R.id.best_hero_list_textview).performClick();
		// A further tap shows the choices as a popup window whose content is a list; position 1 of
		// it is taken as the best weeks.
		ListView bests = (ListView) shadowOf(AppRunner.app()).getLatestPopupWindow().getContentView();
		bests.performItemClick(bests.getAdapter().getView(1, null, bests), 1, 1);
		// The expected week is the one holding Cat's best day. Start three days back, step back to
		// the Monday, then add six days for the Sunday. If three days ago was a Wednesday, the
		// Monday is two days earlier.
		Calendar week = Calendar.getInstance();
		week.add(Calendar.DAY_OF_MONTH, -3);
		while (week.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
			week.add(Calendar.DAY_OF_MONTH, -1);
		}
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		String monday = day.format(week.getTime());
		week.add(Calendar.DAY_OF_MONTH, 6);
		// The two dates are joined by the single character the board puts between them.
		String range = monday + "\u5230" + day.format(week.getTime());
		rows = Friends.rowsShowing(list, range, 3000);
		assertTrue(rows, rows.contains(range));
	}

	@Test
	public void funRankingNearbyThenByLevel() throws Exception {
		Store.Account me = Friends.signIn(server, "Ann");
		Store.Account bob = Friends.account(server, "Bob");
		Store.Account cat = Friends.account(server, "Cat");
		server.store.social.locations.put(bob.uid, new double[] { 31.21, 121.40 });
		server.store.social.locations.put(cat.uid, new double[] { 39.9, 116.4 });
		server.store.stepsOf(bob.uid).put(daysAgo(1), 9000);
		server.store.stepsOf(cat.uid).put(daysAgo(1), 12000);
		HomeActivity.lat = 31.20;
		HomeActivity.lng = 121.40;
		// The shadowed location manager is told GPS is on, so the board has a provider it can use.
		shadowOf((LocationManager) AppRunner.app().getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, true);

		Activity fun = fromRankingMenu(5);
		assertTrue(fun instanceof FriendInterestListActivity);
		ListView list = ((PullToRefreshListView) fun.findViewById(R.id.pullToRefreshListView_funny_friend)).getRefreshableView();
		// nearby (within 5 km) first, once I let it use where I am, which it uploads
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		String rows = Friends.rowsShowing(list, "Bob|", 3000);
		assertTrue(rows, rows.contains("9,000") && !rows.contains("Cat|"));
		// The confirmed position has been uploaded: the store now holds my latitude, 31.20, to
		// within 1e-9.
		assertEquals(31.20, server.store.social.locations.get(me.uid)[0], 1e-9);

		// Sorting by level lifts the nearby limit, since Cat, far away, is now expected and above
		// Bob.
		fun.findViewById(R.id.level_sort).performClick();
		rows = Friends.rowsShowing(list, "Cat|", 3000);
		assertTrue(rows, rows.indexOf("Cat|") < rows.indexOf("Bob|"));
	}
}
