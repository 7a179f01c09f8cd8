/*
 * Exercises the My band hub, the help screen, the preference screen and the main screen against a
 * fake paired BLE band, and in one test a fake USB band. Each test sets band and profile state,
 * then clicks through the screen and any confirm dialog. It advertises the band so the app can
 * reach it, then checks the band's counters and the profile. startSyncs is the shared helper for
 * sync at start. It records a walk on the band, starts and destroys the main screen, and reports a
 * sync when the band's sport records were drained. It clears them so every call starts from the
 * same state.
 */
package com.mobile.chili.band;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import chili.devices.Band;
import chili.devices.BleBand;
import chili.devices.ShadowBandUsbConnection;
import chili.devices.UsbBand;

import com.mobile.chili.AppRunner;
import com.mobile.chili.R;
import com.mobile.chili.camera.MainActivity;
import com.mobile.chili.database.model.Device;
import com.mobile.chili.more.HelpInfoActivity;
import com.mobile.chili.more.MyBlanceActivity;
import com.mobile.chili.more.PreferenceSettingsActivity;
import com.mobile.chili.nfc.NFCStartChooseActivity;
import com.mobile.chili.nfc.NFCUtils;
import com.mobile.chili.sync.SyncManager;

/** The My band hub and the help screen: factory reset, remote camera, sync by cable chosen in the preferences, sync at start. */
@RunWith(RobolectricTestRunner.class)
public class MyBandHubTest extends BandTest {

	@Test
	public void factoryResetClearsTheBandAndTheGoals() throws Exception {
		BleBand b = fx.paired("XE0000000042");
		// Goals on the band and a non-default step goal in the profile, so the reset's effect on
		// both can be seen.
		b.band.goals = new long[] { 12000, 480, 600 };
		fx.account.profile.put("targetSteps", "12000");
		Activity hub = AppRunner.launch(new Intent(AppRunner.app(), MyBlanceActivity.class));
		hub.findViewById(R.id.tvReset).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		BandFixture.advertiseWhenScanning(b);
		BandServices.run(3000);

		// Exactly one reset reached the band, and its uid is zero afterwards.
		assertEquals(1, b.band.factoryResets);
		assertEquals(0, b.band.uid);
		assertEquals(hub.getString(R.string.toast_message_factory_reset_success), ShadowToast.getTextOfLatestToast());
		// The profile's step goal is checked only after a further 2000. It must be back at
		// DEFAULT_TARGET_STEP_VALUE after the success toast, not at the 12000 set above.
		BandServices.run(2000);
		assertEquals(String.valueOf(com.mobile.chili.more.GoalSettingsActivity.DEFAULT_TARGET_STEP_VALUE), fx.account.profile.get("targetSteps"));
	}

	@Test
	public void factoryResetFromTheHelpScreen() throws Exception {
		BleBand b = fx.paired("XE0000000042");
		fx.account.profile.put("targetSteps", "12000");
		Activity help = AppRunner.launch(new Intent(AppRunner.app(), HelpInfoActivity.class));
		help.findViewById(R.id.textview_factory_reset).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		BandFixture.advertiseWhenScanning(b);
		BandServices.run(3000);

		assertEquals(1, b.band.factoryResets);
		assertEquals(help.getString(R.string.toast_message_factory_reset_success), ShadowToast.getTextOfLatestToast());
		BandServices.run(2000);
		assertEquals(String.valueOf(com.mobile.chili.more.GoalSettingsActivity.DEFAULT_TARGET_STEP_VALUE), fx.account.profile.get("targetSteps"));
	}

