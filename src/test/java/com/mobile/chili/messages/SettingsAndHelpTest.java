/*
 * Drives the step, map, help, feedback, manual-entry and analytics screens under Robolectric
 * against a server started fresh for each test. Each test then checks the effect in shared
 * preferences, recorded broadcasts and started services, toasts, or the server's store. setUp
 * signs in an account and builds a SharedPreferencesSettings over the app. It also clears
 * MyApplication.STEP_ISALIVE and makes Play services report SERVICE_MISSING, so each test starts
 * with step counting idle and Google maps unavailable unless it changes that itself. Screens are
 * reached by clicking through and launching the intent the click started, so each step depends on
 * the screen before it.
 */
package com.mobile.chili.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import chili.server.StubServer;
import chili.server.Store;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.mobile.chili.AppRunner;
import com.mobile.chili.MainActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.database.DatabaseHelper;
import com.mobile.chili.database.model.BiRecord;
import com.mobile.chili.home.ManualSleepActivity;
import com.mobile.chili.home.ManualSportActivity;
import com.mobile.chili.model.DailyManualSleepData;
import com.mobile.chili.model.DailyManualSportData;
import com.mobile.chili.more.FeedbackActivity;
import com.mobile.chili.more.HelpActivity;
import com.mobile.chili.more.HelpDeviceBrowseViewActivity;
import com.mobile.chili.more.HelpDeviceChooseActivity;
import com.mobile.chili.more.HelpInfoActivity;
import com.mobile.chili.more.StepSettingActivity;
import com.mobile.chili.more.SettingMapActivity;
import com.mobile.chili.steps.SpeedActivityNew;
import com.mobile.chili.user.UploadBI;
import com.mobile.chili.utils.SharedPreferencesSettings;

