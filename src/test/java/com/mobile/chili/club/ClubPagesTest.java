/*
 * Drives the club pages against a started server with one signed-in account and two others. club
 * builds a club record with a fixed title, label, text and code. post adds feed entries. rows and
 * texts flatten list rows into bar-separated text from their visible text views, so assertions can
 * match on strings. Tests open a club page as an activity group through ClubTest.clubPage, switch
 * tabs by their buttons and fetch the tab's activity by its local id. They then act and use
 * Community.until to wait for the server's records or the lists to change.
 */
package com.mobile.chili.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import chili.server.CommunityData;
import chili.server.StubServer;
import chili.server.Store;

import com.mobile.chili.AppRunner;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.community.Community;
import com.mobile.chili.pulllistview.PullToRefreshGridView;

/** A club's ranking and feed, messages with the manager, members, quitting, club info. */
@RunWith(RobolectricTestRunner.class)
public class ClubPagesTest {

	private StubServer server;
	private Store.Account me;
	private Store.Account bob;
	private Store.Account cat;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		me = Community.signIn(server.store, "ann");
		bob = Community.other(server.store, "bob");
		cat = Community.other(server.store, "cat");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * The manager is added to the members first, then the given members in order; the id comes
	 * from the server's counter.
	 */
	private CommunityData.Club club(Store.Account manager, Store.Account... members) {
		CommunityData.Club c = new CommunityData.Club();
		c.id = String.valueOf(server.store.community.newId());
		c.manager = manager.uid;
		c.title = "Lake runners";
		c.label = "Run";
		c.content = "We run around the lake";
		c.code = "123456";
		c.members.add(manager.uid);
		for (Store.Account a : members) {
			c.members.add(a.uid);
		}
		server.store.community.clubs.add(c);
		return c;
	}

