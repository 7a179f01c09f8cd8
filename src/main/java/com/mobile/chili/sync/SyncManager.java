/*
 * Routes device requests from screen broadcasts to the service for the chosen device and link, or
 * answers with a status broadcast when it cannot. onReceive sorts the actions: requests go to
 * dispatch, while the answers about enabling Bluetooth and the adapter turning on resume or fail
 * the one request parked in sPendingRequest. dispatch copies the extras and adds "command" when it
 * is missing, then drops the request while a job runs. It picks the scale path by "dev_type" or
 * the band path by the stored sync way, checking pairing, hardware features and the adapter state
 * along the way. Every reply carries a copy of the request's extras, so receivers can match it by
 * "command".
 */
package com.mobile.chili.sync;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.mobile.chili.MyApplication;
import com.mobile.chili.ble.BackgroundService;
import com.mobile.chili.ble.SyncBackgroundCheng;
import com.mobile.chili.ble.bs02.SyncBackgroundbs02;
import com.mobile.chili.database.model.Device;
import com.mobile.chili.usb.UsbBackgroundSyncService;
import com.mobile.chili.utils.SharedPreferencesSettings;

/**
 * Takes the device requests the screens broadcast (ACTION_SYNC_ALL, ACTION_WRITE_ALARM, … each
 * with a "command" bundle) and hands each to the service that talks to the device: the band over
 * BLE through ble/BackgroundService (which binds ble/SyncBackground), the band over USB through
 * usb/UsbBackgroundSyncService, the BS02 scale ("dev_type" 2) through
 * ble/bs02/SyncBackgroundbs02, the BS01 scale ("dev_type" 1) through ble/SyncBackgroundCheng.
 * When it cannot, it answers with a status action carrying the same
 * "command": ACTION_DEVICE_NOT_PAIRED, ACTION_BLE_NOT_SUPPORT, ACTION_REQUEST_ENABLE_BT (the
 * request waits for ACTION_USER_AGREE_ENABLE_BT / ACTION_USER_REFUSE_ENABLE_BT),
 * ACTION_OTG_NOT_SUPPORT, ACTION_COMMAND_NOT_SUPPORT_FOR_IO. A request that comes while another
 * job runs (MyApplication.syncing) is dropped.
 */
public class SyncManager extends BroadcastReceiver {
	private static final String TAG = SyncManager.class.getSimpleName();

	/**
	 * Every action shares the application package prefix.
	 */
	private static final String PREFIX = MyApplication.PACKAGE_NAME + ".";

	// requests
	public static final String ACTION_SYNC_ALL = PREFIX + "ACTION_SYNC_ALL";
	public static final String ACTION_WRITE_ALARM = PREFIX + "ACTION_WRITE_ALARM";
	public static final String ACTION_WRITE_GOAL = PREFIX + "ACTION_WRITE_GOAL";
	public static final String ACTION_SET_DEVICE_MODE = PREFIX + "ACTION_SET_DEVICE_MODE";
	public static final String ACTION_UPDATE_OS_IMAGE = PREFIX + "ACTION_UPDATE_OS_IMAGE";
	public static final String ACTION_UPDATE_BLE_IMAGE = PREFIX + "ACTION_UPDATE_BLE_IMAGE";
	public static final String ACTION_UPDATE_OS_BLE_IMAGE = PREFIX + "ACTION_UPDATE_OS_BLE_IMAGE";
	public static final String ACTION_READ_OS_BLE_INFO = PREFIX + "ACTION_READ_OS_BLE_INFO";
	public static final String ACTION_START_CHECK_PHONE = PREFIX + "ACTION_START_CHECK_PHONE";
	public static final String ACTION_STOP_CHECK_PHONE = PREFIX + "ACTION_STOP_CHECK_PHONE";
	public static final String ACTION_WRITE_INCOMING_CALL = PREFIX + "ACTION_WRITE_INCOMING_CALL";
	public static final String ACTION_WRITE_INCOMING_CALL_STOP = PREFIX
			+ "ACTION_WRITE_INCOMING_CALL_STOP";
	public static final String ACTION_WRITE_SCREEN_LIGHTUP_SHOW_TYPE = PREFIX
			+ "ACTION_WRITE_SCREEN_LIGHTUP_SHOW_TYPE";
	public static final String ACTION_WRITE_SLEEP_MODE_SHOW_TYPE = PREFIX
			+ "ACTION_WRITE_SLEEP_MODE_SHOW_TYPE";
	public static final String ACTION_WRITE_SPORT_MODE_SHOW_TYPE = PREFIX
			+ "ACTION_WRITE_SPORT_MODE_SHOW_TYPE";
	public static final String ACTION_USER_AGREE_ENABLE_BT = PREFIX + "ACTION_USER_AGREE_ENABLE_BT";
	public static final String ACTION_USER_REFUSE_ENABLE_BT = PREFIX
			+ "ACTION_USER_REFUSE_ENABLE_BT";

