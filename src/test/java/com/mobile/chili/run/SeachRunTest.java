/*
 * Drives the run search form (SeachRunActivity) and its result screen against three runs by Bob.
 * "Lake loop" opens in two days, while "Hill climb" and "Lake sprint" are already under way. Both
 * criteria are set on one reused form: the theme field etStatus and a state chosen from the
 * tvStatus dialog. results presses continue, checks that the result screen was started, launches
 * it and waits for its progress bar to hide before reading the rows. Empty criteria must start
 * nothing and show a toast.
 */
package com.mobile.chili.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import chili.server.Store;
import chili.server.StubServer;

import com.mobile.chili.AppRunner;
import com.mobile.chili.R;
import com.mobile.chili.pulllistview.PullToRefreshListView;

/** Search runs by theme, state or size. */
@RunWith(RobolectricTestRunner.class)
public class SeachRunTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		Store store = server.store;
		Store.Account me = SignIn.account(store, "Ann"), bob = SignIn.account(store, "Bob");
		SignIn.run(store, bob, "Lake loop", 2, 7);
		SignIn.run(store, bob, "Hill climb", -1, 7);
		SignIn.run(store, bob, "Lake sprint", -1, 3);
		SignIn.asUser(me, "1");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Each call opens a new form, so no criteria carry over between tests.
	 */
	private Activity search() throws Exception {
		Activity form = AppRunner.launch(new Intent(AppRunner.app(), SeachRunActivity.class));
		return form;
	}

	private String results(Activity form) throws Exception {
		form.findViewById(R.id.seach_run_continue).performClick();
		Intent next = AppRunner.nextStarted(500);
		// A wrong target fails here, before the test waits on a screen that was never opened.
		assertEquals(SeachRunResultActivity.class.getName(), next.getComponent().getClassName());
		Activity result = AppRunner.launch(next);
		ListView list = ((PullToRefreshListView) result.findViewById(R.id.seach_result_PullListView)).getRefreshableView();
		final View progress = result.findViewById(R.id.progress_bar1);
		// The hidden progress bar marks the end of loading, whether or not anything matched.
		SignIn.idleUntil(() -> progress.getVisibility() != View.VISIBLE);
		// With no match the list never gets an adapter, so "" stands for no rows.
		return list.getAdapter() == null ? "" : SignIn.rows(list);
	}

	@Test
	public void themeAndStateFindTheMatchingRuns() throws Exception {
		Activity form = search();
		((EditText) form.findViewById(R.id.etStatus)).setText("lake");
		String shown = results(form);
		assertTrue(shown, shown.contains("Lake loop") && shown.contains("Lake sprint"));
		assertFalse(shown, shown.contains("Hill climb"));
		// state "running" (second choice of the dialog is sign-up, first is running)
		form.findViewById(R.id.tvStatus).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Item 0 is "running". Together with the theme still set to "lake", only "Lake sprint",
		// which started yesterday, matches; "Lake loop" has not started yet.
		dialog.getListView().performItemClick(null, 0, 0);
		shown = results(form);
		assertTrue(shown, shown.contains("Lake sprint") && !shown.contains("Lake loop"));
	}

	@Test
	public void noCriteriaAndNoMatchAreTold() throws Exception {
		Activity form = search();
		form.findViewById(R.id.seach_run_continue).performClick();
		// With no criteria the screen starts nothing within 200 ms and only shows a toast.
		assertNull(AppRunner.nextStarted(200));
		assertEquals(form.getString(R.string.run_search_null), ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.etStatus)).setText("marathon");
		// No title contains "marathon", so the result list stays empty and the no-result toast is
		// the latest one.
		assertEquals("", results(form));
		assertEquals(form.getString(R.string.run_has_no), ShadowToast.getTextOfLatestToast());
	}
}
