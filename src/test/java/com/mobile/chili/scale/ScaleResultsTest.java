/*
 * Drives the home screen's daily scale results and its hand-entry screen against a server started
 * for each test, which holds one logged-in user's measurements. setUp starts the server before
 * ScaleRig so the app resolves the server's address, then creates the user; tearDown stops the
 * server. Each test seeds records through measured, opens bs01_HomeActivity, and checks the weight
 * shown, the latest toast and the server's list for the user. enterByHand walks the edit flow in a
 * fixed order: home, edit button, ScaleUpdateActivity, weight wheel, confirm, then send.
 */
package com.mobile.chili.scale;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Calendar;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import chili.server.DeviceData;
import chili.server.StubServer;
import chili.server.Store;

import com.mobile.chili.AppRunner;
import com.mobile.chili.R;
import com.mobile.chili.home.bs01_HomeActivity;
import com.mobile.chili.model.bs01_MeasureData;
import com.mobile.chili.more.ScaleUpdateActivity;

/** Scale results by day; a measurement entered by hand (six a day). */
@RunWith(RobolectricTestRunner.class)
public class ScaleResultsTest {

	/**
	 * Every value key a measurement carries; measured puts each at 0 so a record is complete
	 * before its weight is set.
	 */
	private static final String[] FIELDS = { "weight", "BMI", "fatRate", "muscleMass", "boneMass",
			"visceralFat", "bodyWater", "bodyAge", "basalmetabolism", "BMI_Lv", "fatRate_Lv",
			"muscleMass_Lv", "boneMass_Lv", "visceralFat_Lv", "bodyWater_Lv", "bodyAge_Lv",
			"basalmetabolism_Lv", "mIsWeightUserInput", "mIsBMIUserInput", "mIsFatRateUserInput",
			"mIsMuscleMassUserInput", "mIsBoneMassUserInput", "mIsVisceralFatUserInput",
			"mIsBodyWaterUserInput", "mIsBodyAgeUserInput", "mIsBasalmetabolismUserInput" };

	private StubServer server;
	private Store.Account ann;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		// Only the constructor's side effects are needed (base address, Bluetooth on, connection
		// flags cleared), so the instance is not kept.
		new ScaleRig();
		ann = ScaleRig.user(server.store, "ann");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** A measurement of today at the given hour, kept by the server. */
	private void measured(int hour, int grams) {
		measured(0, hour, grams);
	}

	/**
	 * The time is today minus daysAgo at hour:00, with seconds and milliseconds left at the
	 * current clock; daysAgo 3 and hour 7 give 07:00 three days back. An hour later than now gives
	 * a record later today.
	 */
	private void measured(int daysAgo, int hour, int grams) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -daysAgo);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, 0);
		DeviceData.Measurement m = new DeviceData.Measurement();
		m.time = c.getTimeInMillis();
		for (String f : FIELDS) {
			m.values.put(f, 0);
		}
		// Weight is in grams and the screen shows kilograms with one decimal, so 71200 appears as
		// "71.2".
		m.values.put("weight", grams);
		server.store.device.measurementsOf(ann.uid).add(m);
	}

	/** The health info screen of today, then its hand entry with the weight wheel confirmed. */
	private Activity enterByHand(Runnable meanwhile) throws Exception {
		// An empty measure_list and the current time make the screen fetch the day's results
		// itself; the idle gives that request time to finish.
		Activity home = AppRunner.launch(new Intent(AppRunner.app(), bs01_HomeActivity.class)
				.putExtra("currentTime", System.currentTimeMillis())
				.putParcelableArrayListExtra("measure_list", new ArrayList<bs01_MeasureData>()));
		AppRunner.idle(1500);
		home.findViewById(R.id.ibScaleEdit).performClick();
		Intent next = AppRunner.nextStarted(500);
		assertEquals(ScaleUpdateActivity.class.getName(), next.getComponent().getClassName());
		// Robolectric only records the started intent, so the test launches ScaleUpdateActivity
		// itself.
		Activity entry = AppRunner.launch(next);
		entry.findViewById(R.id.etweightdata).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		// Runs after the weight is chosen but before it is sent, so a test can change the server's
		// records in between.
		meanwhile.run();
		Thread.sleep(900);
		entry.findViewById(R.id.textview_update).performClick();
		AppRunner.idle(1500);
		return home;
	}

	@Test
	public void showsTheDayAndTakesAHandEntry() throws Exception {
		measured(7, 71200);
		Activity home = enterByHand(() -> { });
		assertEquals("71.2", ((TextView) home.findViewById(R.id.tvWeight)).getText().toString());
		assertEquals(AppRunner.app().getString(R.string.scale_update_success),
				ShadowToast.getTextOfLatestToast());
		assertEquals(2, server.store.device.measurementsOf(ann.uid).size());
		// the hand entry (collect 1) beside the scale's record, in time order whatever the hour
		assertEquals(1, server.store.device.measurementsOf(ann.uid).stream().filter(m -> m.collect == 1).count());
	}

	@Test
	public void seventhOfTheDayIsRefused() throws Exception {
		// Hours 1 to 5 with weights 71100 to 71500 g give five records today.
		for (int hour = 1; hour <= 5; hour++) {
			measured(hour, 71000 + hour * 100);
		}
		// the phone shows five; a sixth comes in from another phone before this one is sent
		enterByHand(() -> measured(6, 71600));
		assertEquals(AppRunner.app().getString(R.string.error_scale_update_over),
				ShadowToast.getTextOfLatestToast());
		// The refused entry adds nothing: five seeded plus the one added by meanwhile.
		assertEquals(6, server.store.device.measurementsOf(ann.uid).size());
	}

	@Test
	public void daysStepToTheNearestWithResults() throws Exception {
		// Only three days back and today hold records, so stepping back from today must skip the
		// two empty days.
		measured(3, 7, 71000);
		measured(0, 7, 72000);
		Activity home = AppRunner.launch(new Intent(AppRunner.app(), bs01_HomeActivity.class)
				.putExtra("currentTime", System.currentTimeMillis())
				.putParcelableArrayListExtra("measure_list", new ArrayList<bs01_MeasureData>()));
		AppRunner.idle(1500);
		TextView weight = (TextView) home.findViewById(R.id.tvWeight);
		assertEquals("72.0", weight.getText().toString());
		Thread.sleep(900);
		// btnPreDay lands on the record from three days back (71.0); btnNextDay returns to today
		// (72.0).
		home.findViewById(R.id.btnPreDay).performClick();
		AppRunner.idle(1500);
		assertEquals("71.0", weight.getText().toString());
		Thread.sleep(900);
		home.findViewById(R.id.btnNextDay).performClick();
		AppRunner.idle(1500);
		assertEquals("72.0", weight.getText().toString());
	}
}
