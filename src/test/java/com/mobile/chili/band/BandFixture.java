/*
 * Prepares each band test's starting state and holds what the tests share. The constructor clears
 * the app's static state left by earlier tests and creates an account on the StubServer's store.
 * It stores that user in the app, as if signed in, and gives the phone BLE, USB host and an
 * enabled Bluetooth adapter. ble and paired then make a band for a test, and the static helpers
 * let the app reach the band or check its alerts.
 */
package com.mobile.chili.band;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentValues;
import android.content.pm.PackageManager;

import chili.devices.Band;
import chili.devices.BleBand;
import chili.server.StubServer;
import chili.server.Store;

import com.mobile.chili.AppRunner;
import com.mobile.chili.MyApplication;
import com.mobile.chili.database.DataStore;
import com.mobile.chili.database.model.Device;

/** Set-up shared by the band tests: a signed-in user, a BLE phone and a band. */
class BandFixture {

	/**
	 * Every band made here uses this one Bluetooth address, which is also the one stored for
	 * paired bands.
	 */
	static final String ADDRESS = "C0:11:22:33:44:55";

	final StubServer server;
	final Store.Account account;

	BandFixture(StubServer server) {
		this.server = server;
		// the app reads its server address at start-up, which these tests skip
		com.mobile.chili.utils.Utils.initBaseUrl();
		// These statics outlive a test, so each new fixture puts them back to "no sync running, no
		// command, no band" before the test starts.
		MyApplication.syncing = false;
		MyApplication.runningCommand = -1;
		MyApplication.deviceSn = "";
		MyApplication.NeedRebondToServer = false;
		MyApplication.NeedSetUidToDevice = false;
		forgetLastClick();
		account = server.store.newAccount();
		account.email = "ann@example.org";
		account.password = "secret1";
		account.nickname = "ann";
		ContentValues user = new ContentValues();
		user.put("uid", account.uid);
		user.put("account", account.email);
		user.put("password", account.password);
		user.put("type", MyApplication.NormalRegister);
		// The user row goes in through the app's content provider, as sign-in would store it, and
		// carries the same uid and password as the server account.
		AppRunner.app().getContentResolver().insert(DataStore.UserTable.CONTENT_URI, user);
		MyApplication.UserId = account.uid;
		MyApplication.NickName = account.nickname;
		PackageManager pm = AppRunner.app().getPackageManager();
		shadowOf(pm).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(pm).setSystemFeature(PackageManager.FEATURE_USB_HOST, true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
	}

	long uid() {
		// The account's uid is a string; the band and the server paths compare it as a long.
		return Long.parseLong(account.uid);
	}

	/** A band in reach over BLE. */
	BleBand ble(String serial) {
		return new BleBand(new Band(serial), ADDRESS);
	}

	/** The user's band, paired before: its record stored, bound on the server. */
	BleBand paired(String serial) {
		BleBand b = ble(serial);
		b.band.uid = uid();
		Device device = new Device(AppRunner.app());
		device.getDevice();
		device.mDid = serial;
		device.mBT_Address = ADDRESS;
		device.mVersion = b.band.version;
		// String concatenation: a bleVersion of 1 is stored as "10".
		device.mBleVersion = b.band.bleVersion + "0";
		// Serials beginning with "Q2" are stored as device type 1, all others as 0.
		device.setmDeviceType(serial.startsWith("Q2") ? 1 : 0);
		device.setDevice();
		device.close();
		MyApplication.deviceSn = serial;
		// The server's profile also names the band, so both sides agree it was paired earlier.
		account.profile.put("deviceSerialNumber", serial);
		return b;
	}

	/** Lets the app run until its LE scan is up, then the band answers it. */
	static void advertiseWhenScanning(BleBand b) throws InterruptedException {
		// Up to 100 tries, with 100 ms of app time after each failed one, so a scan that never
		// starts gives up after about 10 seconds of app time.
		for (int i = 0; i < 100 && !b.advertise(); i++) {
			BandServices.run(100);
		}
	}

	/** True when an alert with this message is showing. */
	static boolean showsDialog(String message) {
		for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
			if (d instanceof android.app.AlertDialog && d.isShowing()) {
				CharSequence m = shadowOf((android.app.AlertDialog) d).getMessage();
				// Only a showing AlertDialog whose message equals the text exactly counts; a null
				// message never matches.
				if (m != null && message.equals(m.toString())) {
					return true;
				}
			}
		}
		return false;
	}

	/** The double-tap guard keeps the last tap of an earlier test: a first tap here is a first tap. */
	static void forgetLastClick() {
		try {
			java.lang.reflect.Field f = com.mobile.chili.utils.ClickUtils.class.getDeclaredField("lastClickTime");
			f.setAccessible(true);
			f.setLong(null, 0);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
