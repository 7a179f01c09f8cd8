/*
 * A Robolectric test follows a weekly health report from its entry in the message list to the
 * report screen. It then shares and collects the report and reopens it from the collected list,
 * checking each step against the StubServer store. setUp starts the server, empties the local
 * message table and logs ann in. It also stores steps for the day a week back before any screen
 * opens. The second test stops the server first, to check the toast shown when the collected list
 * cannot be fetched.
 */
package com.mobile.chili.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.LocalDate;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import chili.server.SocialData;
import chili.server.StubServer;
import chili.server.Store;

import com.mobile.chili.AppRunner;
import com.mobile.chili.R;
import com.mobile.chili.database.DataStore;
import com.mobile.chili.more.HealthReportActivity;
import com.mobile.chili.more.MessageListNewActivity;
import com.mobile.chili.more.MyCollectActivity;
import com.mobile.chili.pulllistview.PullToRefreshListView;
import com.mobile.chili.wxapi.WXEntryActivity;

/** The weekly health report opened from its message, shared, collected and listed. */
@RunWith(RobolectricTestRunner.class)
public class HealthReportTest {

	private StubServer server;
	private Store.Account me;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		// A null selection deletes every row in the message table, so messages left by an earlier
		// test cannot become the first row.
		AppRunner.app().getContentResolver().delete(DataStore.MessageTable.CONTENT_URI, null, null);
		me = Login.as(server.store, "ann");
		// The key is LocalDate's yyyy-MM-dd string for the date seven days before today.
		server.store.stepsOf(me.uid).put(LocalDate.now().minusDays(7).toString(), 8000);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * A ListView creates no child rows until it is measured and laid out. A fixed 480 by 2000 pass
	 * creates them, and skipping the header views yields the first data row.
	 */
	private static View firstRow(ListView l) {
		l.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		l.layout(0, 0, 480, 2000);
		return l.getChildAt(l.getHeaderViewsCount());
	}

	@Test
	public void reportOpensFromItsMessageIsSharedCollectedAndListed() throws Exception {
		Activity list = AppRunner.launch(new Intent(AppRunner.app(), MessageListNewActivity.class));
		AppRunner.idle(1500);
		View row = firstRow(((PullToRefreshListView) list.findViewById(R.id.message_listview)).getRefreshableView());
		// The click goes to the title text view rather than to the row itself.
		row.findViewById(R.id.tv_item_title).performClick();
		Intent next = AppRunner.nextStarted(1000);
		assertEquals(HealthReportActivity.class.getName(), next.getComponent().getClassName());
		// The first report in the store is taken as the one the message points to; its id must
		// match the intent's "id" extra.
		SocialData.Report report = server.store.social.reports.values().iterator().next();
		assertEquals(report.id, next.getStringExtra("id"));

		Activity a = AppRunner.launch(next);
		AppRunner.idle(1500);
		// endsWith allows for a prefix in front of the stored report url.
		assertTrue(shadowOf((WebView) a.findViewById(R.id.wvHealthReport)).getLastLoadedUrl().endsWith(report.url));
		a.findViewById(R.id.share_linearlayout).performClick();
		Intent share = AppRunner.nextStarted(500);
		assertEquals(WXEntryActivity.class.getName(), share.getComponent().getClassName());
		assertTrue(share.getStringExtra("Link").endsWith(report.url));
		a.findViewById(R.id.collect_linearlayout).performClick();
		AppRunner.idle(1500);
		assertEquals(a.getString(R.string.collect_success), ShadowToast.getTextOfLatestToast());
		// collected maps a user id to the ids of the reports that user collected.
		assertTrue(server.store.social.collected.get(me.uid).contains(report.id));

		Activity mine = AppRunner.launch(new Intent(AppRunner.app(), MyCollectActivity.class));
		AppRunner.idle(1500);
		row = firstRow(((PullToRefreshListView) mine.findViewById(R.id.my_collect_PullListView)).getRefreshableView());
		assertEquals(report.title, ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
		row.performClick();
		next = AppRunner.nextStarted(500);
		// A row in the collected list passes the report's url to the report screen, not its id.
		assertEquals(report.url, next.getStringExtra("url"));
		a = AppRunner.launch(next);
		AppRunner.idle(500);
		assertTrue(shadowOf((WebView) a.findViewById(R.id.wvHealthReport)).getLastLoadedUrl().endsWith(report.url));
	}

	@Test
	public void collectedReportsSayWhenTheServerCannotBeReached() throws Exception {
		// The server is stopped before the screen opens, so the collected-list fetch fails and the
		// connection-error toast is expected.
		server.stop();
		Activity mine = AppRunner.launch(new Intent(AppRunner.app(), MyCollectActivity.class));
		AppRunner.idle(1500);
		assertEquals(mine.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
	}
}
