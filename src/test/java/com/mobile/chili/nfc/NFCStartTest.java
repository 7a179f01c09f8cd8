/*
 * Covers what a tap on the band's NFC tag starts. The choice is set on NFCStartSettingActivity,
 * uploaded to the server's device store and cached in preferences under a per-user key. A tap then
 * opens NFCStartChooseActivity or, with camera chosen, the camera directly. setUp points the app
 * at a freshly started server, creates an account, makes it MyApplication.UserId with the sync and
 * launch flags cleared, and inserts its user row. The static helpers until, loaded and toastIs let
 * tests wait for the app's background requests, and NFCVcardSettingsTest reuses them.
 */
package com.mobile.chili.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import chili.devices.NfcTag;
import chili.server.StubServer;
import chili.server.Store;

import com.mobile.chili.AppRunner;
import com.mobile.chili.MainActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.SplashActivity;
import com.mobile.chili.database.DataStore;
import com.mobile.chili.database.model.Device;
import com.mobile.chili.more.MyBlanceActivity;
import com.mobile.chili.sync.SyncManager;
import com.mobile.chili.utils.SharedPreferencesSettings;
import com.mobile.chili.utils.Utils;

/** What a tap on the band's NFC tag starts, chosen on the phone and kept on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { NfcTag.ShadowNdef.class, NfcTag.ShadowMifareUltralight.class })
public class NFCStartTest {

	// Tag identifier shared by every tag built in these tests.
	private static final byte[] TAG_ID = { 0x04, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66 };

	private StubServer server;
	private Store.Account me;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		Utils.initBaseUrl();
		me = server.store.newAccount();
		MyApplication.UserId = me.uid;
		MyApplication.NEED_SYNC = false;
		MainActivity.isLaunch = false;
		ContentValues user = new ContentValues();
		user.put(DataStore.UserTable.USER_ID, me.uid);
		AppRunner.app().getContentResolver().insert(DataStore.UserTable.CONTENT_URI, user);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	// A radio image counts as selected when its drawable was created from radiobutton_select, so
	// the check follows the image the screen set rather than any stored value.
	private static boolean selected(Activity a, int id) {
		ImageView v = (ImageView) a.findViewById(id);
		return shadowOf(v.getDrawable()).getCreatedFromResId() == R.drawable.radiobutton_select;
	}

	/** Lets the app's threads work until done says so, 20 s at most. */
	static void until(Callable<Boolean> done) throws Exception {
		// Polls with 100 ms idles until done returns true or 20 s pass. It returns quietly on
		// timeout, so the assertion that follows is what reports a wait that never ended.
		long end = System.currentTimeMillis() + 20000;
		while (!done.call() && System.currentTimeMillis() < end) {
			AppRunner.idle(100);
		}
	}

	/** The screen's progress bar is hidden: its server request has ended. */
	static Callable<Boolean> loaded(final Activity screen) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Any state other than VISIBLE, whether gone or invisible, counts as loaded.
				return screen.findViewById(R.id.pbShow).getVisibility() != View.VISIBLE;
			}
		};
	}

	static Callable<Boolean> toastIs(final int text) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Only the latest toast is compared, so a matching toast followed by another one
				// does not count.
				return AppRunner.app().getString(text).equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}

	@Test
	public void showsTheServerChoiceAndUploadsAChangeOnLeaving() throws Exception {
		// A stored value of 2 shows as sync selected and ask not selected.
		server.store.device.nfcStart.put(me.uid, 2);
		Activity screen = Robolectric.buildActivity(NFCStartSettingActivity.class).setup().get();
		until(loaded(screen));
		assertTrue(selected(screen, R.id.imageview_start_sync));
		assertFalse(selected(screen, R.id.imageview_start_ask));

		screen.findViewById(R.id.textview_start_camera).performClick();
		assertTrue(selected(screen, R.id.imageview_start_camera));
		// Leaving after a change uploads it. The screen finishes after the success toast, and both
		// the server and the per-user preference key then hold 1, the camera choice.
		screen.onBackPressed();
		final Activity leaving = screen;
		until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return leaving.isFinishing();
			}
		});
		assertEquals(AppRunner.app().getString(R.string.nfc_start_set_upload_success),
				ShadowToast.getTextOfLatestToast());
		assertEquals(Integer.valueOf(1), server.store.device.nfcStart.get(me.uid));
		assertEquals(1, new SharedPreferencesSettings(AppRunner.app()).getPreferenceValue(
				"nfc_start_model" + me.uid, 0));

		// with camera chosen, a tag tap starts the camera at once, also with the app not running (a new process)
		shadowOf(AppRunner.app()).clearNextStartedActivities();
		// With the user id cleared, the stored camera choice still makes the tap start the camera,
		// and the chooser finishes.
		MyApplication.UserId = "";
		Activity chooser = AppRunner.launch(new NfcTag(TAG_ID, "Q2A1B2C3D4E5", NfcTag.NTAG216).tapIdle());
		assertEquals(com.mobile.chili.camera.MainActivity.class.getName(),
				shadowOf(AppRunner.app()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(chooser.isFinishing());
	}

	@Test
	public void leavingUnchangedSendsNothingAndAFailedUploadKeepsTheScreen() throws Exception {
		Activity screen = Robolectric.buildActivity(NFCStartSettingActivity.class).setup().get();
		until(loaded(screen));
		assertTrue(selected(screen, R.id.imageview_start_ask));
		// Choosing camera and then ask again leaves the choice as loaded, so leaving finishes at
		// once and nothing reaches the server.
		screen.findViewById(R.id.imageview_start_camera).performClick();
		screen.findViewById(R.id.imageview_start_ask).performClick();
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
		assertFalse(server.store.device.nfcStart.containsKey(me.uid));

		screen = Robolectric.buildActivity(NFCStartSettingActivity.class).setup().get();
		until(loaded(screen));
		// Stopping the server before the change makes the upload fail.
		server.stop();
		screen.findViewById(R.id.textview_start_sync).performClick();
		screen.findViewById(R.id.textview_left).performClick();
		until(toastIs(R.string.fail_by_network));
		// Idling a little longer checks that no later toast replaces the failure message. The
		// screen stays open and the cached choice stays 0.
		AppRunner.idle(300);
		assertEquals(AppRunner.app().getString(R.string.fail_by_network), ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		assertEquals(0, new SharedPreferencesSettings(AppRunner.app()).getPreferenceValue(
				"nfc_start_model" + me.uid, 0));
	}

	@Test
	public void aTagTapOpensTheChooserWhichStartsTheCamera() throws Exception {
		Intent opened = new NfcTag(TAG_ID, "Q2A1B2C3D4E5", NfcTag.NTAG216).tapIdle();
		// With no choice stored, a tap opens the chooser, and ask is selected in it.
		assertEquals(NFCStartChooseActivity.class.getName(), opened.getComponent().getClassName());
		Activity chooser = AppRunner.launch(opened);
		assertTrue(selected(chooser, R.id.imageview_start_ask));
		chooser.findViewById(R.id.imageview_start_camera).performClick();
		List<Intent> sent = shadowOf(AppRunner.app()).getBroadcastIntents();
		// Picking camera in the chooser makes ACTION_TAKE_PICTURE the last broadcast and starts
		// the camera activity.
		assertEquals(NFCUtils.ACTION_TAKE_PICTURE, sent.get(sent.size() - 1).getAction());
		assertEquals(com.mobile.chili.camera.MainActivity.class.getName(),
				shadowOf(AppRunner.app()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(chooser.isFinishing());
	}

	@Test
	public void theChooserSyncsTheRunningAppOrStartsIt() throws Exception {
		NfcTag tag = new NfcTag(TAG_ID, "Q2A1B2C3D4E5", NfcTag.NTAG216);
		Activity chooser = AppRunner.launch(tag.tapIdle());
		// While MainActivity.isLaunch is false, choosing sync sets NEED_SYNC and starts the splash
		// screen.
		chooser.findViewById(R.id.textview_start_sync).performClick();
		assertTrue(MyApplication.NEED_SYNC);
		assertEquals(SplashActivity.class.getName(),
				shadowOf(AppRunner.app()).getNextStartedActivity().getComponent().getClassName());

		MyApplication.NEED_SYNC = false;
		// With the app marked as launched, sync is requested by an ACTION_SYNC_ALL broadcast with
		// command 0, and NEED_SYNC stays false.
		MainActivity.isLaunch = true;
		chooser = AppRunner.launch(tag.tapIdle());
		chooser.findViewById(R.id.imageview_start_sync).performClick();
		List<Intent> sent = shadowOf(AppRunner.app()).getBroadcastIntents();
		Intent sync = sent.get(sent.size() - 1);
		assertEquals(SyncManager.ACTION_SYNC_ALL, sync.getAction());
		assertEquals(0, sync.getIntExtra("command", -1));
		assertFalse(MyApplication.NEED_SYNC);
		assertTrue(chooser.isFinishing());
	}

	@Test
	public void theBandScreenLeadsToBothNfcSettings() throws Exception {
		// The band screen is opened with a stored band and with NFC present and enabled; each of
		// its two NFC entries then starts its own settings screen.
		Device band = new Device(AppRunner.app());
		band.mDid = "Q2A1B2C3D4E5";
		band.setDevice();
		band.close();
		ShadowNfcAdapter.setNfcHardwareExists(true);
		shadowOf(AppRunner.app().getPackageManager()).setSystemFeature("android.hardware.nfc", true);
		shadowOf(NfcAdapter.getDefaultAdapter(AppRunner.app())).setEnabled(true);
		Activity myBand = Robolectric.buildActivity(MyBlanceActivity.class).setup().get();
		Thread.sleep(900);
		myBand.findViewById(R.id.tvNfcCard).performClick();
		assertEquals(NFCVcardSettingsActivity.class.getName(),
				shadowOf(AppRunner.app()).getNextStartedActivity().getComponent().getClassName());
		Thread.sleep(900);
		myBand.findViewById(R.id.tvNfcSetting).performClick();
		assertEquals(NFCStartSettingActivity.class.getName(),
				shadowOf(AppRunner.app()).getNextStartedActivity().getComponent().getClassName());
	}
}