	// status
	public static final String ACTION_BLE_NOT_SUPPORT = PREFIX + "ACTION_BLE_NOT_SUPPORT";
	public static final String ACTION_OTG_NOT_SUPPORT = PREFIX + "ACTION_OTG_NOT_SUPPORT";
	public static final String ACTION_REQUEST_ENABLE_BT = PREFIX + "ACTION_REQUEST_ENABLE_BT";
	public static final String ACTION_DEVICE_NOT_PAIRED = PREFIX + "ACTION_DEVICE_NOT_PAIRED";
	public static final String ACTION_DEVICE_FOUND = PREFIX + "ACTION_DEVICE_FOUND";
	public static final String ACTION_DEVICE_NOT_FOUND = PREFIX + "ACTION_DEVICE_NOT_FOUND";
	public static final String ACTION_DEVICE_CONNECTED = PREFIX + "ACTION_DEVICE_CONNECTED";
	public static final String ACTION_DEVICE_CONNECT_TIMEOUT = PREFIX
			+ "ACTION_DEVICE_CONNECT_TIMEOUT";
	public static final String ACTION_BONDED_BY_OTHERS = PREFIX + "ACTION_BONDED_BY_OTHERS";
	public static final String ACTION_DEVICE_NOT_BOND = PREFIX + "ACTION_DEVICE_NOT_BOND";
	public static final String ACTION_COMMAND_NOT_SUPPORT_FOR_IO = PREFIX
			+ "ACTION_COMMAND_NOT_SUPPORT_FOR_IO";
	public static final String ACTION_SET_ALARM_SUCCESS = PREFIX + "ACTION_SET_ALARM_SUCCESS";
	public static final String ACTION_READ_ALARMS_SUCCESS = PREFIX + "ACTION_READ_ALARMS_SUCCESS";
	public static final String ACTION_UPDATE_FAIL_BATTERY_LOW = PREFIX
			+ "ACTION_UPDATE_FAIL_BATTERY_LOW";
	public static final String ACTION_SYNC_START = PREFIX + "ACTION_SYNC_START";
	public static final String ACTION_SYNC_PROGRESS = PREFIX + "ACTION_SYNC_PROGRESS";
	public static final String ACTION_SYNC_END = PREFIX + "ACTION_SYNC_END";

	/**
	 * ACTION_WRITE_INCOMING_CALL_STOP comes without extras; it runs as this command.
	 */
	public static final int COMMAND_INCOMING_CALL_STOP = 30;

