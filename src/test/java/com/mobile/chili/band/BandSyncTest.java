/*
 * Tests syncing the band's steps and sleep into the app's database and their later upload to the
 * StubServer. Each test first waits for uploads from earlier tests to end, then listens for the
 * sync broadcasts it checks. A sync is started by a broadcast or by the home screen, and the band
 * then advertises so the app can reach it. The network is switched off or on through the
 * connectivity shadow, which decides when the upload may happen.
 */
package com.mobile.chili.band;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import chili.devices.BleBand;

import com.mobile.chili.AppRunner;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.UploadSportSleepDataBroadcastReceiver;
import com.mobile.chili.database.DataStore;
import com.mobile.chili.home.HomeActivity;
import com.mobile.chili.sync.SyncManager;

/** Sync the band's steps and sleep into the database, upload them when the network is up. */
@RunWith(RobolectricTestRunner.class)
public class BandSyncTest extends BandTest {

	/**
	 * The actions the listener heard, in order, so tests can check that a sync ended and how.
	 */
	private final List<String> heard = new ArrayList<String>();
	private final BroadcastReceiver listener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			heard.add(intent.getAction());
		}
	};

	/**
	 * Waits at most 20 seconds of real time, then goes on anyway.
	 */
	@Before
	public void setUp() throws Exception {
		// an upload that an earlier test started may still be running on a slow machine
		for (long end = System.currentTimeMillis() + 20000; (UploadSportSleepDataBroadcastReceiver.uploadDataThreadRunning
				|| UploadSportSleepDataBroadcastReceiver.uoloadMobileThreadRuning) && System.currentTimeMillis() < end;) {
			Thread.sleep(50);
		}
		// Cleared so an upload flag left by an earlier test does not hold back this test's upload.
		MyApplication.isUploadSportSleepDate = false;
		IntentFilter filter = new IntentFilter();
		for (String a : new String[] { SyncManager.ACTION_SYNC_END, SyncManager.ACTION_BONDED_BY_OTHERS,
				SyncManager.ACTION_DEVICE_NOT_PAIRED, SyncManager.ACTION_DEVICE_NOT_FOUND }) {
			filter.addAction(a);
		}
		AppRunner.app().registerReceiver(listener, filter);
	}

	@After
	public void tearDown() {
		AppRunner.app().unregisterReceiver(listener);
	}

	private static void network(boolean up) {
		ConnectivityManager cm = (ConnectivityManager) AppRunner.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Up gives a connected Wi-Fi network; down gives no active network at all.
		shadowOf(cm).setActiveNetworkInfo(up ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED) : null);
	}

	private void syncAll(BleBand b) throws InterruptedException {
		Intent sync = new Intent(SyncManager.ACTION_SYNC_ALL);
		// Command 0 is the sync-all request.
		sync.putExtra("command", 0);
		AppRunner.app().sendBroadcast(sync);
		BandFixture.advertiseWhenScanning(b);
		BandServices.run(3000);
	}

	/** A time of today, or of yesterday before 03:00, so that the band's records lie in the past. */
	private static long dayAt(int hour, int minute) {
		Calendar c = Calendar.getInstance();
		// Before 03:00 the day is moved back one, so times up to 02:00 still lie in the past; at
		// 01:30 today, dayAt(0, 10) gives yesterday 00:10.
		if (c.get(Calendar.HOUR_OF_DAY) < 3) {
			c.add(Calendar.DAY_OF_MONTH, -1);
		}
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	private static long stepsInDatabase() {
		Cursor c = AppRunner.app().getContentResolver().query(DataStore.SportTable.CONTENT_URI,
				new String[] { "steps" }, null, null, null);
		long steps = 0;
		// Steps are summed over every row, so records split across rows still add up.
		while (c.moveToNext()) {
			steps += c.getLong(0);
		}
		c.close();
		return steps;
	}

	@Test
	public void syncStoresStepsAndSleepThenUploadsWhenTheNetworkComesUp() throws Exception {
		BleBand b = fx.paired("XE0000000042");
		// Two walks of 120 and 80 steps, expected as 200 in the database.
		b.band.walk(dayAt(0, 10), 120, 90, 45);
		b.band.walk(dayAt(0, 11), 80, 60, 30);
		// Sleep of type 1 from 00:20 to 01:20 (60 min) and type 2 from 01:20 to 02:00 (40 min);
		// the test expects total 100, light 60 and deep 40.
		b.band.sleep(dayAt(0, 20), dayAt(1, 20), 1);
		b.band.sleep(dayAt(1, 20), dayAt(2, 0), 2);
		// Offline, so the sync stores the data locally but cannot upload it yet.
		network(false);
		// the home screen's Sync starts it; a second tap while it runs says how far it is
		Activity home = AppRunner.launch(new Intent(AppRunner.app(), HomeActivity.class));
		home.findViewById(R.id.tvSync).performClick();
		BandServices.run(2000);
		home.findViewById(R.id.tvSync).performClick();
		// The second tap comes while the first sync still waits for the band, so it answers with
		// the progress toast.
		assertEquals(home.getString(R.string.toast_message_syncing, MyApplication.mProgress), ShadowToast.getTextOfLatestToast());
		BandFixture.advertiseWhenScanning(b);
		BandServices.run(3000);

		assertTrue(heard.contains(SyncManager.ACTION_SYNC_END));
		assertEquals(200, stepsInDatabase());
		Cursor c = AppRunner.app().getContentResolver().query(DataStore.SleepTable.CONTENT_URI,
				new String[] { "total", "light", "deep" }, null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals(100, c.getInt(0));
		assertEquals(60, c.getInt(1));
		assertEquals(40, c.getInt(2));
		c.close();
		// A finished sync leaves no records on the band.
		assertTrue(b.band.sportRecords.isEmpty());
		assertTrue(b.band.sleepRecords.isEmpty());
		assertTrue(server.store.stepsOf(fx.account.uid).isEmpty());

		network(true);
		AppRunner.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// The server files the data under the day key of the first walk.
		String day = chili.server.DeviceData.dayKey(dayAt(0, 10));
		// Up to 20 seconds of real time for both steps and sleep of that day to arrive on the
		// server.
		BandServices.runUntil(() -> server.store.stepsOf(fx.account.uid).containsKey(day)
				&& server.store.sleepOf(fx.account.uid).containsKey(day), 20000);

		assertEquals(Integer.valueOf(200), server.store.stepsOf(fx.account.uid).get(day));
		assertEquals(Integer.valueOf(100), server.store.sleepOf(fx.account.uid).get(day));
	}

	/** Two sleeps more than an hour apart that end on the same day: the home screen shows them added up. */
	@Test
	public void homeScreenAddsUpTwoSleepsEndingTheSameDay() throws Exception {
		BleBand b = fx.paired("XE0000000042");
		// on today's date whatever the hour (the home screen shows today)
		Calendar c = Calendar.getInstance();
		// Today's midnight, whatever the current hour, because the home screen shows today.
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		long midnight = c.getTimeInMillis();
		// 20 minutes from midnight, then 30 minutes from 01:30; the gap of 70 minutes is over an
		// hour, and the total expected is 20 + 30 = 50 minutes, shown as "0" h "50" min.
		b.band.sleep(midnight, midnight + 20 * 60000L, 1);
		b.band.sleep(midnight + 90 * 60000L, midnight + 120 * 60000L, 2);
		network(false);
		syncAll(b);

		assertTrue(heard.contains(SyncManager.ACTION_SYNC_END));
		Activity home = AppRunner.launch(new Intent(AppRunner.app(), HomeActivity.class));
		assertEquals(home.getString(R.string.sleep_time_h_m_format, "0", "50"),
				((TextView) home.findViewById(R.id.tvSleepTotal)).getText().toString());
	}

	@Test
	public void bandOfAnotherAccountIsNotRead() throws Exception {
		BleBand b = fx.paired("XE0000000042");
		// A uid other than the signed-in account's, so the band counts as bound by someone else.
		b.band.uid = 4242;
		b.band.walk(dayAt(0, 10), 120, 90, 45);
		syncAll(b);

		assertTrue(heard.contains(SyncManager.ACTION_BONDED_BY_OTHERS));
		assertTrue(heard.contains(SyncManager.ACTION_SYNC_END));
		// The band's one walk stays on the band and nothing reaches the database, yet the sync
		// still ends and clears syncing.
		assertEquals(0, stepsInDatabase());
		assertEquals(1, b.band.sportRecords.size());
		assertFalse(MyApplication.syncing);
	}

	@Test
	public void noPairedBandAnswersNotPaired() throws Exception {
		// A band in reach that was never paired, so no device row exists.
		BleBand b = fx.ble("XE0000000042");
		syncAll(b);

		assertTrue(heard.contains(SyncManager.ACTION_DEVICE_NOT_PAIRED));
		// The app must not send the band anything when no band is paired.
		assertTrue(b.band.received.isEmpty());
	}
}
