/*
 * Exercises the friends' feed page of FriendActivityGroup against the stub server. Posts, praises
 * and pictures are put straight into the store, the feed is opened through the tab's button, and
 * each action is checked both on screen and in the store. Rows are rebuilt with the adapter's
 * getView before every tap, so the tap reaches the listeners the adapter sets on a fresh row.
 * Screens the feed starts are caught from AppRunner.nextStarted and launched or built by hand. A
 * comment screen's result is handed back to the group explicitly.
 */
package com.mobile.chili.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import chili.server.CommunityData;
import chili.server.StubServer;
import chili.server.Store;

import com.mobile.chili.AppRunner;
import com.mobile.chili.R;
import com.mobile.chili.community.CommunityCommentListActivity;
import com.mobile.chili.community.DynamicDetailGalleryActivity;
import com.mobile.chili.community.FriendDynamicActivity;
import com.mobile.chili.community.PostDynamicActivity;
import com.mobile.chili.pulllistview.PullToRefreshListView;

/** The friends' feed of the friends tab. */
@RunWith(RobolectricTestRunner.class)
public class FriendFeedTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private CommunityData.Dynamic post(Store.Account author, String text) {
		CommunityData.Dynamic d = new CommunityData.Dynamic();
		d.id = server.store.community.newId();
		d.uid = author.uid;
		d.content = text;
		d.time = System.currentTimeMillis();
		server.store.community.dynamics.add(d);
		return d;
	}

	@Test
	public void readPraiseCollectCommentAndPost() throws Exception {
		Store.Account me = Friends.signIn(server, "Ann");
		Store.Account bob = Friends.account(server, "Bob");
		Store.Account eve = Friends.account(server, "Eve");
		Friends.befriend(server, me, bob);
		CommunityData.Dynamic bobs = post(bob, "Morning run by the lake");
		// Eve is not my friend, so her post must stay out of the feed.
		post(eve, "Not a friend's post");

		ActivityGroup group = Friends.openFriendTab();
		group.findViewById(R.id.textview_friend_activity).performClick();
		Activity feed = Friends.current(group);
		assertTrue(feed instanceof FriendDynamicActivity);
		ListView list = ((PullToRefreshListView) feed.findViewById(R.id.pullToRefreshListView_club_dynamic)).getRefreshableView();
		String rows = Friends.rowsShowing(list, "Morning run", 3000);
		assertTrue(rows, rows.contains("Bob|") && !rows.contains("Not a friend"));

		// praise and collect Bob's post
		list.getAdapter().getView(1, null, list).findViewById(R.id.praise_layout).performClick();
		// Each tap sends a request to the stub server; idling lets it finish before the next tap
		// and before the store is checked.
		AppRunner.idle(1000);
		list.getAdapter().getView(1, null, list).findViewById(R.id.collect_layout).performClick();
		AppRunner.idle(1000);
		assertTrue(bobs.praised.contains(me.uid) && bobs.collected.contains(me.uid));

		// open its comments: the list is started through the group, for a result
		list.getAdapter().getView(1, null, list).findViewById(R.id.comment_layout).performClick();
		// The comment list is started through the group for a result, so only its intent is
		// checked here, carrying Bob's post id.
		Intent comments = AppRunner.nextStarted(1000);
		assertEquals(CommunityCommentListActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals(bobs.id, comments.getIntExtra(CommunityCommentListActivity.DynamicIdString, 0));

		// post: the group's post button, then the feed shows it when the tab shows again
		group.findViewById(R.id.imageview_post_dynamic_friend).performClick();
		Intent posting = AppRunner.nextStarted(1000);
		// A post started from the friends tab is expected to carry type 1.
		assertEquals(1, posting.getIntExtra(PostDynamicActivity.INTENT_KEY_TYPE, 0));
		Activity poster = AppRunner.launch(posting);
		((EditText) poster.findViewById(R.id.edittext_content)).setText("Ten thousand steps today");
		// typing takes a while: the app ignores a second tap within 0.8 s of the first
		Thread.sleep(900);
		poster.findViewById(R.id.textview_post).performClick();
		AppRunner.idle(1500);
		assertTrue(poster.isFinishing());
		// The store already held Bob's and Eve's posts at indexes 0 and 1, so the new one is at 2.
		assertEquals("Ten thousand steps today", server.store.community.dynamics.get(2).content);
		// Pausing and resuming the main screen is how the tab showing again reaches the feed,
		// which then reloads. The new post must come above Bob's older one.
		Friends.main.pause().resume();
		rows = Friends.rowsShowing(list, "Ten thousand steps", 3000);
		assertTrue(rows, rows.indexOf("Ten thousand steps") < rows.indexOf("Morning run"));
	}

	@Test
	public void commentsPicturesOwnPostDeletePraiseOnce() throws Exception {
		Store.Account me = Friends.signIn(server, "Ann");
		Store.Account bob = Friends.account(server, "Bob");
		Friends.befriend(server, me, bob);
		CommunityData.Dynamic bobs = post(bob, "Hill walk");
		bobs.praised.add(me.uid);
		for (String name : new String[] { "hill1.jpg", "hill2.jpg" }) {
			// Each picture name is backed by a one-byte file in the server's store.
			server.store.files.put(name, new byte[] { 1 });
			bobs.pictures.add(name);
		}
		CommunityData.Dynamic mine = post(me, "My own note");

		ActivityGroup group = Friends.openFriendTab();
		group.findViewById(R.id.textview_friend_activity).performClick();
		Activity feed = Friends.current(group);
		ListView list = ((PullToRefreshListView) feed.findViewById(R.id.pullToRefreshListView_club_dynamic)).getRefreshableView();
		// Here position 1 holds my newer post and position 2 holds Bob's, as the taps below rely
		// on.
		Friends.rowsShowing(list, "Hill walk", 3000);

		// a second praise is refused on the phone
		list.getAdapter().getView(2, null, list).findViewById(R.id.praise_layout).performClick();
		AppRunner.idle(500);
		assertEquals(feed.getString(R.string.error_code_message_0315), ShadowToast.getTextOfLatestToast());
		// The refusal happens on the phone, so the store still holds only my first praise.
		assertEquals(1, bobs.praised.size());

		// a comment written on Bob's post comes back as the row's count
		list.getAdapter().getView(2, null, list).findViewById(R.id.comment_layout).performClick();
		Intent opened = AppRunner.nextStarted(1000);
		// The group would start this screen itself; the test builds it from the captured intent
		// and runs it through setup.
		ActivityController<CommunityCommentListActivity> comments = Robolectric.buildActivity(CommunityCommentListActivity.class, opened).setup();
		AppRunner.idle(1000);
		// its pictures open full screen at the one tapped
		((ViewGroup) comments.get().findViewById(R.id.linearlayout_pic)).getChildAt(1).performClick();
		// Tapping the picture at child index 1 must pass "1" as the num extra and open a gallery
		// holding both pictures.
		Intent gallery = AppRunner.nextStarted(1000);
		assertEquals(DynamicDetailGalleryActivity.class.getName(), gallery.getComponent().getClassName());
		assertEquals("1", gallery.getStringExtra("num"));
		Activity pictures = AppRunner.launch(gallery);
		assertEquals(2, ((AdapterView<?>) pictures.findViewById(R.id.gallery)).getAdapter().getCount());
		((EditText) comments.get().findViewById(R.id.edittext_comment)).setText("Nice one");
		comments.get().findViewById(R.id.textview_send).performClick();
		AppRunner.idle(1500);
		// The comment reached the server: Bob's post now has exactly one comment.
		assertEquals(1, bobs.comments.size());
		// Back finishes the comment screen with a result. The test then delivers that result to
		// the group against the original intent, as Android would, and the feed updates the row's
		// count to 1.
		comments.get().onBackPressed();
		((ShadowActivity) Shadow.extract(group)).receiveResult(opened, Activity.RESULT_OK,
				((ShadowActivity) Shadow.extract(comments.get())).getResultIntent());
		AppRunner.idle(500);
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("1", ((TextView) row.findViewById(R.id.user_comment_values)).getText().toString());

		// my own post: a long press offers to delete it
		list.getAdapter().getView(1, null, list).performLongClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The confirmed delete removes my post from the store, so the lookup by its id returns
		// null and the reread list no longer shows it.
		AppRunner.idle(1500);
		assertTrue(server.store.community.dynamic(String.valueOf(mine.id)) == null);
		String rows = Friends.rows(list);
		assertTrue(rows, !rows.contains("My own note") && rows.contains("Hill walk"));
	}
}
