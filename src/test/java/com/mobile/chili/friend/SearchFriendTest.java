/*
 * Exercises the add-friend menu's three ways of finding people: keyword search, people nearby and
 * friends of friends. It seeds accounts, friendships and positions directly in the server's store,
 * and then reads the result rows as text through Friends.rowsShowing. The keyword test follows one
 * person to his profile, sends a friend request with a remark, checks the stored request, and then
 * searches again to see the changed status. Location comes from HomeActivity's static fields, so
 * setUp zeroes them before each test.
 */
package com.mobile.chili.friend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import chili.server.SocialData;
import chili.server.StubServer;
import chili.server.Store;

import com.mobile.chili.AppRunner;
import com.mobile.chili.R;
import com.mobile.chili.home.HomeActivity;
import com.mobile.chili.pulllistview.PullToRefreshListView;
import com.mobile.chili.user.PersonalHomeActivityNew;

/** Finding people from the add-friend menu, and asking one to be a friend. */
@RunWith(RobolectricTestRunner.class)
public class SearchFriendTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		// The chained assignment sets all four static coordinates to 0, so no position from an
		// earlier test is still in place.
		HomeActivity.lat = HomeActivity.lng = HomeActivity.latNetwork = HomeActivity.lngNetWork = 0;
	}

	@After
	public void tearDown() {
		// Only the GPS pair is put back here, because that is the pair
		// peopleNearbyAfterUploadingWhereIAm sets.
		HomeActivity.lat = HomeActivity.lng = 0;
		server.stop();
	}

	/** AddFriendActivity, a click on one of its rows, and the screen that opens. */
	private Activity fromAddFriend(int row) throws Exception {
		Activity add = AppRunner.launch(new Intent(AppRunner.app(), AddFriendActivity.class));
		add.findViewById(row).performClick();
		// The returned activity is the screen that the click started, launched from the intent it
		// was started with.
		return AppRunner.launch(AppRunner.nextStarted(1000));
	}

	private static ListView list(Activity results) {
		// The results sit inside a pull-to-refresh wrapper, and getRefreshableView gives the inner
		// ListView whose rows the tests read.
		return ((PullToRefreshListView) results.findViewById(R.id.pullToRefreshListView_friend)).getRefreshableView();
	}

	@Test
	public void searchByKeywordThenAskToBeFriends() throws Exception {
		Store.Account me = Friends.signIn(server, "Ann");
		Store.Account bob = Friends.account(server, "Bobby Runner");
		Store.Account bo = Friends.account(server, "Bo");
		// Bo is made a friend before the search, so one query shows both a stranger and a friend.
		Friends.befriend(server, me, bo);
		Activity search = fromAddFriend(R.id.textview_search_friend);
		((EditText) search.findViewById(R.id.edittext_search_key)).setText("  bo ");
		search.findViewById(R.id.textview_search).performClick();
		Intent next = AppRunner.nextStarted(1000);
		// The key "  bo " reaches the results screen trimmed to "bo".
		assertEquals("bo", next.getStringExtra(SearchFriendResultActivity.INTENT_KEY_KEWORD));
		Activity results = AppRunner.launch(next);
		ListView list = list(results);
		String rows = Friends.rowsShowing(list, "Bobby Runner", 3000);
		// "bo" matches both Bobby Runner and Bo, and only the non-friend offers "Add to friend".
		assertTrue(rows, rows.contains("Bobby Runner|") && rows.contains("Add to friend") && rows.contains("Bo|"));

		// This counts the newlines before Bobby's name. For "Bo|...\nBobby Runner|...", the prefix
		// "Bo|...\n" splits into two parts, so the row is 2 - 1 = 1. The -1 limit keeps the
		// trailing empty part that makes this count right.
		int row = rows.substring(0, rows.indexOf("Bobby Runner")).split("\n", -1).length - 1;
		list.getAdapter().getView(row, null, list).performClick();
		next = AppRunner.nextStarted(1000);
		assertEquals(bob.uid, next.getStringExtra(PersonalHomeActivityNew.INTENT_KEY_UID));
		// The friend way passed from search results is "1", and the stored request later has to
		// carry the same value.
		assertEquals("1", next.getStringExtra(PersonalHomeActivityNew.INTENT_KEY_FRIENDWAY));
		Activity home = AppRunner.launch(next);
		// The profile loads from the server first, and only then is the add-friend button used.
		AppRunner.idle(1500);
		home.findViewById(R.id.textview_add_friend).performClick();
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) ask.findViewById(R.id.edittext_addfriend_remark)).setText("Ann from the park");
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRunner.idle(1500);
		SocialData.FriendRequest q = server.store.social.requests.get(0);
		// All four fields are compared as arrays, so a failure shows every value side by side.
		assertArrayEquals(new String[] { me.uid, bob.uid, "Ann from the park", "1" }, new String[] { q.from, q.to, q.remark, q.way });

		// searched again, Bob waits for his answer; Bo is a friend already
		results = AppRunner.launch(new Intent(AppRunner.app(), SearchFriendResultActivity.class)
				.putExtra(SearchFriendResultActivity.INTENT_KEY_TYPE, 0).putExtra(SearchFriendResultActivity.INTENT_KEY_KEWORD, "bo"));
		rows = Friends.rowsShowing(list(results), "Bobby Runner", 3000);
		// When the results are reopened directly with type 0 and the same keyword, Bobby shows a
		// pending request and Bo shows a friendship.
		assertTrue(rows, rows.contains("Bobby Runner|1|Waiting for reply|") && rows.contains("Bo|1|My friend|"));
	}

	@Test
	public void peopleNearbyAfterUploadingWhereIAm() throws Exception {
		Store.Account me = Friends.signIn(server, "Ann");
		Store.Account bob = Friends.account(server, "Bob");
		Store.Account cat = Friends.account(server, "Cat");
		// Bob is 0.01 degrees of latitude north of the position Ann reports below, about 1.1 km.
		// Cat is hundreds of kilometres away.
		server.store.social.locations.put(bob.uid, new double[] { 31.2100, 121.4000 });
		server.store.social.locations.put(cat.uid, new double[] { 39.9, 116.4 });
		// With GPS enabled, the nearby screen treats the location as available.
		shadowOf((LocationManager) AppRunner.app().getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// The app reads the phone's position from these static fields.
		HomeActivity.lat = 31.2000;
		HomeActivity.lng = 121.4000;
		Activity results = fromAddFriend(R.id.textview_nearby_people);
		// the screen asks first whether it may use the location
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		String rows = Friends.rowsShowing(list(results), "Bob|", 3000);
		// The upload stores exactly the static coordinates, within 1e-9.
		assertArrayEquals(new double[] { 31.2, 121.4 }, server.store.social.locations.get(me.uid), 1e-9);
		// Bob shows within the near range, and Cat is filtered out by distance.
		assertTrue(rows, rows.contains("Within 1") && !rows.contains("Cat|"));
	}

	@Test
	public void peopleYouMayKnowAreFriendsOfFriends() throws Exception {
		Store.Account me = Friends.signIn(server, "Ann");
		Store.Account bob = Friends.account(server, "Bob");
		Store.Account cat = Friends.account(server, "Cat");
		Friends.account(server, "Dan");
		// This makes the chain Ann–Bob–Cat. Cat is a friend of a friend, Bob is already a friend,
		// and Dan has no link, so only Cat should be suggested.
		Friends.befriend(server, me, bob);
		Friends.befriend(server, bob, cat);
		Activity results = fromAddFriend(R.id.textview_know_people);
		String rows = Friends.rowsShowing(list(results), "Cat|", 3000);
		assertTrue(rows, rows.contains("Cat|") && !rows.contains("Dan|") && !rows.contains("Bob|"));
	}
}