	@Test
	public void cameraSwitchesASleepingBandToSportFirst() throws Exception {
		BleBand b = fx.paired("XE0000000042");
		// The band and the local Device record both say mode 1. The camera flow must switch the
		// band to mode 0 before it opens the camera screen.
		b.band.mode = 1;
		Device device = new Device(AppRunner.app());
		device.getDevice();
		device.mMode = 1;
		device.setDevice();
		device.close();
		Activity hub = AppRunner.launch(new Intent(AppRunner.app(), MyBlanceActivity.class));
		hub.findViewById(R.id.tvTackPicture).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		BandFixture.advertiseWhenScanning(b);
		// The confirmed dialog must lead, within 4000, to the camera's MainActivity being started,
		// and the band must be in mode 0 by then.
		Intent next = BandServices.nextStarted(4000);

		assertEquals(0, b.band.mode);
		assertNotNull(next);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		// the band's shutter: the camera takes a picture
		Activity camera = AppRunner.launch(next);
		AppRunner.app().sendBroadcast(new Intent(NFCUtils.ACTION_TAKE_PICTURE));
		// After 300 of idling on the take-picture broadcast, the camera screen must have saved a
		// picture.
		AppRunner.idle(300);
		assertEquals(camera.getString(R.string.camera_save_success), ShadowToast.getTextOfLatestToast());
	}

	/** Starts the main screen and closes it again; true when the band was synced meanwhile. */
	private boolean startSyncs(BleBand b) throws Exception {
		// A walk that ended two minutes ago gives the band sport records to sync; the arguments
		// are passed to walk as they stand.
		b.band.walk(System.currentTimeMillis() - 120000, 300, 200, 90);
		ActivityController<com.mobile.chili.MainActivity> main = Robolectric.buildActivity(
				com.mobile.chili.MainActivity.class).setup();
		BandServices.run(1000);
		// The helper waits 3000 more for a sync only when advertise() returns true.
		if (b.advertise()) {
			BandServices.run(3000);
		}
		main.pause().stop().destroy();
		// A sync empties sportRecords, so an empty list means the start synced. Clearing received
		// and the records afterwards keeps one call's data out of the next.
		boolean synced = b.band.sportRecords.isEmpty();
		b.band.received.clear();
		b.band.sportRecords.clear();
		return synced;
	}

	@Test
	public void theMainScreenSyncsAtStartAsThePreferencesOrATagSay() throws Exception {
		BleBand b = fx.paired("XE0000000042");
		// every day, the default: the first start of the day syncs, the next does not
		assertTrue(startSyncs(b));
		assertFalse(startSyncs(b));
		Activity prefs = AppRunner.launch(new Intent(AppRunner.app(), PreferenceSettingsActivity.class));
		// Choosing sync every time makes the next start sync even on the same day. Choosing never
		// sync then blocks the start after it.
		prefs.findViewById(R.id.sync_everytime).performClick();
		assertTrue(startSyncs(b));
		prefs.findViewById(R.id.never_sync).performClick();
		assertFalse(startSyncs(b));

		// a tag's sync, chosen while the app is not running, syncs at the start it leads to
		Activity chooser = AppRunner.launch(new Intent(AppRunner.app(), NFCStartChooseActivity.class));
		chooser.findViewById(R.id.textview_start_sync).performClick();
		// The tag's choice syncs at the next start only; the start after it does not sync.
		assertTrue(startSyncs(b));
		assertFalse(startSyncs(b));
	}

	@Test
	@Config(shadows = ShadowBandUsbConnection.class)
	public void syncByCableChosenInPreferencesSyncsOverUsb() throws Exception {
		fx.paired("XE0000000042");
		// A USB band with the serial paired above and the account's uid.
		UsbBand usb = new UsbBand(new Band("XE0000000042"));
		try {
			usb.band.uid = fx.uid();
			usb.band.walk(System.currentTimeMillis() - 120000, 300, 200, 90);
			Activity prefs = AppRunner.launch(new Intent(AppRunner.app(), PreferenceSettingsActivity.class));
			prefs.findViewById(R.id.sync_by_usb).performClick();
			// The sync is started by the sync-all broadcast with command 0 rather than from a
			// screen.
			Intent sync = new Intent(SyncManager.ACTION_SYNC_ALL);
			sync.putExtra("command", 0);
			AppRunner.app().sendBroadcast(sync);
			BandServices.run(3000);

			// Drained records and opcode 0x10 recorded on the USB band show the sync went over the
			// cable.
			assertTrue(usb.band.sportRecords.isEmpty());
			assertTrue(usb.band.opcodes().contains(0x10));
		} finally {
			// unplug runs in finally, so the USB band is released even when an assertion fails.
			usb.unplug();
		}
	}
}
