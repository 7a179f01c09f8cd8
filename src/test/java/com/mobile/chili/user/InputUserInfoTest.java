/*
 * Drives InputUserInfoActivity, opened with call_from 5, for an account that exists on the server,
 * then checks the screen that follows and what the server's profile holds. setUp creates the
 * account and sets MyApplication.UserId, which marks it as the current user; open launches the
 * screen and waits for its loading. takeAvatarPhoto plays the chooser, the camera and the cropper
 * in the order the screen starts them, answering each through the screen's result. The tests read
 * results straight from server.store.
 */
package com.mobile.chili.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import chili.server.StubServer;
import chili.server.Store;

import com.mobile.chili.AppRunner;
import com.mobile.chili.MainActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.ble.BindDeviceTypePickerActivity;
import com.mobile.chili.more.ChangeIconActivity;
import com.mobile.chili.view.WheelView;

/** Complete the profile (gender, height, avatar) after the first login (InputUserInfoActivity call_from 5). */
@RunWith(RobolectricTestRunner.class)
public class InputUserInfoTest {

	private StubServer server;
	private Store.Account account;

	@Before
	public void setUp() throws Exception {
		server = AccountTests.startServer();
		account = server.store.newAccount();
		account.email = "kim@example.org";
		account.nickname = "kim";
		account.password = "secret1";
		MyApplication.UserId = account.uid;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private Activity open() throws Exception {
		Activity a = AccountTests.launch(InputUserInfoActivity.class, new Intent().putExtra("call_from", 5));
		// Gives the screen's start-up requests time to finish before the test touches it.
		AccountTests.idle(2000);
		return a;
	}

	@Test
	public void completedProfileIsSavedThenMainOpens() throws Exception {
		Activity screen = open();
		screen.findViewById(R.id.psn_info_female).performClick();
		screen.findViewById(R.id.height_value).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		((WheelView) picker.findViewById(R.id.meter_wheel)).setCurrentItem(165 - 60);
		picker.findViewById(R.id.btn_positive).performClick();
		takeAvatarPhoto(screen);
		screen.findViewById(R.id.btn_continue_without_bind_devices).performClick();
		Intent next = AccountTests.next(8000);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", account.profile.get("gender"));
		assertEquals("165", account.profile.get("height"));
		assertEquals("kim", account.nickname);
		String avatar = account.profile.get("avatar");
		// The avatar value without its first character is the key of the uploaded file; a
		// non-empty array shows the image arrived.
		assertTrue(server.store.files.get(avatar.substring(1)).length > 0);
	}

	@Test
	public void continueOfflineWithNoRealNameStoredOpensMain() throws Exception {
		account.profile.put("birthday", "1990-04-05");
		// Logging in first leaves the account's rows on the phone.
		AccountTests.logIn(account); // the local profile row has no real name
		ConnectivityManager cm = (ConnectivityManager) AppRunner.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null); // the screen reads the local row
		Activity screen = open();
		screen.findViewById(R.id.btn_continue_without_bind_devices).performClick();
		Intent next = AccountTests.next(8000);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// Continuing offline leaves the server's birthday as it was.
		assertEquals("1990-04-05", account.profile.get("birthday"));
	}

	/** Avatar: the camera, then the cropper, each answering as those apps do. */
	private static void takeAvatarPhoto(Activity screen) throws Exception {
		ShadowActivity shadow = shadowOf(screen);
		screen.findViewById(R.id.icon_imageview).performClick();
		ShadowActivity.IntentForResult choose = shadow.getNextStartedActivityForResult();
		// Robolectric records a start for result in both queues; this drops the plain copy so
		// later reads see only new starts.
		shadow.getNextStartedActivity();
		Activity chooser = AccountTests.launch(ChangeIconActivity.class, choose.intent);
		chooser.findViewById(R.id.btn_camera).performClick();
		// The chooser's result code and intent are handed back to the screen as if it had
		// finished.
		shadow.receiveResult(choose.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
		shadow.getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera answers RESULT_OK with no data intent.
		shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		shadow.getNextStartedActivity();
		Uri output = crop.intent.getParcelableExtra("output");
		// No cropper runs, so the test writes a 64 by 64 JPEG at the output path the screen asked
		// for before answering.
		ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "jpg", new File(output.getPath()));
		shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().setData(output));
	}

	@Test
	public void skipSendsTheDefaultProfileAndBindGoesToPairing() throws Exception {
		Activity screen = open();
		screen.findViewById(R.id.psn_info_female).performClick();
		screen.findViewById(R.id.tv_skip).performClick();
		assertEquals(MainActivity.class.getName(), AccountTests.next(8000).getComponent().getClassName());
		// Skipping sends gender "0" and birthday "1983-06-15", even though female was picked
		// first.
		assertEquals("0", account.profile.get("gender"));
		assertEquals("1983-06-15", account.profile.get("birthday"));

		// Reopened for the same account, which now has the default profile.
		screen = open();
		screen.findViewById(R.id.btn_continue_with_bind_devices).performClick();
		Intent next = AccountTests.next(8000);
		assertEquals(BindDeviceTypePickerActivity.class.getName(), next.getComponent().getClassName());
		// type 3 here, where a log-in leads to the picker with 4.
		assertEquals(3, next.getIntExtra("type", 0));
	}
}
