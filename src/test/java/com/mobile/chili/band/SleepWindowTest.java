/*
 * Checks that a sleep window chosen for the first day of the weekly sleep-time screen ends up
 * among the paired band's alarms. pick opens a time row's dialog, sets the hour and minute wheels
 * and confirms it. The picker's result is passed back to the week screen by hand. The week
 * screen's left button then saves, and the band is made findable by a scan so the band services
 * can connect and write the window.
 */
package com.mobile.chili.band;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import chili.devices.BleBand;

import com.mobile.chili.AppRunner;
import com.mobile.chili.R;
import com.mobile.chili.more.SleepTimePickerActivity;
import com.mobile.chili.more.SleepTimeSetActivity2;
import com.mobile.chili.view.WheelView;

/** A sleep-tracking window picked for Monday goes to the band. */
@RunWith(RobolectricTestRunner.class)
public class SleepWindowTest extends BandTest {

	/**
	 * Clicking the row shows the wheel dialog, which is then taken as the newest dialog. The
	 * wheels are set by item index, and the dialog's OK button applies the time.
	 */
	private static void pick(Activity picker, int row, int hour, int minute) {
		picker.findViewById(row).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((WheelView) d.findViewById(R.id.hour_wheel)).setCurrentItem(hour);
		((WheelView) d.findViewById(R.id.minute_wheel)).setCurrentItem(minute);
		d.findViewById(R.id.textview_dialog_ok2).performClick();
	}

	@Test
	public void mondayWindowIsWrittenToTheBand() throws Exception {
		BleBand b = fx.paired("XE0000000042");
		Activity week = AppRunner.launch(new Intent(AppRunner.app(), SleepTimeSetActivity2.class));
		week.findViewById(R.id.sleep_day_edit_1).performClick();
		Intent edit = BandServices.nextStarted(1000);
		assertEquals(SleepTimePickerActivity.class.getName(), edit.getComponent().getClassName());
		Activity picker = AppRunner.launch(edit);
		pick(picker, R.id.alarm_sleep_start_time, 22, 30);
		pick(picker, R.id.alarm_sleep_end_time, 6, 45);
		picker.findViewById(R.id.textview_left).performClick();
		// Robolectric does not deliver an activity result on its own, so the picker's result code
		// and intent are handed to the week screen here; without this the week screen never sees
		// the chosen times.
		shadowOf(week).receiveResult(edit, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		week.findViewById(R.id.textview_left).performClick();
		// Lets the band be found when the app scans, so the services run that follows can connect
		// to it and write.
		BandFixture.advertiseWhenScanning(b);
		BandServices.run(3000);

		// Picks the alarm whose slot 3 holds the start hour 22; slots 4, 5 and 6 must then hold
		// 30, 6 and 45, the start minute, end hour and end minute picked above. If several alarms
		// match, the last one wins; if none match, onBand stays null and the test fails.
		int[] onBand = null;
		for (int[] a : b.band.alarms.values()) {
			if (a[3] == 22) {
				onBand = a;
			}
		}
		assertNotNull(onBand);
		assertEquals(30, onBand[4]);
		assertEquals(6, onBand[5]);
		assertEquals(45, onBand[6]);
	}
}
