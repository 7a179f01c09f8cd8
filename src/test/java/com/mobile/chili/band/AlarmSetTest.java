/*
 * Drives the smart alarm screen and checks what reaches the paired test band and the local alarm
 * table. Each test pairs a band through the inherited fx fixture, acts on the screen or on stored
 * rows, makes the band advertise while scanning and lets band work run. It then reads the band's
 * alarm array for id 4 and the stored AlarmItem with the same id. In those arrays index 0 carries
 * the id and index 8 the same repeat value that mRepeat stores.
 */
package com.mobile.chili.band;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import chili.devices.BleBand;

import com.mobile.chili.AppRunner;
import com.mobile.chili.R;
import com.mobile.chili.database.model.AlarmItem;
import com.mobile.chili.database.model.DeviceAlarm;
import com.mobile.chili.more.AlarmSetSmartActivity;
import com.mobile.chili.view.WheelView;

/** Set the smart alarm on the band. */
@RunWith(RobolectricTestRunner.class)
public class AlarmSetTest extends BandTest {

	/**
	 * Returns the stored alarm with the given id, or null if there is none. getAlarm fills the
	 * list, which is searched after the store is closed.
	 */
	private static AlarmItem storedAlarm(int aid) {
		DeviceAlarm alarms = new DeviceAlarm(AppRunner.app());
		alarms.getAlarm();
		alarms.close();
		for (AlarmItem item : alarms.list) {
			if (item.mAid == aid) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Opens the smart alarm screen, switches the alarm on and ticks toggleButton11, the Monday
	 * toggle as the later day checks bear out. Nothing is saved yet.
	 */
	private static Activity smartAlarmOnMondays() throws Exception {
		Activity screen = AppRunner.launch(new Intent(AppRunner.app(), AlarmSetSmartActivity.class));
		((CheckBox) screen.findViewById(R.id.alarm_on_off_checkBox1)).setChecked(true);
		((ToggleButton) screen.findViewById(R.id.toggleButton11)).setChecked(true);
		return screen;
	}

	@Test
	public void savedSmartAlarmIsWrittenToTheBand() throws Exception {
		BleBand b = fx.paired("XE0000000042");
		Activity screen = smartAlarmOnMondays();
		// Picking wheel item 3 in the interval dialog is what makes index 7 of the band's array
		// read 20 below.
		screen.findViewById(R.id.alarm_smart_intervel).performClick();
		Dialog intervals = ShadowDialog.getLatestDialog();
		((WheelView) intervals.findViewById(R.id.intervel_wheel)).setCurrentItem(3);
		intervals.findViewById(R.id.textview_dialog_ok).performClick();
		screen.findViewById(R.id.alarm_save_button).performClick();
		// Advertising starts only after Save, so the write to the band happens in the run that
		// follows.
		BandFixture.advertiseWhenScanning(b);
		BandServices.run(3000);

		int[] onBand = b.band.alarms.get(4);
		assertEquals(4, onBand[0]);
		assertEquals(1, onBand[2]);
		assertEquals(20, onBand[7]);
		assertEquals(0x81, onBand[8]);
		assertEquals(1, storedAlarm(4).mSetToDevice);
		assertEquals(screen.getString(R.string.sync_to_device_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void alarmLeftUnwrittenIsWrittenByTheNextSync() throws Exception {
		BleBand b = fx.paired("XE0000000042");
		// With the band out of reach, leaving by Back still stores the alarm, but mSetToDevice
		// stays 0 even after 13000 ms of band work.
		b.inReach = false;
		Activity screen = smartAlarmOnMondays();
		screen.findViewById(R.id.alarm_back_button).performClick();
		BandServices.run(13000);
		assertNull(b.band.alarms.get(4));
		assertEquals(0, storedAlarm(4).mSetToDevice);

		b.inReach = true;
		// A sync-all broadcast with command 0 is what retries the unwritten alarm once the band is
		// back in reach.
		Intent sync = new Intent(com.mobile.chili.sync.SyncManager.ACTION_SYNC_ALL);
		sync.putExtra("command", 0);
		AppRunner.app().sendBroadcast(sync);
		BandFixture.advertiseWhenScanning(b);
		BandServices.run(3000);

		assertNotNull(b.band.alarms.get(4));
		assertEquals(1, storedAlarm(4).mSetToDevice);
	}

	/** A smart alarm stored but not yet on the band is sent again on opening, with its days. */
	@Test
	public void unsentAlarmIsSentAgainWithItsDays() throws Exception {
		BleBand b = fx.paired("XE0000000042");
		AlarmItem unsent = new AlarmItem();
		unsent.mAid = 4;
		unsent.mType = 4;
		unsent.mState = 1;
		unsent.mStartH = 7;
		unsent.mInterval = 20;
		unsent.mRepeat = 0xC1; // Monday and Tuesday
		DeviceAlarm alarms = new DeviceAlarm(AppRunner.app());
		alarms.setAlarm(unsent);
		alarms.close();
		// Only opening the screen is needed; no tap follows, so the resend and the checked day
		// toggles come from the stored row alone.
		Activity screen = AppRunner.launch(new Intent(AppRunner.app(), AlarmSetSmartActivity.class));
		BandFixture.advertiseWhenScanning(b);
		BandServices.run(3000);

		assertEquals(0xC1, b.band.alarms.get(4)[8]);
		assertEquals(0xC1, storedAlarm(4).mRepeat);
		assertTrue(((ToggleButton) screen.findViewById(R.id.toggleButton11)).isChecked());
		assertTrue(((ToggleButton) screen.findViewById(R.id.toggleButton12)).isChecked());
	}
}
