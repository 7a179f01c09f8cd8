/*
 * Drives the About screen against a fake server and a fake paired band. setUp publishes a firmware
 * image on the server before every test. checkVersion clicks the band version check and makes the
 * band visible. The tests then answer the offer dialog and inspect what the band received, the
 * toast or dialog shown, or the download requested. The band and app checks share the server store
 * and the fixture's account profile, which tests change before launching the screen. After an
 * offer is accepted the band is advertised again, so the update has a band to reach.
 */
package com.mobile.chili.band;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import chili.devices.BleBand;
import chili.server.SocialData;

import com.mobile.chili.AppRunner;
import com.mobile.chili.R;
import com.mobile.chili.more.AboutUsActivity;

/** The band's record from the server; check its firmware against the server's and update it; the app update check. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest extends BandTest {

	/**
	 * Fifty bytes that setUp fills with i*7 (0, 7, 14, ...). The Q2 image uses a different
	 * pattern, so an array comparison can tell which image reached the band.
	 */
	private final byte[] image = new byte[50];

	@Before
	public void setUp() throws Exception {
		for (int i = 0; i < image.length; i++) {
			image[i] = (byte) (i * 7);
		}
		// Published before every test as type "0", version "1.0200", with the last two arguments
		// left null.
		server.store.device.publishFirmware(server.store, "0", "1.0200", image, null, null);
	}

	/** Opens About, checks the band's version: the band is read first, then the server asked. */
	private Activity checkVersion(BleBand b) throws Exception {
		Activity about = AppRunner.launch(new Intent(AppRunner.app(), AboutUsActivity.class));
		// The click comes before advertiseWhenScanning, so the band is made visible to the scan
		// the check starts. The run that follows leaves time for the band read and the server
		// request.
		about.findViewById(R.id.device_version_check_button).performClick();
		BandFixture.advertiseWhenScanning(b);
		BandServices.run(3000);
		return about;
	}

	/** The app asks for its band's image as type "0" whatever the band: a Q2 gets the Q2's. */
	@Test
	public void newerFirmwareIsSentToTheBand() throws Exception {
		byte[] q2Image = new byte[40];
		for (int i = 0; i < q2Image.length; i++) {
			q2Image[i] = (byte) (i * 3 + 1);
		}
		// Same version as the type "0" image but other bytes (1, 4, 7, ...), so only the contents
		// show which image was sent.
		server.store.device.publishFirmware(server.store, "1", "1.0200", q2Image, null, null);
		BleBand b = fx.paired("Q20000000042");
		Activity about = checkVersion(b);
		// The Q2 wording of the offer shows that the serial prefix "Q2" chose the band type.
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(about.getString(R.string.dialog_message_firmware_update_message_q2),
				org.robolectric.Shadows.shadowOf(offer).getMessage().toString());
		// Accepting the offer starts the transfer, so the band must be advertised again for it to
		// be written.
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		BandServices.run(500);
		BandFixture.advertiseWhenScanning(b);
		BandServices.run(3000);

		// images.get(0) is the first image written to the band; it must equal the 40 Q2 bytes, not
		// the 50-byte image from setUp.
		assertArrayEquals(q2Image, b.band.images.get(0));
		assertEquals(about.getString(R.string.sync_message_firmware_update_success),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void lowBatteryStopsTheUpdate() throws Exception {
		BleBand b = fx.paired("XE0000000042");
		// With a battery level of 20, accepting the offer must write nothing and must show the
		// low-battery dialog instead.
		b.band.battery = 20;
		Activity about = checkVersion(b);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		BandServices.run(500);
		BandFixture.advertiseWhenScanning(b);
		BandServices.run(3000);

		assertTrue(b.band.images.isEmpty());
		assertTrue(BandFixture.showsDialog(about.getString(R.string.aboutus_battery_low_warning_message)));
	}

	@Test
	public void bandBoundOnTheServerIsShownOnANewPhone() throws Exception {
		// No local band record is set up: the serial and firmware version exist only in the
		// account profile on the server, as for a band bound from another phone.
		fx.account.profile.put("deviceSerialNumber", "Q20000000005");
		fx.account.profile.put("osVersion", "1.0300");
		Activity about = AppRunner.launch(new Intent(AppRunner.app(), AboutUsActivity.class));
		// No button is clicked; the screen must fetch the profile on its own within this run.
		BandServices.run(2000);

		assertEquals("Q20000000005", ((TextView) about.findViewById(R.id.device_sn_number)).getText().toString());
		// The version is read back from the local Device record, which proves the server value was
		// stored and not only displayed.
		com.mobile.chili.database.model.Device d = new com.mobile.chili.database.model.Device(about);
		d.getDevice();
		assertEquals("1.0300", d.mVersion);
	}

	/** The app's own version: no release is newer, then a published one is offered. */
	@Test
	public void newerAppReleaseIsOffered() throws Exception {
		final Activity about = AppRunner.launch(new Intent(AppRunner.app(), AboutUsActivity.class));
		about.findViewById(R.id.app_version_check_button).performClick();
		// With no release on the server yet, the first check must end in the no-update toast;
		// runUntil waits up to 5000 for any toast.
		BandServices.runUntil(() -> ShadowToast.shownToastCount() > 0, 5000);
		assertEquals(about.getString(R.string.dialog_message_app_no_update_message), ShadowToast.getTextOfLatestToast());

		// The release names an apk that the server's file store also holds, so the offered
		// download has content.
		server.store.files.put("chili-9.0.apk", new byte[] { 1, 2, 3 });
		server.store.social.release = new SocialData.Release();
		server.store.social.release.version = "9.0";
		server.store.social.release.file = "chili-9.0.apk";
		// Real time passes before the second click, and the second check must then see the release
		// added above.
		Thread.sleep(850);
		about.findViewById(R.id.app_version_check_button).performClick();
		BandServices.runUntil(() -> BandFixture.showsDialog(about.getString(R.string.version_have_newwest)), 5000);
		assertTrue(BandFixture.showsDialog(about.getString(R.string.version_have_newwest)));
		// Yes: the release is downloaded into the app's own folder.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		BandServices.run(100);
		// The request is looked up by the id the activity keeps in the static downloadId once Yes
		// is pressed.
		DownloadManager.Request download = shadowOf((DownloadManager) about.getSystemService(Context.DOWNLOAD_SERVICE))
				.getRequest(AboutUsActivity.downloadId);
		assertTrue(shadowOf(download).getUri().toString().endsWith("/chili-9.0.apk"));
		// The destination's parent must be the PYH folder on external storage, and the URI must
		// end with the release's file name.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "PYH"),
				new File(shadowOf(download).getDestination().getPath()).getParentFile());
	}
}
