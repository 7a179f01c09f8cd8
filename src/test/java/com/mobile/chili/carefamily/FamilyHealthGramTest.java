/*
 * Checks the family health report for a member over the last full week, Monday to Sunday. The test
 * works out that week's Monday and Sunday and stores steps on the server for Monday and Wednesday.
 * It opens the report from the family screen's report button and switches to the member through
 * the title's popup list. It then reads the sport list row by row. Last, it stops the server and
 * checks that choosing a member again gives the network failure toast.
 */
package com.mobile.chili.carefamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import chili.server.Store;
import chili.server.StubServer;

import com.mobile.chili.AppRunner;
import com.mobile.chili.R;
import com.mobile.chili.pulllistview.PullToRefreshListView;
import com.mobile.chili.run.SignIn;

/** The weekly health report of a family member, day by day under the screen's day labels. */
@RunWith(RobolectricTestRunner.class)
public class FamilyHealthGramTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void lastWeekOfTheChosenMemberFromMondayToSunday() throws Exception {
		Store.Account me = SignIn.account(server.store, "Ann"), bob = SignIn.account(server.store, "Bob");
		Families.family(server.store, "Lees", me, bob, "Husband");
		// Goes back seven days, moves to that week's Monday, and goes back one more week if that
		// Monday is within the last seven days. Example: on Wednesday the 17th, it goes back to
		// the 10th, whose Monday is the 8th, old enough, so the week runs from the 8th to the
		// 14th. On Sunday the 21st, with weeks starting on Sunday, the 14th moves forward to
		// Monday the 15th, which is too recent, so the 8th is taken.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -7);
		c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		if (c.getTimeInMillis() > System.currentTimeMillis() - 7 * 86400000L) {
			c.add(Calendar.DAY_OF_MONTH, -7);
		}
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US), shortDay = new SimpleDateFormat("MM-dd", Locale.US);
		String monday = shortDay.format(c.getTime()), mondayFull = day.format(c.getTime());
		Calendar end = (Calendar) c.clone();
		end.add(Calendar.DAY_OF_MONTH, 6);
		String sunday = shortDay.format(end.getTime());
		// Steps are stored under full dates, while the list shows month and day.
		server.store.stepsOf(bob.uid).put(day.format(c.getTime()), 3000);
		// c moves on to the Wednesday and stays there; the active-time row check below uses it.
		c.add(Calendar.DAY_OF_MONTH, 2);
		String wednesday = shortDay.format(c.getTime());
		server.store.stepsOf(bob.uid).put(day.format(c.getTime()), 9000);
		SignIn.asUser(me, "1");
		// from the family screen's report button
		Activity family = AppRunner.launch(new Intent(AppRunner.app(), FamilyCaringActivity.class));
		final ListView members = ((PullToRefreshListView) family.findViewById(R.id.pullToRefreshListView_friend)).getRefreshableView();
		SignIn.idleUntil(() -> members.getAdapter() != null && SignIn.rows(members).contains("Bob"));
		family.findViewById(R.id.bn_family_health_form).performClick();
		Activity report = AppRunner.launch(AppRunner.nextStarted(500));
		final TextView title = (TextView) report.findViewById(R.id.textview_gram_member);
		// The first load is done once the title carries the week's full Monday date.
		SignIn.idleUntil(() -> title.getText().toString().contains(mondayFull));
		// choose Bob
		title.performClick();
		ListView choice = (ListView) Shadows.shadowOf(AppRunner.app()).getLatestPopupWindow().getContentView();
		// Item 1 of the popup is the member; once loaded, the title starts with the owner's title
		// for him.
		choice.performItemClick(null, 1, 1);
		SignIn.idleUntil(() -> title.getText().toString().startsWith("Husband"));
		// the week ends on its Sunday
		assertTrue(title.getText().toString(), title.getText().toString().endsWith(sunday));
		ListView sport = ((PullToRefreshListView) report.findViewById(R.id.pullToRefreshListView_health_gram_sport)).getRefreshableView();
		// After the headers come seven day rows from Monday to Sunday, then an active-time row
		// that ends with the Wednesday's full date, the value c now holds.
		String[] rows = SignIn.rows(sport).split("\n");
		int first = sport.getHeaderViewsCount();
		String step = report.getString(R.string.step);
		assertTrue(rows[first], rows[first].startsWith("Monday|" + monday + ":3000" + step));
		assertTrue(rows[first + 2], rows[first + 2].startsWith("Wednesday|" + wednesday + ":9000" + step));
		assertTrue(rows[first + 6], rows[first + 6].startsWith("Sunday|"));
		assertEquals(report.getString(R.string.family_health_active_time) + "|" + day.format(c.getTime()) + "|", rows[first + 7]);
		// with the server away, choosing a member again tells of the network failure
		server.stop();
		title.performClick();
		choice.performItemClick(null, 0, 0);
		SignIn.idleUntilToast();
		assertEquals(report.getString(R.string.fail_by_network), ShadowToast.getTextOfLatestToast());
	}
}