/** Step counting and map choice, help and feedback, manual entries, analytics. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndHelpTest {

	/**
	 * Started per test and stopped in tearDown, so no test sees another's stored feedback or
	 * analytics.
	 */
	private StubServer server;
	private Store.Account me;
	private SharedPreferencesSettings settings;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		me = Login.as(server.store, "ann");
		settings = new SharedPreferencesSettings(AppRunner.app());
		// The step screen reads this flag to decide whether counting may be switched off; false
		// lets the off click go through, while stepCountingStaysOnWhileARunCounts sets it true to
		// see the refusal.
		MyApplication.STEP_ISALIVE = false;
		// Set again before every test because the result is static and stepCountingOffAndMapChoice
		// switches it to SUCCESS midway.
		GooglePlayServicesUtil.setTestResult(ConnectionResult.SERVICE_MISSING);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Scans every broadcast the app has sent during the test, in any order, and reports whether
	 * one carried the action; it cannot tell how many were sent.
	 */
	private boolean sent(String action) {
		for (Intent i : shadowOf(AppRunner.app()).getBroadcastIntents()) {
			if (action.equals(i.getAction())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void stepCountingOffAndMapChoice() throws Exception {
		ActivityController<StepSettingActivity> c = Robolectric.buildActivity(StepSettingActivity.class).setup();
		StepSettingActivity step = c.get();
		// The toggle writes "step_on" at once; reading with default true means a missing key would
		// also fail the assertion.
		step.findViewById(R.id.ivStep).performClick();
		assertFalse(settings.getPreferenceValue("step_on", true));

		step.findViewById(R.id.tvMap).performClick();
		Activity map = AppRunner.launch(AppRunner.nextStarted(300));
		assertEquals(SettingMapActivity.class, map.getClass());
		// Choosing this map stores map_mode 1 and the Google choice stores 0, so each assertion
		// shows which click took effect.
		map.findViewById(R.id.gaode_map).performClick();
		assertEquals(1, settings.getPreferenceValue("map_mode", 0));
		// No Play services here: Google maps cannot be chosen.
		map.findViewById(R.id.google_map).performClick();
		// The refused choice shows a dialog and leaves map_mode at 1.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(1, settings.getPreferenceValue("map_mode", 0));
		GooglePlayServicesUtil.setTestResult(ConnectionResult.SUCCESS);
		map.findViewById(R.id.google_map).performClick();
		assertEquals(0, settings.getPreferenceValue("map_mode", 0));

		// Pausing and resuming makes the step screen read map_mode again, and with the value 0 it
		// now labels tvMap with the Google map help text.
		c.pause().resume();
		assertEquals(step.getString(R.string.google_map_help), ((TextView) step.findViewById(R.id.tvMap)).getText().toString());
		// The off broadcast is only checked after destroy, because the screen's teardown is what
		// sends it.
		c.pause().stop().destroy();
		assertTrue(sent(StepSettingActivity.ACTION_STEP_OFF));

		// Off: the run screen's start does not start the phone's step counting.
		Activity run = AppRunner.launch(new Intent(AppRunner.app(), SpeedActivityNew.class));
		// Clearing first means the null below proves the start click itself started no service.
		shadowOf(AppRunner.app()).clearStartedServices();
		run.findViewById(R.id.tvStart).performClick();
		assertNull(shadowOf(AppRunner.app()).getNextStartedService());
		assertEquals(run.getString(R.string.setting_step_reopen), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void stepCountingStaysOnWhileARunCounts() throws Exception {
		// A counting run blocks the off switch: the click shows cannot_close_step, step_on stays
		// true and destroying the screen sends no off broadcast.
		MyApplication.STEP_ISALIVE = true;
		ActivityController<StepSettingActivity> c = Robolectric.buildActivity(StepSettingActivity.class).setup();
		c.get().findViewById(R.id.ivStep).performClick();
		assertEquals(c.get().getString(R.string.cannot_close_step), ShadowToast.getTextOfLatestToast());
		assertTrue(settings.getPreferenceValue("step_on", true));
		c.pause().stop().destroy();
		assertFalse(sent(StepSettingActivity.ACTION_STEP_OFF));
	}

	@Test
	public void helpProductPagesAndFeedback() throws Exception {
		Activity info = AppRunner.launch(new Intent(AppRunner.app(), HelpInfoActivity.class));
		info.findViewById(R.id.textview_intruduction_help).performClick();
		Activity help = AppRunner.launch(AppRunner.nextStarted(300));
		assertEquals(HelpActivity.class, help.getClass());
		// Visibility is read before the click, so the test holds whichever state the section
		// starts in.
		int before = help.findViewById(R.id.tv_help_1_1).getVisibility();
		help.findViewById(R.id.tv_help_1).performClick();
		assertTrue(before != help.findViewById(R.id.tv_help_1_1).getVisibility());

		Thread.sleep(900);
		info.findViewById(R.id.textview_know_your_fitting).performClick();
		Activity choose = AppRunner.launch(AppRunner.nextStarted(300));
		assertEquals(HelpDeviceChooseActivity.class, choose.getClass());
		choose.findViewById(R.id.linearlayout_device_3).performClick();
		Activity page = AppRunner.launch(AppRunner.nextStarted(300));
		assertEquals(HelpDeviceBrowseViewActivity.class, page.getClass());
		String address = shadowOf((WebView) page.findViewById(R.id.wvInvite)).getLastLoadedUrl();
		assertEquals(System.getProperty("chili.server") + HelpDeviceBrowseViewActivity.URL_BS02, address);
		// the page the web view loads is there
		HttpURLConnection web = (HttpURLConnection) new URL(address).openConnection();
		assertEquals(200, web.getResponseCode());
		assertTrue(new String(web.getInputStream().readAllBytes(), "UTF-8").contains("BS02"));

		Thread.sleep(900);
		info.findViewById(R.id.textview_feedback).performClick();
		Activity feedback = AppRunner.launch(AppRunner.nextStarted(300));
		assertEquals(FeedbackActivity.class, feedback.getClass());
		// An empty feedback is refused with a toast. The filled one is posted and stored on the
		// server as a pair of the signed-in uid and the text, and the screen finishes.
		feedback.findViewById(R.id.tvSure).performClick();
		assertEquals(feedback.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.etContent)).setText("The band lost a night");
		feedback.findViewById(R.id.tvSure).performClick();
		AppRunner.idle(3000);
		assertEquals("The band lost a night", server.store.social.feedback.get(0)[1]);
		assertEquals(me.uid, server.store.social.feedback.get(0)[0]);
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void manualSportAndSleepEntriesShow() throws Exception {
		DailyManualSportData sport = new DailyManualSportData();
		sport.setStartTime(0);
		// An end time of 5400000 ms from start 0 makes a 90-minute entry; the screen must show the
		// step and calorie values passed in.
		sport.setEndTime(5400000);
		sport.setCalorie("321");
		sport.setStep("4567");
		sport.setDistance("3000");
		Activity a = AppRunner.launch(new Intent(AppRunner.app(), ManualSportActivity.class).putExtra("manualSportData", sport));
		String shown = AppRunner.visibleText(a);
		assertTrue(shown, shown.contains("4567") && shown.contains("321"));
		DailyManualSleepData sleep = new DailyManualSleepData();
		sleep.setSleepTime("450");
		a = AppRunner.launch(new Intent(AppRunner.app(), ManualSleepActivity.class).putExtra("manualSleepData", sleep));
		assertTrue(AppRunner.visibleText(a).contains("24:00"));
		// Without the manualSleepData extra the sleep screen finishes at once.
		a = AppRunner.launch(new Intent(AppRunner.app(), ManualSleepActivity.class));
		assertTrue(a.isFinishing());
	}

	@Test
	public void mainScreenStartUploadsAnalyticsDroppingExpiredRowsAndTheCountryCode() throws Exception {
		SQLiteDatabase db = new DatabaseHelper(AppRunner.app()).getWritableDatabase();
		// Emptying the table first makes the row counts below exact.
		db.delete("birecord", null, null);
		ContentValues old = new ContentValues();
		// 11 × 24 × 3600 × 1000 = 950,400,000 ms, so this row is stamped eleven days back and the
		// upload must leave it out.
		old.put("time_stamp", String.valueOf(System.currentTimeMillis() - 11L * 24 * 3600 * 1000));
		old.put("division", UploadBI.VisitCount);
		old.put("visit_page", "001");
		old.put("exe_time", "");
		db.insert("birecord", null, old);
		// Recorded through BiRecord with the current time, this is the one row expected in the
		// batch.
		new BiRecord(AppRunner.app()).addContact(UploadBI.VisitCount, "062", null);

		// Signed in, on the network: the main screen's start uploads both.
		AppRunner.launch(new Intent(AppRunner.app(), MainActivity.class));
		AppRunner.idle(3000);
		Map<String, String> batch = server.store.social.analytics.get(0);
		assertEquals(me.uid, batch.get("uid"));
		// The rows arrive as a JSON object string in the pageId field, holding a bidata array;
		// only the recent "062" row is in it.
		JSONArray rows = new JSONObject(batch.get("pageId")).getJSONArray("bidata");
		assertEquals(1, rows.length());
		assertTrue(rows.getJSONObject(0).toString().contains("062"));
		// Both rows are gone locally after the upload, the expired one included, so expired rows
		// are deleted rather than kept.
		assertTrue(new BiRecord(AppRunner.app()).getAllContacts().isEmpty());
		// The same start also sends the account's country code, which the server keeps on the
		// profile.
		assertEquals("tw", me.profile.get("countryCode"));
	}
}