	/**
	 * The request waiting for the user to turn Bluetooth on.
	 */
	private static Intent sPendingRequest;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Broadcasts without an action are ignored.
		if (action == null) {
			return;
		}
		Log.e(TAG, "onReceive " + action);
		if (ACTION_USER_AGREE_ENABLE_BT.equals(action)) {
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			// Agreement alone sends nothing: the request goes out only if the adapter is already
			// on, and otherwise it keeps waiting for ACTION_STATE_CHANGED.
			if (sPendingRequest != null && adapter != null && adapter.isEnabled()) {
				Intent pending = sPendingRequest;
				// The slot is cleared before dispatch, so if both the agreement and STATE_ON
				// arrive, the request runs once. dispatch may also park it again.
				sPendingRequest = null;
				dispatch(context, pending);
			}
		} else if (ACTION_USER_REFUSE_ENABLE_BT.equals(action)) {
			if (sPendingRequest != null) {
				// A refusal closes the request as a failed ACTION_SYNC_END carrying the request's
				// own extras. No service starts, so MyApplication's flags are not touched.
				Bundle bundle = requestExtras(sPendingRequest);
				sPendingRequest = null;
				bundle.putBoolean("result", false);
				send(context, ACTION_SYNC_END, bundle);
			}
		} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
			// A missing state reads as STATE_OFF, so nothing resumes.
			int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
					BluetoothAdapter.STATE_OFF);
			// Bluetooth turned on from anywhere else also resumes the waiting request, without the
			// user's answer.
			if (state == BluetoothAdapter.STATE_ON && sPendingRequest != null) {
				Intent pending = sPendingRequest;
				sPendingRequest = null;
				dispatch(context, pending);
			}
		} else if (isRequest(action)) {
			// Every other action is ignored, including the status actions this class sends.
			dispatch(context, intent);
		}
	}

	private static boolean isRequest(String action) {
		return ACTION_SYNC_ALL.equals(action) || ACTION_WRITE_ALARM.equals(action)
				|| ACTION_WRITE_GOAL.equals(action) || ACTION_SET_DEVICE_MODE.equals(action)
				|| ACTION_UPDATE_OS_IMAGE.equals(action)
				|| ACTION_UPDATE_BLE_IMAGE.equals(action)
				|| ACTION_UPDATE_OS_BLE_IMAGE.equals(action)
				|| ACTION_READ_OS_BLE_INFO.equals(action)
				|| ACTION_START_CHECK_PHONE.equals(action)
				|| ACTION_STOP_CHECK_PHONE.equals(action)
				|| ACTION_WRITE_INCOMING_CALL.equals(action)
				|| ACTION_WRITE_INCOMING_CALL_STOP.equals(action)
				|| ACTION_WRITE_SCREEN_LIGHTUP_SHOW_TYPE.equals(action)
				|| ACTION_WRITE_SLEEP_MODE_SHOW_TYPE.equals(action)
				|| ACTION_WRITE_SPORT_MODE_SHOW_TYPE.equals(action);
	}

	private static Bundle requestExtras(Intent request) {
		// A copy, so the puts below never change the request's own extras.
		Bundle bundle = request.getExtras() != null ? new Bundle(request.getExtras())
				: new Bundle();
		if (!bundle.containsKey("command")) {
			// Example: ACTION_WRITE_INCOMING_CALL_STOP without extras gets command 30, and any
			// other request without "command" gets -1.
			if (ACTION_WRITE_INCOMING_CALL_STOP.equals(request.getAction())) {
				bundle.putInt("command", COMMAND_INCOMING_CALL_STOP);
			} else {
				bundle.putInt("command", -1);
			}
		}
		return bundle;
	}

	private void dispatch(Context context, Intent request) {
		Bundle extras = requestExtras(request);
		// A resumed request is checked here as well; if another job runs, it is dropped with no
		// reply and the pending slot is already empty.
		if (MyApplication.syncing) {
			Log.e(TAG, "a job is running, request dropped: " + request.getAction());
			return;
		}
		// A missing dev_type reads as 0, and every value except 1 and 2 takes the band path.
		int devType = extras.getInt("dev_type", 0);

		if (devType == 1 || devType == 2) {
			// Both scale types read the same Device(context, 1) entry. A null or empty Bluetooth
			// address means no scale is paired.
			Device scale = new Device(context, 1);
			scale.getDevice();
			String address = scale.getBTMacAddress();
			scale.close();
			if (address == null || address.length() == 0) {
				send(context, ACTION_DEVICE_NOT_PAIRED, extras);
				return;
			}
			if (devType == 2) {
				startOverBle(context, request, extras, SyncBackgroundbs02.class);
				return;
			}
			// the BS01 talks classic Bluetooth (bt/BtService): no BLE needed
			startWithBluetooth(context, request, extras, SyncBackgroundCheng.class);
			return;
		}

		// MyApplication.deviceSn is loaded from Device's mDid only while it is empty; once set, it
		// is not read again here.
		if (MyApplication.deviceSn == null || MyApplication.deviceSn.length() == 0) {
			Device band = new Device(context);
			band.getDevice();
			MyApplication.deviceSn = band.mDid;
			band.close();
		}
		// Still empty after the lookup means no band is paired.
		if (MyApplication.deviceSn == null || MyApplication.deviceSn.length() == 0) {
			send(context, ACTION_DEVICE_NOT_PAIRED, extras);
			return;
		}

		// Sync way 1 uses USB; the default 0 and every other value use BLE.
		int ioWay = new SharedPreferencesSettings(context).getPreferenceValue(
				SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY, 0);
		if (ioWay == 1) {
			// Without USB host support, the request is answered with ACTION_OTG_NOT_SUPPORT.
			if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST)) {
				send(context, ACTION_OTG_NOT_SUPPORT, extras);
				return;
			}
			int command = extras.getInt("command");
			// These commands are refused over USB. Every other command, including -1, goes to the
			// USB service.
			if (command == 12 || command == 13 || command == 15 || command == 22) {
				send(context, ACTION_COMMAND_NOT_SUPPORT_FOR_IO, extras);
				return;
			}
			// There is no Bluetooth check on this path, so the USB service starts even when the
			// adapter is off.
			start(context, UsbBackgroundSyncService.class, extras);
			return;
		}

		startOverBle(context, request, extras, BackgroundService.class);
	}

	/**
	 * Starts service with the request over BLE: without BLE ACTION_BLE_NOT_SUPPORT; with
	 * Bluetooth off the request waits for it (ACTION_REQUEST_ENABLE_BT).
	 */
	private static void startOverBle(Context context, Intent request, Bundle extras,
			Class<?> service) {
		// BLE support is checked first, so a phone without BLE is told so rather than being asked
		// to turn Bluetooth on.
		if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			send(context, ACTION_BLE_NOT_SUPPORT, extras);
			return;
		}
		startWithBluetooth(context, request, extras, service);
	}

	/** Starts service with the request; with Bluetooth off the request waits for it (ACTION_REQUEST_ENABLE_BT). */
	private static void startWithBluetooth(Context context, Intent request, Bundle extras,
			Class<?> service) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// A missing adapter also parks the request. Both resume paths need an enabled adapter, so
		// that request waits until a refusal or a newer request replaces it.
		if (adapter == null || !adapter.isEnabled()) {
			// The whole request is copied, not just its extras, so a resume runs it through
			// dispatch again, pairing checks included.
			sPendingRequest = new Intent(request);
			send(context, ACTION_REQUEST_ENABLE_BT, extras);
			return;
		}
		start(context, service, extras);
	}

	private static void start(Context context, Class<?> service, Bundle extras) {
		// The service gets the copied extras with "command" always set, so they are never empty,
		// but it does not get the request's action.
		Intent intent = new Intent(context, service);
		intent.putExtras(extras);
		context.startService(intent);
	}

	private static void send(Context context, String action, Bundle extras) {
		Intent intent = new Intent(action);
		// Each reply gets its own copy, so the caller's bundle is not tied to the broadcast
		// intent.
		intent.putExtras(new Bundle(extras));
		context.sendBroadcast(intent);
	}
}