	/** The text of every row of a list, rows separated by new lines. */
	private static String rows(android.widget.AbsListView list, int headers) {
		StringBuilder sb = new StringBuilder();
		// Starts after the given number of header rows; with no adapter set the loop does not run
		// and the result is empty. Null row views are skipped.
		for (int i = headers; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row != null) {
				texts(row, sb);
				sb.append('\n');
			}
		}
		return sb.toString();
	}

	private static void texts(View v, StringBuilder sb) {
		// Walks the view tree depth first and appends each visible text view's text followed by a
		// bar. Hidden text views are left out, but the children of a hidden group are still
		// visited.
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
			sb.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				texts(((android.view.ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	@Test
	public void rankingByTodaysSteps() throws Exception {
		// Steps are stored under today's date in the default format, so the ranking counts them as
		// today's.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		server.store.stepsOf(me.uid).put(today, 4000);
		server.store.stepsOf(bob.uid).put(today, 9000);
		server.store.stepsOf(cat.uid).put(today, 6500);
		CommunityData.Club c = club(bob, me, cat);
		ActivityGroup page = ClubTest.clubPage(c, "1", "0");
		page.findViewById(R.id.rank_textview).performClick();
		Activity rank = page.getLocalActivityManager().getActivity("two");
		ListView list = ClubTest.list(rank, R.id.pullToRefreshListView_club_friend);
		Community.until(() -> rows(list, list.getHeaderViewsCount()).contains("cat"), 8000);
		String shown = rows(list, list.getHeaderViewsCount());
		// Row 0 also carries my own rank; then the members, most steps first.
		assertTrue(shown, shown.startsWith("3|"));
		// Expected order is 9,000, 6,500, then 4,000. lastIndexOf picks the user's own member row,
		// since the first row carrying the user's rank may show 4,000 as well.
		assertTrue(shown, shown.indexOf("bob|9,000") < shown.indexOf("cat|6,500") && shown.indexOf("cat|6,500") < shown.lastIndexOf("4,000"));
	}

	private CommunityData.Dynamic post(Store.Account author, String text) {
		// Posts by any account go into the store; the feed shows only members' posts, so the post
		// by cat, who is not a member, is left out of the count below.
		CommunityData.Dynamic d = new CommunityData.Dynamic();
		d.id = server.store.community.newId();
		d.uid = author.uid;
		d.content = text;
		d.time = System.currentTimeMillis();
		server.store.community.dynamics.add(d);
		return d;
	}

	/** The row of the feed that shows the text. */
	private static View rowWith(ListView list, String text) {
		// Matches rows by their flattened text and fails the test when no row shows the text.
		for (int i = 0; i < Community.count(list); i++) {
			StringBuilder sb = new StringBuilder();
			View row = Community.row(list, i);
			texts(row, sb);
			if (sb.toString().contains(text)) {
				return row;
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	@Test
	public void clubFeedLikeCollectCommentDelete() throws Exception {
		CommunityData.Club c = club(bob, me);
		CommunityData.Dynamic bobs = post(bob, "Lake at dawn");
		CommunityData.Dynamic mine = post(me, "My first 5 km");
		post(cat, "Not a member");
		ActivityGroup page = ClubTest.clubPage(c, "1", "0");
		page.findViewById(R.id.activity_textview).performClick();
		Activity feed = page.getLocalActivityManager().getActivity("three");
		ListView list = Community.rows(ClubTest.list(feed, R.id.pullToRefreshListView_club_dynamic), 2);
		// Two rows: the manager's post and the user's; the non-member's post is not listed.
		assertEquals(2, Community.count(list));
		rowWith(list, "Lake at dawn").findViewById(R.id.praise_layout).performClick();
		// Waits for the server's record of each tap before the next tap is made.
		Community.until(() -> bobs.praised.contains(me.uid), 8000);
		rowWith(list, "Lake at dawn").findViewById(R.id.collect_layout).performClick();
		Community.until(() -> bobs.collected.contains(me.uid), 8000);
		assertTrue(bobs.praised.contains(me.uid) && bobs.collected.contains(me.uid));
		rowWith(list, "Lake at dawn").findViewById(R.id.comment_layout).performClick();
		Intent commentsIntent = AppRunner.nextStarted(1000);
		// The comment screen gets the post id as an int extra; -1 marks it missing.
		assertEquals(bobs.id, commentsIntent.getIntExtra(com.mobile.chili.community.CommunityCommentListActivity.DynamicIdString, -1));
		Activity comments = AppRunner.launch(commentsIntent);
		((EditText) comments.findViewById(R.id.edittext_comment)).setText("Beautiful");
		Community.tapAgain(comments.findViewById(R.id.textview_send));
		Community.until(() -> bobs.comments.size() == 1, 8000);
		assertEquals("Beautiful", bobs.comments.get(0).content);

		// A long press on the user's own post asks to delete it; confirming removes it from the
		// server and then from the list, which drops to one row.
		rowWith(list, "My first 5 km").performLongClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Community.until(() -> !server.store.community.dynamics.contains(mine), 8000);
		assertFalse(server.store.community.dynamics.contains(mine));
		Community.until(() -> Community.count(list) == 1, 8000);
		assertEquals(1, Community.count(list));
	}

	@Test
	public void managerReadsAndAnswersMemberMessageAndSeesHisStress() throws Exception {
		CommunityData.Club c = club(me, bob);
		// With health on, the manager can see a member's stress. Sleep is stored in minutes, so
		// five hours is 300.
		c.health = true;
		server.store.sleepOf(bob.uid).put(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), 5 * 60);
		// A message from the member to the manager, which opening the talk screen marks as read on
		// the server.
		CommunityData.Talk t = new CommunityData.Talk();
		t.from = bob.uid;
		t.to = me.uid;
		t.content = "Can I bring a friend?";
		t.time = System.currentTimeMillis();
		c.talks.add(t);
		ActivityGroup page = ClubTest.clubPage(c, "1", "1");
		// Waits until the club page shows its title before using its buttons.
		Community.until(() -> AppRunner.visibleText(page).contains("Lake runners"), 8000);
		page.findViewById(R.id.tvMessage).performClick();
		Intent inboxIntent = AppRunner.nextStarted(1000);
		assertEquals(ClubMessageActivity.class.getName(), inboxIntent.getComponent().getClassName());
		Activity inbox = AppRunner.launch(inboxIntent);
		ListView list = Community.rows(ClubTest.list(inbox, R.id.pullToRefreshListView_club), 1);
		String shown = rows(list, list.getHeaderViewsCount());
		assertTrue(shown, shown.contains("bob") && shown.contains("Can I bring a friend?"));
		int pos = list.getHeaderViewsCount();
		// The first row after the headers is the member's message; clicking it starts the talk
		// screen.
		list.performItemClick(Community.row(list, 0), pos, pos);
		Activity talk = AppRunner.launch(AppRunner.nextStarted(1000));
		ListView talkList = Community.rows(ClubTest.list(talk, R.id.comment_list), 1);
		Community.until(() -> t.read, 8000);
		assertTrue(t.read);
		((EditText) talk.findViewById(R.id.comments_value)).setText("Sure, bring them");
		Community.tapAgain(talk.findViewById(R.id.btn_send));
		Community.until(() -> c.talks.size() == 2, 8000);
		// The reply is appended after the member's message and runs from the manager to the
		// member.
		CommunityData.Talk answer = c.talks.get(1);
		assertEquals(me.uid, answer.from);
		assertEquals(bob.uid, answer.to);
		assertEquals("Sure, bring them", answer.content);
		Community.until(() -> rows(talkList, talkList.getHeaderViewsCount()).contains("Sure, bring them"), 8000);

		// Five hours' sleep is stress of level three.
		Community.row(talkList, 0).findViewById(R.id.tvManage).performClick();
		// The stress dialog may not be up at once, so the test waits until the newest dialog is
		// showing.
		Community.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 8000);
		Dialog stress = ShadowDialog.getLatestDialog();
		assertEquals(talk.getString(R.string.club_li_result_press),
				((TextView) stress.findViewById(R.id.tvHealthResult)).getText().toString());
		assertEquals(String.format(talk.getString(R.string.club_li_result_press_number), "3"),
				((TextView) stress.findViewById(R.id.tvHealthLevel)).getText().toString());
	}

	@Test
	public void managerRemovesMemberAndEditsInfo() throws Exception {
		CommunityData.Club c = club(me, bob, cat);
		ActivityGroup page = ClubTest.clubPage(c, "1", "1");
		Community.until(() -> AppRunner.visibleText(page).contains("Lake runners"), 8000);
		page.findViewById(R.id.imageview_publish_thread).performClick();
		Activity members = AppRunner.launch(AppRunner.nextStarted(1000));
		GridView grid = ((PullToRefreshGridView) members.findViewById(R.id.member_pullToRefreshGridView)).getRefreshableView();
		// Three cells are expected: the manager and the two members.
		Community.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3, 8000);
		assertTrue(rows(grid, 0), rows(grid, 0).contains("cat"));
		// The menu's delete entry has to be chosen before a member's delete control is tapped.
		members.findViewById(R.id.imageview_right).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.delete_club_button).performClick();
		View bobRow = null;
		// Finds the cell with bob's text. If none matches, bobRow stays null and the click below
		// fails the test.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View row = grid.getAdapter().getView(i, null, grid);
			StringBuilder sb = new StringBuilder();
			texts(row, sb);
			if (sb.toString().contains("bob")) {
				bobRow = row;
			}
		}
		bobRow.findViewById(R.id.ivDelete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Community.until(() -> !c.members.contains(bob.uid), 8000);
		assertFalse(c.members.contains(bob.uid));
		assertTrue(c.members.contains(cat.uid));

		// The same menu's edit entry opens the club info editor, which is ready once it shows the
		// club code.
		members.findViewById(R.id.imageview_right).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.edit_club_button).performClick();
		Activity edit = AppRunner.launch(AppRunner.nextStarted(1000));
		Community.until(() -> ((TextView) edit.findViewById(R.id.tvClubCode)).getText().toString().contains("123456"), 8000);
		((EditText) edit.findViewById(R.id.etInfo)).setText("We also swim");
		Community.tapAgain(edit.findViewById(R.id.tvEdit));
		Community.until(() -> "We also swim".equals(c.content), 8000);
		assertEquals("We also swim", c.content);
	}

	@Test
	public void memberQuitsButManagerCannotRemoveHimself() throws Exception {
		// bob manages and the signed-in user is a plain member, so the members screen opens with
		// manager "0" and offers to quit.
		CommunityData.Club c = club(bob, me);
		Intent intent = new Intent(AppRunner.app(), MembersListActivity.class).putExtra("join", "1")
				.putExtra("manager", "0").putExtra("clubId", c.id).putExtra("icon", "");
		Activity members = AppRunner.launch(intent);
		members.findViewById(R.id.tvExit).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Community.until(members::isFinishing, 8000);
		assertFalse(c.members.contains(me.uid));
		// The manager's own delete is refused by the server.
		MyApplication.UserId = bob.uid;
		Intent managerIntent = new Intent(AppRunner.app(), MembersListActivity.class).putExtra("join", "1")
				.putExtra("manager", "1").putExtra("clubId", c.id).putExtra("icon", "");
		Activity manager = AppRunner.launch(managerIntent);
		GridView grid = ((PullToRefreshGridView) manager.findViewById(R.id.member_pullToRefreshGridView)).getRefreshableView();
		// After the quit, only bob remains, so the grid holds a single cell, his own.
		Community.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1, 8000);
		manager.findViewById(R.id.imageview_right).performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		menu.findViewById(R.id.delete_club_button).performClick();
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.ivDelete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Any toast is taken as the sign that the server has answered; the manager must still be a
		// member.
		Community.until(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null, 8000);
		assertTrue(c.members.contains(bob.uid));
	}
}
