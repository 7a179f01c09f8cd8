/*
 * Tests the debug screen's band commands: reading the battery and setting sleep mode, each shown
 * in an alert. It also tests that a command is refused with the sync-progress toast while a sync
 * is running, and that the band then receives nothing.
 */
package com.mobile.chili.band;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import chili.devices.BleBand;

import com.mobile.chili.AppRunner;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.home.DeviceInfoActivity;

/** Read the band's battery and set its mode from the debug screen. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest extends BandTest {

	@Test
	public void readBatteryThenSetSleepMode() throws Exception {
		BleBand b = fx.paired("XE0000000042");
		// The battery level the band reports, expected back as "Battery: 57%".
		b.band.battery = 57;
		Activity screen = AppRunner.launch(new Intent(AppRunner.app(), DeviceInfoActivity.class));
		screen.findViewById(R.id.device_info_button_1).performClick();
		BandFixture.advertiseWhenScanning(b);
		BandServices.run(2000);
		assertTrue(BandFixture.showsDialog("Battery: 57%"));

		screen.findViewById(R.id.device_info_button_4).performClick();
		BandFixture.advertiseWhenScanning(b);
		BandServices.run(2000);
		// Mode 1 is the band's mode after the sleep-mode button.
		assertEquals(1, b.band.mode);
		assertTrue(BandFixture.showsDialog(screen.getString(R.string.dialog_message_device_info_set_to_sleep_mode)));
	}

	@Test
	public void commandIsRefusedWhileAnotherRuns() throws Exception {
		BleBand b = fx.paired("XE0000000042");
		Activity screen = AppRunner.launch(new Intent(AppRunner.app(), DeviceInfoActivity.class));
		// Set directly, as if a sync were running, so the command below must be turned away.
		MyApplication.syncing = true;
		screen.findViewById(R.id.device_info_button_3).performClick();
		BandServices.run(1000);

		assertTrue(b.band.received.isEmpty());
		// The refusal shows the syncing toast with progress 0.
		assertEquals(String.format(screen.getString(R.string.toast_message_syncing), 0),
				ShadowToast.getTextOfLatestToast());
	}
}
