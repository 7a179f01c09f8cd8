/*
 * Robolectric tests drive the forum screens against a StubServer started fresh for each test, and
 * the thread helper plants threads straight into the server's community store. Each test opens
 * HotActivity inside Community.ForumHost, clicks rows and buttons, and follows each started intent
 * with AppRunner. It then checks both what the screens show and what the server store now holds.
 * setUp signs ann in and clears HotActivity's static login fields, and tearDown stops the server.
 */
package com.mobile.chili.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import chili.server.CommunityData;
import chili.server.StubServer;
import chili.server.Store;

import com.mobile.chili.AppRunner;
import com.mobile.chili.R;
import com.mobile.chili.model.BBSThread;
import com.mobile.chili.pulllistview.PullToRefreshListView;

/** The forum of the other version: threads, a thread's posts, posting, replying, quoting. */
@RunWith(RobolectricTestRunner.class)
public class ForumTest {

	/**
	 * Started anew before each test; tests read and change its store directly, both to plant data
	 * and to check what the screens sent.
	 */
	private StubServer server;
	/**
	 * The signed-in app user; posts made through the screens are checked against this uid.
	 */
	private Store.Account me;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		me = Community.signIn(server.store, "ann");
		// HotActivity keeps its forum login in static fields, which outlive any one activity.
		// Resetting them makes each test log in afresh instead of reusing the previous test's
		// result.
		HotActivity.bbsLoginReturn = null;
		HotActivity.isLoginSuccess = false;
		HotActivity.forumHash = "";
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Adds a thread with one post per message, in the given order, all by the same author and
	 * dated a minute back. Thread and post ids come from the store's newId.
	 */
	private CommunityData.ForumThread thread(Store.Account author, String subject, String... messages) {
		CommunityData.ForumThread t = new CommunityData.ForumThread();
		t.tid = server.store.community.newId();
		t.subject = subject;
		for (String m : messages) {
			CommunityData.ForumPost p = new CommunityData.ForumPost();
			p.pid = server.store.community.newId();
			p.uid = author.uid;
			p.message = m;
			// dateline is in seconds since the epoch, so a minute back is now/1000 minus 60.
			p.dateline = System.currentTimeMillis() / 1000 - 60;
			t.posts.add(p);
		}
		server.store.community.threads.add(t);
		return t;
	}

	/** The resource a face of the expression grid is drawn from. */
	private static int icon(View face) {
		// Robolectric records the resource id a drawable was built from, so grid faces can be told
		// apart without rendering them.
		return shadowOf(face.findViewById(R.id.imageview_item_expression).getBackground()).getCreatedFromResId();
	}

