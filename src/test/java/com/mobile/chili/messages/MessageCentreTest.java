/*
 * Robolectric tests of the message centre put messages into the StubServer store directly, or send
 * them through the app's own HTTP client. They then open MessageListNewActivity and read its rows
 * through rows, which lays out the list and keeps only views that have a title. After taps, pulls
 * and dialog answers, the assertions compare what the rows show with the server store. setUp
 * empties the local message table and creates ann, who is logged in, and bob, who only exists on
 * the server as a sender.
 */
package com.mobile.chili.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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
import com.mobile.chili.database.DataStore;
import com.mobile.chili.http.model.AddFriendPost;
import com.mobile.chili.more.MessageListNewActivity;
import com.mobile.chili.more.MsgDetalInfoActivity;
import com.mobile.chili.more.MsgListActivity1;
import com.mobile.chili.pulllistview.PullToRefreshListView;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.Utils;

/** The message centre. */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {

	private StubServer server;
	private Store.Account me, bob;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		AppRunner.app().getContentResolver().delete(DataStore.MessageTable.CONTENT_URI, null, null);
		me = Login.as(server.store, "ann");
		// bob is created only in the server store and is never logged in; he serves as a sender.
		bob = server.store.newAccount();
		bob.nickname = "bob";
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Sends the friend request through PYHHttpServerUtils, as the app would, so the stub server
	 * receives a real request. A status of "true" means the server accepted it.
	 */
	private void askFriend(Store.Account from, Store.Account to) throws Exception {
		AddFriendPost post = new AddFriendPost();
		post.setUid(from.uid);
		post.setUidFriend(to.uid);
		post.setRemark("");
		post.setFriendWay("0");
		assertEquals("true", PYHHttpServerUtils.getAddFriend(post).getStatus());
	}

	/** The message rows the list shows (header and footer left out). */
	private static List<View> rows(Activity a) {
		// Laid out 4000 px tall so that a page of twelve rows is created. Header and footer views
		// have no tv_item_title, so the loop leaves them out.
		ListView l = ((PullToRefreshListView) a.findViewById(R.id.message_listview)).getRefreshableView();
		l.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		l.layout(0, 0, 480, 4000);
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < l.getChildCount(); i++) {
			if (l.getChildAt(i).findViewById(R.id.tv_item_title) != null) {
				rows.add(l.getChildAt(i));
			}
		}
		return rows;
	}

	private static String title(View row) {
		return ((TextView) row.findViewById(R.id.tv_item_title)).getText().toString();
	}

	@Test
	public void friendRequestIsAcceptedFromItsCategory() throws Exception {
		askFriend(bob, me);
		Activity a = AppRunner.launch(new Intent(AppRunner.app(), MessageListNewActivity.class));
		AppRunner.idle(1500);
		// unread_icon2 is the friend category's badge, and it shows the single pending request.
		assertEquals("1", ((TextView) a.findViewById(R.id.unread_icon2)).getText().toString());
		a.findViewById(R.id.msg_friend_notify).performClick();
		AppRunner.idle(1500);
		List<View> rows = rows(a);
		assertEquals(1, rows.size());
		View row = rows.get(0);
		assertTrue(title(row).contains("bob"));
		row.findViewById(R.id.bt_item_add).performClick();
		AppRunner.idle(1500);
		// Accepting the request adds bob to ann's friends on the server.
		assertTrue(server.store.friendsOf(me.uid).contains(bob.uid));
		// The rows are read again because accepting redraws the list.
		assertEquals(View.VISIBLE, rows(a).get(0).findViewById(R.id.bt_item_done).getVisibility());
		// Read: the title stays grey after the redraw.
		assertEquals(Color.parseColor("#666666"), ((TextView) rows(a).get(0).findViewById(R.id.tv_item_title)).getCurrentTextColor());

		// The friend category was shown: its badge stays off when another category is fetched.
		SocialData.PushMessage notice = server.store.social.push(me.uid, "7", "0", "Band firmware 2.1 is out");
		a.findViewById(R.id.msg_system_message).performClick();
		AppRunner.idle(1500);
		assertEquals(View.GONE, a.findViewById(R.id.rl_unread_icon2).getVisibility());
		rows(a).get(0).findViewById(R.id.tv_item_title).performClick();
		Activity detail = AppRunner.launch(AppRunner.nextStarted(300));
		assertEquals(MsgDetalInfoActivity.class, detail.getClass());
		// The detail screen shows the push time formatted by Utils.getDateFormat12.
		assertEquals(Utils.getDateFormat12(notice.time), ((TextView) detail.findViewById(R.id.more_msg_info_data)).getText().toString());
	}

	@Test
	public void pagesOfTenThenDeleteTheChosenOnes() throws Exception {
		// Pushes twelve notices from bob, numbered 1 to 12. Newest first, notice 12 tops the first
		// page of ten.
		for (int i = 1; i <= 12; i++) {
			server.store.social.push(me.uid, "2", bob.uid, "notice " + i);
		}
		Activity a = AppRunner.launch(new Intent(AppRunner.app(), MessageListNewActivity.class));
		AppRunner.idle(1500);
		assertEquals(10, rows(a).size());
		assertEquals("notice 12", title(rows(a).get(0)));
		// The pull with false loads the next page, so 10 + 2 = 12 rows show and notice 1 ends up
		// at index 11.
		AppRunner.pull(a.findViewById(R.id.message_listview), false);
		AppRunner.idle(1500);
		List<View> rows = rows(a);
		assertEquals(12, rows.size());
		assertEquals("notice 1", title(rows.get(11)));

		// textview_more switches the list into selection mode and shows the bottom menu.
		a.findViewById(R.id.textview_more).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.bottom_menu).getVisibility());
		rows.get(0).findViewById(R.id.iv_msglist_checkbox).performClick();
		// A second tap within 0.8 s is taken for a double tap and dropped.
		Thread.sleep(900);
		rows.get(11).findViewById(R.id.iv_msglist_checkbox).performClick();
		// Cancel deletes nothing and keeps the ticked rows on the list.
		a.findViewById(R.id.delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppRunner.idle(500);
		// Cancel leaves all 12 messages on the server.
		assertEquals(12, server.store.social.messages.size());
		assertEquals(12, rows(a).size());
		a.findViewById(R.id.delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRunner.idle(1500);
		// 12 minus the 2 ticked messages leaves 10, and neither ticked notice remains.
		assertEquals(10, server.store.social.messages.size());
		for (SocialData.PushMessage m : server.store.social.messages) {
			assertTrue(!m.title.equals("notice 12") && !m.title.equals("notice 1"));
		}
		assertEquals(10, rows(a).size());
	}

	@Test
	public void withAllTickedALongPressDeletesOnlyThatMessage() throws Exception {
		// Three notices are all ticked, yet a long press on the first row deletes only that one,
		// leaving 2 rather than 0.
		for (int i = 1; i <= 3; i++) {
			server.store.social.push(me.uid, "2", bob.uid, "notice " + i);
		}
		Activity a = AppRunner.launch(new Intent(AppRunner.app(), MessageListNewActivity.class));
		AppRunner.idle(1500);
		a.findViewById(R.id.textview_more).performClick();
		a.findViewById(R.id.all_select_linearlayout).performClick();
		rows(a).get(0).findViewById(R.id.tv_item_title).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRunner.idle(1500);
		assertEquals(2, server.store.social.messages.size());
		assertEquals(2, rows(a).size());
	}

	@Test
	public void theMessageListBackArrowClosesIt() throws Exception {
		Activity a = AppRunner.launch(new Intent(AppRunner.app(), MsgListActivity1.class));
		AppRunner.idle(500);
		// textview_left is the back arrow, and it finishes the activity.
		a.findViewById(R.id.textview_left).performClick();
		assertTrue(a.isFinishing());
	}
}
