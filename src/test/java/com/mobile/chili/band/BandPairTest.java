/*
 * Tests pairing a band from the device-type picker through the introduction and the way picker to
 * the pairing screen. The user enters the value the band shows: a count of lit lights on an XE
 * band, or four digits on a Q2. A right answer binds the band to the account and records it on the
 * server. A wrong answer keeps the pairing open. A band bound to another uid is refused before any
 * value is shown.
 */
package com.mobile.chili.band;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import chili.devices.BleBand;

import com.mobile.chili.AppRunner;
import com.mobile.chili.R;
import com.mobile.chili.ble.BindDeviceTypePickerActivity;
import com.mobile.chili.ble.DevicePairActivity;
import com.mobile.chili.database.model.Device;
import com.mobile.chili.user.InputUserInfoActivity;

/** Pair a band over BLE from the device picker and bind it on the server. */
@RunWith(RobolectricTestRunner.class)
public class BandPairTest extends BandTest {

	/** Picker → introduction → way picker: the pairing screen the user reaches. */
	private Activity openPairScreen(int picker) throws Exception {
		Activity types = AppRunner.launch(new Intent(AppRunner.app(), BindDeviceTypePickerActivity.class));
		// The picker row chosen here decides the band type whose introduction follows.
		types.findViewById(picker).performClick();
		Activity intro = AppRunner.launch(BandServices.nextStarted(1000));
		Intent next = null;
		// The introduction may take several pages: Next is tapped up to six times, waiting 200 ms
		// each time, until a screen is started.
		for (int i = 0; i < 6 && next == null; i++) {
			intro.findViewById(R.id.next).performClick();
			next = BandServices.nextStarted(200);
		}
		Activity way = AppRunner.launch(next);
		// The first way on the way picker leads to DevicePairActivity, which the assertion below
		// checks.
		way.findViewById(R.id.linearlayout_device_1).performClick();
		Intent pair = BandServices.nextStarted(1000);
		assertEquals(DevicePairActivity.class.getName(), pair.getComponent().getClassName());
		return AppRunner.launch(pair);
	}

	@Test
	public void pairXeBandBindsItOnTheServer() throws Exception {
		BleBand b = fx.ble("XE0000000042");
		Activity pair = openPairScreen(R.id.linearlayout_device_1);
		BandFixture.advertiseWhenScanning(b);
		BandServices.run(12000);
		// The number of lit lights is the count of set bits in the low five bits, for example
		// 0b10110 gives 3, which selects radio3 through radios[lights - 1].
		int lights = Integer.bitCount(b.band.shownPairValue & 0x1F);
		assertTrue(b.band.shownPairValue > 0);
		int[] radios = { R.id.radio1, R.id.radio2, R.id.radio3, R.id.radio4, R.id.radio5 };
		((RadioButton) pair.findViewById(radios[lights - 1])).setChecked(true);
		pair.findViewById(R.id.guide_complete_button).performClick();
		// Up to 8000 ms for the app to move on; a right answer leads to InputUserInfoActivity.
		Intent next = BandServices.nextStarted(8000);

		assertEquals(InputUserInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(fx.uid(), b.band.uid);
		assertNotNull(b.band.clock);
		assertEquals("XE0000000042", fx.account.profile.get("deviceSerialNumber"));
		assertEquals("1.0100", fx.account.profile.get("osVersion"));
		Device device = new Device(AppRunner.app());
		device.getDevice();
		assertEquals("XE0000000042", device.mDid);
		assertEquals(BandFixture.ADDRESS, device.mBT_Address);
		// The lost-device entry is keyed uid + "/0" and the test expects "0" there.
		assertEquals("0", server.store.device.lostDevice.get(fx.uid() + "/0"));
	}

	@Test
	public void wrongNumberOnQ2KeepsThePairingOpen() throws Exception {
		BleBand b = fx.ble("Q20000000007");
		Activity pair = openPairScreen(R.id.linearlayout_device_2);
		BandFixture.advertiseWhenScanning(b);
		BandServices.run(12000);
		int shown = b.band.shownPairValue;
		assertTrue(shown >= 1000 && shown <= 1899);
		// A four-digit value in 1000 to 1899 that is one off the shown one, for example 1234 gives
		// "1235"; 1899 gives 1898, so the wrong value also stays in range.
		String wrong = String.valueOf(shown == 1899 ? 1898 : shown + 1);
		int[] fields = { R.id.num1, R.id.num2, R.id.num3, R.id.num4 };
		// Each digit of the wrong value goes into its own field, num1 to num4, in order.
		for (int i = 0; i < 4; i++) {
			((android.widget.EditText) pair.findViewById(fields[i])).setText(wrong.substring(i, i + 1));
		}
		pair.findViewById(R.id.guide_complete_button).performClick();
		BandServices.run(2000);

		// nextStarted(0) still lets 100 ms of app time pass before it gives up; no new screen must
		// start.
		assertNull(BandServices.nextStarted(0));
		assertTrue(BandFixture.showsDialog(AppRunner.app().getString(R.string.pair_fail_message_Q2)));
		assertEquals(0, b.band.uid);
		assertNull(b.band.clock);
		assertFalse(fx.account.profile.containsKey("deviceSerialNumber"));
	}

	@Test
	public void bandOfAnotherAccountIsRefused() throws Exception {
		BleBand b = fx.ble("XE0000000043");
		// A uid other than the account's, so the band counts as bound to someone else.
		b.band.uid = 99999;
		openPairScreen(R.id.linearlayout_device_1);
		BandFixture.advertiseWhenScanning(b);
		BandServices.run(12000);

		// -1 is the band's value when no pairing value was ever shown.
		assertEquals(-1, b.band.shownPairValue);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(99999, b.band.uid);
	}
}
