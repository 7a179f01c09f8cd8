/*
 * Checks the screen of replies addressed to the signed-in user. The test seeds the stub server's
 * community store with posts and comments, then launches CommunityMyReplyActivity for my uid. It
 * reads that screen's pull-to-refresh list, then follows a row's click to the comment list it
 * starts. Only comments that answer my post or my comment count as replies, so exactly two of the
 * four seeded comments should show.
 */
package com.mobile.chili.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import chili.server.CommunityData;
import chili.server.StubServer;
import chili.server.Store;

import com.mobile.chili.AppRunner;
import com.mobile.chili.R;
import com.mobile.chili.pulllistview.PullToRefreshListView;

/** The replies to my feed posts and to my comments. */
@RunWith(RobolectricTestRunner.class)
public class MyReplyTest {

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

	/**
	 * Adds a post with a fresh store id straight to the server's list of dynamics, without going
	 * through the app.
	 */
	private CommunityData.Dynamic post(Store.Account author, String text) {
		CommunityData.Dynamic d = new CommunityData.Dynamic();
		d.id = server.store.community.newId();
		d.uid = author.uid;
		d.content = text;
		server.store.community.dynamics.add(d);
		return d;
	}

	/**
	 * A null answered makes a top-level comment, with parent "0" and an empty replyUid. Otherwise
	 * parent is the answered comment's id as a decimal string and replyUid is its author. So cat
	 * answering myComment yields a replyUid equal to my uid, which makes it a reply to me.
	 */
	private CommunityData.Comment comment(CommunityData.Dynamic d, Store.Account from, CommunityData.Comment answered, String text) {
		CommunityData.Comment c = new CommunityData.Comment();
		c.id = server.store.community.newId();
		c.uid = from.uid;
		c.parent = answered == null ? "0" : String.valueOf(answered.id);
		c.replyUid = answered == null ? "" : answered.uid;
		c.content = text;
		d.comments.add(c);
		return c;
	}

	@Test
	public void repliesToMyPostAndMyCommentOpenTheirPost() throws Exception {
		Store.Account bob = Community.other(server.store, "bob");
		Store.Account cat = Community.other(server.store, "cat");
		CommunityData.Dynamic mine = post(me, "10 km today");
		CommunityData.Dynamic bobs = post(bob, "Rainy run");
		comment(mine, bob, null, "Well done");
		CommunityData.Comment myComment = comment(bobs, me, null, "Brave");
		comment(bobs, cat, myComment, "Agreed");
		// This is a top-level comment on Bob's post and answers nothing of mine, which is why the
		// expected count is 2 and not 3.
		comment(bobs, cat, null, "Not to me");

		Activity replies = AppRunner.launch(new Intent(AppRunner.app(), CommunityMyReplyActivity.class)
				.putExtra("uid", me.uid));
		ListView list = Community.rows(((PullToRefreshListView) replies.findViewById(R.id.comment_list)).getRefreshableView(), 2);
		assertEquals(2, Community.count(list));
		// Cat's reply was created after Bob's and is expected in the first row.
		assertEquals("cat", Community.text(Community.row(list, 0), R.id.person_name));
		assertEquals(replies.getString(R.string.reply_your_comment), Community.text(Community.row(list, 0), R.id.person_commment));
		assertEquals("bob", Community.text(Community.row(list, 1), R.id.person_name));
		assertEquals(replies.getString(R.string.reply_your_dynamic), Community.text(Community.row(list, 1), R.id.person_commment));
		assertTrue(((TextView) replies.findViewById(R.id.comments_count)).getText().toString().startsWith("2"));

		// Row 1 is Bob's comment on my post, so the started list must be for my post with me as
		// its owner. My uid is a numeric string in the store, while the intent carries it as an
		// int.
		Community.row(list, 1).performClick();
		Intent next = AppRunner.nextStarted(1000);
		assertEquals(CommunityCommentListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(mine.id, next.getIntExtra(CommunityCommentListActivity.DynamicIdString, -1));
		assertEquals(Integer.parseInt(me.uid), next.getIntExtra(CommunityCommentListActivity.DynamicUidString, -1));
	}
}
