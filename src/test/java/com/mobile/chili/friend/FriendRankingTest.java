package com.mobile.chili.friend;

import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Locale;

import android.app.ActivityGroup;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import chili.server.StubServer;
import chili.server.Store;

import com.mobile.chili.AppRunner;
import com.mobile.chili.R;
import com.mobile.chili.pulllistview.PullToRefreshListView;

/** F1, F2, F3: the friends' rankings of the friends tab. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Embedding.Sandbox.class, Embedding.Page.class, Embedding.Group.class, Embedding.Tabs.class,
		Embedding.Host.class, Embedding.Spec.class })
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
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(ms);
	}

	@Test
	public void dayRankingOfTodayThenYesterday() throws Exception {
		Store.Account me = Friends.signIn(server, "Ann");
		Store.Account bob = Friends.account(server, "Bob");
		Friends.befriend(server, me, bob);
		String today = day(System.currentTimeMillis());
		String yesterday = day(System.currentTimeMillis() - 86400000L);
		server.store.stepsOf(me.uid).put(today, 5000);
		server.store.stepsOf(bob.uid).put(today, 8000);
		server.store.stepsOf(me.uid).put(yesterday, 9100);
		server.store.stepsOf(bob.uid).put(yesterday, 3200);

		ActivityGroup group = Friends.openFriendTab();
		FriendActivity ranking = (FriendActivity) Friends.current(group);
		ListView list = ((PullToRefreshListView) ranking.findViewById(R.id.pullToRefreshListView_friend)).getRefreshableView();
		String rows = Friends.rowsShowing(list, "\n1|Bob|2|8,000", 3000);
		assertTrue(rows, rows.contains("\n1|Bob|2|8,000") && rows.contains("\n2|Me|2|5,000"));

		ranking.findViewById(R.id.btnPreDay).performClick();
		rows = Friends.rowsShowing(list, "\n1|Me|2|9,100", 3000);
		assertTrue(rows, rows.contains("\n1|Me|2|9,100") && rows.contains("\n2|Bob|2|3,200"));
	}
}
