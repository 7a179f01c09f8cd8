/*
 * Drives a profile's message board against a stub server that each test starts fresh. Every test
 * seeds three accounts and one comment from ray on pat's page, then logs in as quinn. It opens
 * pat's board and finds rows by their exact text, using the find helper. The checks cover sending,
 * replying, deleting and refusals, using both the screen and the server's comment list. Two tests
 * page the list, and the last one checks that the place in the list is kept after more rows load.
 */
package com.mobile.chili.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import chili.server.SocialData;
import chili.server.StubServer;
import chili.server.Store;

import com.mobile.chili.AppRunner;
import com.mobile.chili.R;
import com.mobile.chili.pulllistview.PullToRefreshListView;

/** A profile's message board: list, comment, reply, delete. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp") // a tall screen shows every row of the board
public class PeopleCommentTest {

	/**
	 * The stub server, started before and stopped after each test; its store holds the accounts
	 * and comments.
	 */
	private StubServer server;
	/**
	 * The signed-in user; pat owns the board and ray writes the seeded comment.
	 */
	private Store.Account me;
	private Store.Account pat;
	private Store.Account ray;

	@Before
	public void setUp() throws Exception {
		server = AccountTests.startServer();
		me = account("quinn");
		pat = account("pat");
		ray = account("ray");
		// The comment is seeded before logIn, so it is already on the server when the board first
		// loads.
		comment("Well walked");
		AccountTests.logIn(me);
	}

	/** A comment of ray's on pat's page. */
	private void comment(String text) {
		SocialData.PageComment c = new SocialData.PageComment();
		// The id is parsed as an int, so newId must return a numeric string.
		c.id = Integer.parseInt(server.store.social.newId());
		c.owner = pat.uid;
		c.uid = ray.uid;
		// The comment answers pat, the board's owner.
		c.replyUid = pat.uid;
		c.content = text;
		c.time = System.currentTimeMillis();
		server.store.social.comments.add(c);
	}

	private static Activity board(Store.Account owner) {
		// The board takes its owner from the "uid" and "mainNickName" extras.
		return AccountTests.launch(PeopleCommentActivity.class,
				new Intent().putExtra("uid", owner.uid).putExtra("mainNickName", owner.nickname));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private Store.Account account(String nickname) {
		Store.Account a = server.store.newAccount();
		a.email = nickname + "@example.org";
		a.nickname = nickname;
		a.password = "secret1";
		return a;
	}

	/** The board's row that shows the given text. */
	private static View row(Activity board, String text) {
		return find(board.getWindow().getDecorView(), text);
	}

	/**
	 * A depth-first search. When a TextView's text matches exactly, it climbs to the ancestor
	 * whose parent is a ListView. That match counts only inside a list row, so the same text in
	 * the input field is skipped. If nothing matches, it returns null.
	 */
	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			View row = v;
			while (row.getParent() instanceof View && !(row.getParent() instanceof ListView)) {
				row = (View) row.getParent();
			}
			if (row.getParent() instanceof ListView) {
				return row;
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View r = find(((ViewGroup) v).getChildAt(i), text);
				if (r != null) {
					return r;
				}
			}
		}
		return null;
	}

	private static void send(Activity board, String text) {
		((EditText) board.findViewById(R.id.commend_etInput)).setText(text);
		board.findViewById(R.id.commend_btnSend).performClick();
	}

	@Test
	public void commentReplyAndDeleteOnAPage() throws Exception {
		final Activity board = board(pat);
		AccountTests.until(() -> row(board, "Well walked") != null);

		// Whitespace alone must be refused, with the reply_cannt_null message.
		send(board, "  ");
		AccountTests.toast(board.getString(R.string.reply_cannt_null));
		send(board, "Great week");
		AccountTests.until(() -> row(board, "Great week") != null);
		// Index 1 because setUp's seeded comment is at index 0 and new comments are appended.
		SocialData.PageComment mine = server.store.social.comments.get(1);
		assertEquals(me.uid, mine.uid);
		// Type "1" marks a new comment and type "2" (checked below) a reply.
		assertEquals("1", mine.type);

		// Tapping the comment icon on ray's row makes the next send a reply to ray.
		row(board, "Well walked").findViewById(R.id.run_comment_imageview).performClick();
		send(board, "Agreed");
		AccountTests.until(() -> row(board, "Agreed") != null);
		SocialData.PageComment reply = server.store.social.comments.get(2);
		assertEquals("2", reply.type);
		assertEquals(ray.uid, reply.replyUid);

		// Only the author (or the owner) may delete: a long press on ray's comment offers nothing.
		int dialogs = ShadowAlertDialog.getShownDialogs().size();
		row(board, "Well walked").performLongClick();
		assertEquals(dialogs, ShadowAlertDialog.getShownDialogs().size());
		row(board, "Great week").performLongClick();
		// Confirms the delete dialog of quinn's own comment.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AccountTests.until(() -> row(board, "Great week") == null);
		assertFalse(server.store.social.comments.contains(mine));
		// Only the confirmed comment goes; the reply to it stays.
		assertTrue(server.store.social.comments.contains(reply));

		// A comment the owner removed meanwhile: the server's refusal shows.
		row(board, "Agreed").performLongClick();
		// The reply is removed after the dialog opens but before it is confirmed, so the server
		// has nothing to delete and refuses.
		server.store.social.comments.remove(reply);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		String refused = board.getString(R.string.error_code_message_1);
		AccountTests.until(() -> ShadowToast.showedToast(refused));
		assertTrue(ShadowToast.showedToast(refused));
	}

	@Test
	public void commentSentAfterPagingShows() throws Exception {
		final Activity board = board(pat);
		AccountTests.until(() -> row(board, "Well walked") != null);
		// Loads a further page before sending, so the test checks that a comment sent after paging
		// still shows up.
		AppRunner.pull(board.findViewById(R.id.commend_pullToRefreshListView_pushmsg), false);
		AccountTests.idle(1000);
		send(board, "Great week");
		AccountTests.until(() -> row(board, "Great week") != null);
		assertNotNull(row(board, "Great week"));
	}

	@Test
	public void pagingKeepsThePlace() throws Exception {
		for (int i = 0; i < 25; i++) {
			// The many line breaks make each row tall, so the 26 comments (25 plus the seeded one)
			// run well past one screen.
			comment("Day " + i + "\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n.");
		}
		Activity board = board(pat);
		AccountTests.idle(2000);
		View pull = board.findViewById(R.id.commend_pullToRefreshListView_pushmsg);
		ListView list = (ListView) ((PullToRefreshListView) pull).getRefreshableView();
		// The number of rows on the first page.
		int page = list.getCount();
		// The loop pulls up to six times and stops as soon as the count grows.
		for (int i = 0; i < 6 && list.getCount() == page; i++) {
			AppRunner.pull(pull, false);
			AccountTests.idle(1000);
		}
		// page + 6 equals all 26 comments only if the first page holds 20.
		assertEquals(page + 6, list.getCount());
		// A first visible position above 0 means the list did not jump back to the top when the
		// new rows arrived.
		assertTrue(list.getFirstVisiblePosition() > 0);
	}
}