	private ListView list(Activity a, int id) {
		// The rows live in the ListView wrapped by the pull-to-refresh widget, not in the widget
		// itself.
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	@Test
	public void readThreadFromForumList() throws Exception {
		Store.Account bob = Community.other(server.store, "bob");
		thread(bob, "Old thread", "first words");
		thread(bob, "Morning runs", "Who runs at six?", "I do");
		Community.ForumHost host = Robolectric.buildActivity(Community.ForumHost.class).setup().get();
		Activity hot = host.embed(HotActivity.class);
		// Two threads were planted, so 2 is passed; the second one planted, Morning runs, is
		// expected in row 0.
		ListView threads = Community.rows(list(hot, R.id.pullToRefreshListView_hot_activity), 2);
		assertEquals("Morning runs", Community.text(Community.row(threads, 0), R.id.textview_item_subject));
		// The reply count leaves out the opening post: a thread with two messages shows "1".
		assertEquals("1", Community.text(Community.row(threads, 0), R.id.textview_item_reply));
		Community.row(threads, 0).performClick();
		Intent next = AppRunner.nextStarted(1000);
		assertEquals(BBSThreadViewActivity.class.getName(), next.getComponent().getClassName());
		Activity view = AppRunner.launch(next);
		ListView posts = Community.rows(list(view, R.id.pullToRefreshListView_thread_view), 2);
		assertEquals("Who runs at six?", Community.text(Community.row(posts, 0), R.id.textview_item_message));
		assertEquals("bob", Community.text(Community.row(posts, 1), R.id.textview_item_author));
		// Opening the thread view counts one view on the server. The tid is read back from the
		// BBSThread that the row click put into the intent under bbs_thread.
		assertEquals(1, server.store.community.thread(((BBSThread) next.getSerializableExtra("bbs_thread")).getTid()).views);
	}

	@Test
	public void loginButtonLogsInAndPostsNothing() throws Exception {
		CommunityData.ForumThread t = thread(Community.other(server.store, "bob"), "Morning runs", "Who runs at six?");
		t.tid = 13;
		t.posts.get(0).pid = 42;
		Activity hot = Robolectric.buildActivity(Community.ForumHost.class).setup().get().embed(HotActivity.class);
		AppRunner.idle(2000);
		// Cleared only after the page's own login has had 2000 ms to run, so the assert below can
		// pass only through the button's login.
		HotActivity.isLoginSuccess = false;
		hot.findViewById(R.id.button_login).performClick();
		AppRunner.idle(2000);
		// Still one post: the login must not post anything to the thread.
		assertEquals(1, t.posts.size());
		assertTrue(HotActivity.isLoginSuccess);
	}

	/**
	 * Opens a fresh publish screen, types the title and body, taps post and idles the app. The
	 * activity is returned so that callers can check whether it finished.
	 */
	private Activity publish(String title, String body) throws Exception {
		Activity publish = AppRunner.launch(new Intent(AppRunner.app(), BBSPublishThreadActivity.class));
		((EditText) publish.findViewById(R.id.edittext_title)).setText(title);
		((EditText) publish.findViewById(R.id.edittext_comment)).setText(body);
		publish.findViewById(R.id.textview_post).performClick();
		AppRunner.idle(3000);
		return publish;
	}

	@Test
	public void publishThreadNeedsTenCharactersAndNoRepeat() throws Exception {
		// The forum page logs in to the forum with the stored account.
		Robolectric.buildActivity(Community.ForumHost.class).setup().get().embed(HotActivity.class);
		AppRunner.idle(2000);
		// "Short" has five characters, under the ten the title needs, so a toast is expected and
		// no thread is stored.
		publish("Short", "Long enough message body");
		assertEquals(AppRunner.app().getString(R.string.publis_thread_title_too_short), ShadowToast.getTextOfLatestToast());
		Activity published = publish("Evening walk club", "Long enough message body");
		// Only the second publish reached the server.
		assertEquals(1, server.store.community.threads.size());
		CommunityData.ForumThread t = server.store.community.threads.get(0);
		assertEquals("Evening walk club", t.subject);
		assertEquals(me.uid, t.posts.get(0).uid);
		assertTrue(published.isFinishing());
		// The same text again at once is flooding.
		publish("Evening walk club again", "Long enough message body");
		// The repeat is refused with the too-frequent toast, and the store still holds one thread.
		assertEquals(AppRunner.app().getString(R.string.publish_too_frequent_error_message), ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.store.community.threads.size());
	}

	/** Opens the thread the forum list shows first, as a user taps it. */
	private Activity openFirstThread() throws Exception {
		Community.ForumHost host = Robolectric.buildActivity(Community.ForumHost.class).setup().get();
		Activity hot = host.embed(HotActivity.class);
		// Passes 1 to Community.rows, matching the single thread the calling test plants.
		Community.row(Community.rows(list(hot, R.id.pullToRefreshListView_hot_activity), 1), 0).performClick();
		return AppRunner.launch(AppRunner.nextStarted(1000));
	}

	@Test
	public void commentAndQuoteReplyToThread() throws Exception {
		Store.Account bob = Community.other(server.store, "bob");
		CommunityData.ForumThread t = thread(bob, "Morning runs", "Who runs at six?", "I do, every day");
		Activity view = openFirstThread();
		ListView posts = Community.rows(list(view, R.id.pullToRefreshListView_thread_view), 2);
		// The comment button starts a separate comment activity, which is launched from the intent
		// it started.
		view.findViewById(R.id.textview_commnent).performClick();
		Activity comment = AppRunner.launch(AppRunner.nextStarted(1000));
		((EditText) comment.findViewById(R.id.edittext_comment)).setText("Count me in tomorrow");
		// the third face of the grid is its own big grin and types :D
		comment.findViewById(R.id.textview_expression).performClick();
		GridView faces = (GridView) shadowOf(AppRunner.app()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.gridview_expression_default);
		// Adapter position 2 is the third face. Building its view from the adapter avoids laying
		// out the popup grid.
		View grin = faces.getAdapter().getView(2, null, faces);
		// Faces 1 and 2 must use different drawables, so the grin is not drawn with its
		// neighbour's icon.
		assertNotEquals(icon(faces.getAdapter().getView(1, null, faces)), icon(grin));
		grin.performClick();
		assertTrue(((EditText) comment.findViewById(R.id.edittext_comment)).getText().toString().contains(":D"));
		comment.findViewById(R.id.textview_post).performClick();
		AppRunner.idle(3000);
		// Two planted posts plus the comment make three, with the comment appended last.
		assertEquals(3, t.posts.size());
		assertTrue(t.posts.get(2).message.contains("Count me in tomorrow"));
		assertTrue(comment.isFinishing());

		// Tapping the second post, at index 1, opens the reply screen for that post.
		Community.row(posts, 1).performClick();
		Intent next = AppRunner.nextStarted(1000);
		assertEquals(BBSThreadReplyActivity.class.getName(), next.getComponent().getClassName());
		Activity reply = AppRunner.launch(next);
		((EditText) reply.findViewById(R.id.edittext_comment)).setText("short");
		reply.findViewById(R.id.textview_reply).performClick();
		// "short" is refused at once, before any idle. The count of 4 below shows that only the
		// second reply was added.
		assertEquals(reply.getString(R.string.post_reply_message_too_short), ShadowToast.getTextOfLatestToast());
		((EditText) reply.findViewById(R.id.edittext_comment)).setText("Great, see you at six");
		reply.findViewById(R.id.textview_reply).performClick();
		AppRunner.idle(3000);
		assertEquals(4, t.posts.size());
		// The reply wraps the quoted post in a blockquote. The message is also passed as the
		// assert's failure text, so a failure shows what was posted.
		assertTrue(t.posts.get(3).message, t.posts.get(3).message.contains("<blockquote>"));
		assertTrue(t.posts.get(3).message.contains("see you at six"));
		assertEquals(me.uid, t.posts.get(3).uid);
		assertTrue(reply.isFinishing());
	}
}
