/*
 * Runs the USB pairing screen, opened as a call from main, with the USB connection shadowed and
 * the band services set up. With a band plugged in, confirming pairs it. Its serial is bound to
 * the account and stored locally as device type 1, the sync way preference becomes 1, and the user
 * info screen starts next. With nothing plugged in, a not-found dialog shows and no serial is
 * bound. The band services are torn down before the server stops.
 */
package com.mobile.chili.band;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import chili.devices.Band;
import chili.devices.ShadowBandUsbConnection;
import chili.devices.UsbBand;
import chili.server.StubServer;

import com.mobile.chili.AppRunner;
import com.mobile.chili.R;
import com.mobile.chili.database.model.Device;
import com.mobile.chili.usb.UsbDevicePairActivity;
import com.mobile.chili.user.InputUserInfoActivity;
import com.mobile.chili.utils.SharedPreferencesSettings;

/** Pair a band plugged in over USB. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBandUsbConnection.class)
public class UsbPairTest {

	private StubServer server;
	private BandFixture fx;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		fx = new BandFixture(server);
		BandServices.setUp();
	}

	@After
	public void tearDown() {
		BandServices.tearDown();
		server.stop();
	}

	/**
	 * The call_from extra tells the pairing screen where it was opened from; every test here opens
	 * it as from main.
	 */
	private static Activity pairScreen() throws Exception {
		Intent open = new Intent(AppRunner.app(), UsbDevicePairActivity.class);
		open.putExtra("call_from", UsbDevicePairActivity.CALL_FROM_MAIN);
		return AppRunner.launch(open);
	}

	@Test
	public void pluggedBandIsPairedAndBound() throws Exception {
		// Building the UsbBand attaches it; the finally block unplugs it, so a failing assertion
		// cannot leave a band attached for later tests.
		UsbBand usb = new UsbBand(new Band("Q20000000009"));
		try {
			pairScreen().findViewById(R.id.pair_confirm_btn).performClick();
			Intent next = BandServices.nextStarted(8000);

			assertEquals(InputUserInfoActivity.class.getName(), next.getComponent().getClassName());
			// Pairing writes the signed-in account's uid and a clock to the band itself.
			assertEquals(fx.uid(), usb.band.uid);
			assertNotNull(usb.band.clock);
			assertEquals("Q20000000009", fx.account.profile.get("deviceSerialNumber"));
			Device device = new Device(AppRunner.app());
			device.getDevice();
			assertEquals("Q20000000009", device.mDid);
			assertEquals(1, device.getmDeviceType());
			assertEquals(1, new SharedPreferencesSettings(AppRunner.app()).getPreferenceValue(
					SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY, 0));
		} finally {
			usb.unplug();
		}
	}

	@Test
	public void noBandPluggedIn() throws Exception {
		Activity screen = pairScreen();
		screen.findViewById(R.id.pair_confirm_btn).performClick();
		// Gives the pairing attempt time to find nothing before the dialog is checked.
		BandServices.run(500);

		assertTrue(BandFixture.showsDialog(screen.getString(R.string.dialog_message_device_not_found_when_pair)));
		assertTrue(fx.account.profile.get("deviceSerialNumber") == null);
	}
}
