/*
 * Checks that sleep windows chosen on the weekly screens end up in the paired test band's alarm
 * map. One test walks the screens as a user does: the week screen starts the picker, and two
 * dialogs set the start and end times. The picker's result is then handed back to the week screen,
 * and saving there leads to the band write. The other test stores two unsent rows directly and
 * only opens the screen.
 */
package com.mobile.chili.band;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import chili.devices.BleBand;

import com.mobile.chili.AppRunner;
import com.mobile.chili.R;
import com.mobile.chili.database.model.AlarmItem;
import com.mobile.chili.database.model.DeviceAlarm;
import com.mobile.chili.more.SleepTimePickerActivity;
import com.mobile.chili.more.SleepTimeSetActivity;
import com.mobile.chili.more.SleepTimeSetActivity2;
import com.mobile.chili.view.WheelView;

/** A sleep-tracking window picked for Monday goes to the band. */
@RunWith(RobolectricTestRunner.class)
public class SleepWindowTest extends BandTest {

	/**
	 * Opens the time dialog of one picker row and confirms it with the wheels on the given items.
	 * The band later holds these same numbers, so wheel item n is read as n.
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
		// The test launches each screen itself, so the picker's result code and intent are handed
		// to the week screen by hand before it saves.
		shadowOf(week).receiveResult(edit, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		week.findViewById(R.id.textview_left).performClick();
		BandFixture.advertiseWhenScanning(b);
		BandServices.run(3000);

		int[] onBand = null;
		// The window's alarm id is not fixed here, so the test looks for the array whose index 3
		// holds the start hour 22. Indexes 4 to 6 then carry start minute, end hour and end
		// minute.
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

	/** A sleep window stored but not yet on the band is sent again on opening, with its days. */
	@Test
	public void unsentWindowIsSentAgainWithItsDays() throws Exception {
		BleBand b = fx.paired("XE0000000042");
		DeviceAlarm alarms = new DeviceAlarm(AppRunner.app());
		// Ids 6 and 7 are stored as type 3 rows, one starting at hour 22 and one at hour 6. Both
		// are later checked for the same repeat value at index 8.
		for (int aid = 6; aid <= 7; aid++) {
			AlarmItem unsent = new AlarmItem();
			unsent.mAid = aid;
			unsent.mType = 3;
			unsent.mState = 1;
			unsent.mStartH = aid == 6 ? 22 : 6;
			unsent.mRepeat = 0xA1; // Monday and Wednesday
			alarms.setAlarm(unsent);
		}
		alarms.close();
		Activity screen = AppRunner.launch(new Intent(AppRunner.app(), SleepTimeSetActivity.class));
		BandFixture.advertiseWhenScanning(b);
		BandServices.run(3000);

		assertEquals(0xA1, b.band.alarms.get(6)[8]);
		assertEquals(0xA1, b.band.alarms.get(7)[8]);
		assertTrue(((ToggleButton) screen.findViewById(R.id.toggleButton11)).isChecked());
		assertTrue(((ToggleButton) screen.findViewById(R.id.toggleButton13)).isChecked());
	}
}
