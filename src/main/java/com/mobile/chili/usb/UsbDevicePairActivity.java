/*
 * Pairs a USB-attached band from one screen. The confirm button runs startPairing, which finds the
 * band, marks the app as syncing and picks the time to write: the phone clock when called from the
 * guide, or server time fetched on a worker thread otherwise. openBand arms a ten-second timeout
 * and, once USB permission is held, binds UsbSyncService and opens the band; onConnected starts
 * runPairJob with that time. A successful job leads to paired, which stores the type and serial
 * and then binds on the server (from main) or moves on. Worker threads report through mHandler.
 * Every failure path ends in pairFailed or endPairing, which clear the global sync flags.
 */
package com.mobile.chili.usb;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.database.DatabaseUtils;
import com.mobile.chili.database.model.Device;
import com.mobile.chili.http.model.BaseReturn;
import com.mobile.chili.http.model.BindDevicePost;
import com.mobile.chili.http.model.GetServerTimeReturn;
import com.mobile.chili.http.model.UploadLostDeviceSettingPost;
import com.mobile.chili.model.User;
import com.mobile.chili.sync.DataHandleService;
import com.mobile.chili.sync.SyncManager;
import com.mobile.chili.user.InputUserInfoActivity;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.SharedPreferencesSettings;
import com.mobile.chili.utils.Utils;

/**
 * Pairs a band plugged in by USB (OTG). The confirm button opens the band through UsbSyncService;
 * a band of another account is refused, otherwise its clock is set (phone time from the guide,
 * server time otherwise), the user's id written and its serial and versions stored. From the
 * main screens ("call_from" 2) the band is then bound on the server and the profile screen
 * follows. The result extra "result" is 1 (given up) or 2 (complete), as for DevicePairActivity.
 */
public class UsbDevicePairActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = UsbDevicePairActivity.class.getSimpleName();

	public static final String KEY_RESULT = "result";
	public static final int CALL_FROM_GUIDE = 1;
	public static final int CALL_FROM_MAIN = 2;
	public static final int RESULT_GIVE_UP = 1;
	public static final int RESULT_COMPLETE = 2;

	/**
	 * This action differs from UsbBackgroundSyncService's, so each receiver hears only its own
	 * permission answer.
	 */
	private static final String ACTION_USB_PERMISSION = MyApplication.PACKAGE_NAME
			+ ".USB_PAIR_PERMISSION";

	private static final int MESSAGE_TIME_READY = 1;
	private static final int MESSAGE_TIME_FAIL = 2;
	private static final int MESSAGE_BOND_SUCCESS = 3;
	private static final int MESSAGE_BOND_FAIL = 4;
	private static final int MESSAGE_OPEN_TIMEOUT = 5;
	private static final long OPEN_TIMEOUT = 10 * 1000;

	private int mCallFrom;
	/**
	 * Passed on unchanged to InputUserInfoActivity.
	 */
	private int type;
	private View mConfirmButton;
	private Dialog mProgressDialog;
	private UsbSyncService mService;
	private boolean mBound = false;
	private boolean mPairing = false;
	private boolean mConnected = false;
	private UsbDevice mUsbDevice;
	/**
	 * The time handed to runPairJob; both paths set it before openBand runs.
	 */
	private long mRtcTime;
	/** the band belongs to another account; its dialog replaces the pair-fail one */
	private boolean mRefused = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_pair_usb);
		mCallFrom = getIntent().getIntExtra("call_from", 0);
		type = getIntent().getIntExtra("type", 0);
		findViewById(R.id.usb_pair_back_button).setOnClickListener(this);
		mConfirmButton = findViewById(R.id.pair_confirm_btn);
		mConfirmButton.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// Drops a pending open timeout and any posted worker result, so none runs after destroy.
		mHandler.removeCallbacksAndMessages(null);
		try {
			unregisterReceiver(mPermissionReceiver);
		} catch (Exception e) {
			// not registered
		}
		// The job is cancelled and the listener detached before disconnecting, so no callback
		// reaches this destroyed activity.
		if (mService != null) {
			mService.cancelJob();
			mService.setSyncListener(null);
			mService.disconnect();
		}
		if (mBound) {
			unbindService(mConnection);
			mBound = false;
		}
		// Leaving in the middle of pairing still releases MyApplication.syncing.
		if (mPairing) {
			endPairing();
		}
		dismissProgressDialog();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.usb_pair_back_button:
			setResultBack(RESULT_GIVE_UP);
			finish();
			break;
		case R.id.pair_confirm_btn:
			startPairing();
			break;
		default:
			break;
		}
	}

	private void startPairing() {
		// A second tap is ignored while pairing is in progress.
		if (mPairing) {
			return;
		}
		// Another sync holds the band, so pairing is refused with a warning.
		if (MyApplication.syncing) {
			Utils.showToast(this, Utils.getSyncWarning(this));
			return;
		}
		UsbManager manager = (UsbManager) getSystemService(Context.USB_SERVICE);
		mUsbDevice = UsbBackgroundSyncService.findBand(manager);
		if (mUsbDevice == null) {
			showMessageDialog(getString(R.string.dialog_message_device_not_found_when_pair));
			return;
		}
		// State changes only once a band is found, so the not-found path leaves nothing to undo.
		mPairing = true;
		mConnected = false;
		mRefused = false;
		// These global values stay set until endPairing restores false and -1.
		MyApplication.syncing = true;
		MyApplication.runningCommand = 40;
		mConfirmButton.setEnabled(false);
		showProgressDialog();
		// CALL_FROM_GUIDE writes the phone's clock; any other call_from fetches server time first.
		if (mCallFrom == CALL_FROM_GUIDE) {
			mRtcTime = System.currentTimeMillis();
			openBand(manager);
		} else {
			getServerTime(manager);
		}
	}

	private void getServerTime(final UsbManager manager) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					GetServerTimeReturn ret = PYHHttpServerUtils.getServerTime();
					// The time must come with status "true" and parse as a long. A null reply,
					// another status, a parse error or a network exception all send
					// MESSAGE_TIME_FAIL.
					if (ret != null && "true".equals(ret.getStatus())) {
						mRtcTime = Long.parseLong(ret.getTime());
						// The manager travels in the message so openBand runs on the main thread.
						mHandler.obtainMessage(MESSAGE_TIME_READY, manager).sendToTarget();
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				mHandler.sendEmptyMessage(MESSAGE_TIME_FAIL);
			}
		}).start();
	}

	private void openBand(UsbManager manager) {
		// The ten seconds also cover the time the permission dialog stays open.
		mHandler.sendEmptyMessageDelayed(MESSAGE_OPEN_TIMEOUT, OPEN_TIMEOUT);
		if (manager.hasPermission(mUsbDevice)) {
			bindTransport();
		} else {
			UsbBackgroundSyncService.requestPermission(this, manager, mUsbDevice,
					ACTION_USB_PERMISSION, mPermissionReceiver);
		}
	}

	private final BroadcastReceiver mPermissionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// The receiver handles one answer only.
				unregisterReceiver(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
				bindTransport();
			} else {
				pairFailed();
			}
		}
	};

	private void bindTransport() {
		// An already held service is reused. mBound keeps a second bindService call from being
		// made while the first is pending; onServiceConnected then continues.
		if (mService != null) {
			openTransport();
		} else if (!mBound) {
			mBound = bindService(new Intent(this, UsbSyncService.class), mConnection,
					BIND_AUTO_CREATE);
		}
	}

	private final ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = ((UsbSyncService.LocalBinder) service).getService();
			// Pairing may have ended while binding, in which case the band is not opened.
			if (mPairing) {
				openTransport();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}
	};

	private void openTransport() {
		// An empty address is passed instead of a stored one.
		UsbBackgroundSyncService.openBand(mService, mListener, "", mUsbDevice);
	}

	private final DataHandleService.SyncListener mListener = new DataHandleService.SyncListener() {
		@Override
		public void onConnected() {
			// A connection that arrives after pairing ended is ignored.
			if (!mPairing) {
				return;
			}
			mConnected = true;
			mHandler.removeMessages(MESSAGE_OPEN_TIMEOUT);
			// Only a connection clears the open timeout; the pair job then writes mRtcTime.
			mService.runPairJob(mRtcTime);
		}

		@Override
		public void onDisconnected() {
		}

		@Override
		public void onConnectTimeout() {
			pairFailed();
		}

		@Override
		public void onProgress(int percent) {
		}

		@Override
		public void onStatus(String action) {
			if (SyncManager.ACTION_BONDED_BY_OTHERS.equals(action)) {
				// mRefused keeps pairFailed from showing its own dialog on top of this one.
				mRefused = true;
				showMessageDialog(getString(R.string.dialog_message_device_bonded_by_others));
			}
		}

		@Override
		public void onJobEnd(boolean result, int failReason) {
			// The band is disconnected whatever the result.
			mService.disconnect();
			if (!result) {
				pairFailed();
				return;
			}
			paired();
		}
	};

	/**
	 * The band's record now holds its serial; the model follows from it ("Q2…" is type 1).
	 */
	private void paired() {
		// A device type is set from the stored serial: a serial starting "Q2" gives 1, and any
		// other serial or null gives 0. A failed save or an empty serial counts as a pairing
		// failure.
		Device device = new Device(this);
		device.getDevice();
		if (device.mDid != null && device.mDid.startsWith("Q2")) {
			device.setmDeviceType(1);
		} else {
			device.setmDeviceType(0);
		}
		boolean saved = device.setDevice();
		String serial = device.mDid;
		device.close();
		if (!saved || TextUtils.isEmpty(serial)) {
			dismissProgressDialog();
			Utils.showToast(this, getString(R.string.toast_message_save_to_data_fail));
			pairFailed();
			return;
		}
		MyApplication.deviceSn = serial;
		new SharedPreferencesSettings(this).setPreferenceValue(
				SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY, 1);
		// Only the main-screen path binds the band on the server before moving on.
		if (mCallFrom == CALL_FROM_MAIN) {
			bindToServer(serial);
		} else {
			jumpToNext();
		}
	}

	private void bindToServer(final String serial) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					BindDevicePost post = new BindDevicePost();
					post.setDeviceSerialNumber(serial);
					Device device = new Device(UsbDevicePairActivity.this);
					device.getDevice();
					post.setOsVersion(device.mVersion);
					post.setBleVersion(device.mBleVersion);
					device.close();
					post.setDeviceType("0");
					// When no user id is held, it and the avatar and nickname globals are loaded
					// from the local user record.
					if (TextUtils.isEmpty(MyApplication.UserId)) {
						User user = DatabaseUtils.getUser(UsbDevicePairActivity.this);
						MyApplication.UserId = user.getUid();
						MyApplication.Avatar = user.getAvatar();
						MyApplication.NickName = user.getNickname();
					}
					post.setUid(MyApplication.UserId);
					BaseReturn ret = PYHHttpServerUtils.getBindDevice(post);
					// The bind must succeed before the lost-device setting "0" is uploaded, with
					// type "0" for serials starting "XE" and "1" otherwise. Only both successes
					// send MESSAGE_BOND_SUCCESS; every other outcome, exceptions included, sends
					// MESSAGE_BOND_FAIL.
					if (ret != null && "true".equals(ret.getStatus())) {
						UploadLostDeviceSettingPost lost = new UploadLostDeviceSettingPost();
						lost.setDeviceSetting("0");
						lost.setType(serial.startsWith("XE") ? "0" : "1");
						lost.setUid(MyApplication.UserId);
						ret = PYHHttpServerUtils.uploadLostdeviceSetting(lost);
						if (ret != null && "true".equals(ret.getStatus())) {
							mHandler.sendEmptyMessage(MESSAGE_BOND_SUCCESS);
							return;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				mHandler.sendEmptyMessage(MESSAGE_BOND_FAIL);
			}
		}).start();
	}

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_TIME_READY:
				// A time that arrives after pairing ended does not open the band.
				if (mPairing) {
					openBand((UsbManager) msg.obj);
				}
				break;
			case MESSAGE_TIME_FAIL:
				dismissProgressDialog();
				Utils.showToast(UsbDevicePairActivity.this,
						getString(R.string.toast_message_network_unable));
				endPairing();
				break;
			case MESSAGE_OPEN_TIMEOUT:
				// Acts only if the band has not connected yet.
				if (mPairing && !mConnected) {
					pairFailed();
				}
				break;
			case MESSAGE_BOND_SUCCESS:
				jumpToNext();
				break;
			case MESSAGE_BOND_FAIL:
				// The locally saved band record stays in place; only pairing is ended and the
				// screen stays open.
				dismissProgressDialog();
				Utils.showToast(UsbDevicePairActivity.this,
						getString(R.string.toast_message_network_unable));
				endPairing();
				break;
			default:
				break;
			}
		}
	};

	private void jumpToNext() {
		dismissProgressDialog();
		// The result is set and the flags are cleared before the next screen starts.
		setResultBack(RESULT_COMPLETE);
		endPairing();
		// The profile screen follows only from the main screens and only once a user id is known.
		if (mCallFrom == CALL_FROM_MAIN && MyApplication.UserId != null) {
			Intent intent = new Intent(this, InputUserInfoActivity.class);
			intent.putExtra("call_from", mCallFrom);
			intent.putExtra("type", type);
			startActivity(intent);
		}
		finish();
	}

	private void pairFailed() {
		// endPairing clears mPairing, so when a timeout and a failed job end follow each other,
		// only one failure dialog appears.
		mHandler.removeMessages(MESSAGE_OPEN_TIMEOUT);
		dismissProgressDialog();
		if (mPairing && !mRefused) {
			showMessageDialog(getString(R.string.pair_fail_message));
		}
		endPairing();
	}

	private void endPairing() {
		mPairing = false;
		MyApplication.syncing = false;
		MyApplication.runningCommand = -1;
		if (mConfirmButton != null) {
			mConfirmButton.setEnabled(true);
		}
	}

	private void setResultBack(int result) {
		Intent intent = new Intent();
		intent.putExtra(KEY_RESULT, result);
		// Always RESULT_OK; the outcome is carried in the "result" extra.
		setResult(Activity.RESULT_OK, intent);
	}

	private void showProgressDialog() {
		try {
			// Any earlier dialog is closed first, so at most one is showing.
			dismissProgressDialog();
			mProgressDialog = Utils.getProgressDialog(this,
					getString(R.string.progress_message_set_data));
			mProgressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void dismissProgressDialog() {
		try {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mProgressDialog = null;
	}

	private void showMessageDialog(String message) {
		try {
			// The dialog cannot be cancelled. A show that fails, for example while the activity is
			// finishing, is only logged.
			new AlertDialog.Builder(this).setCancelable(false).setMessage(message)
					.setPositiveButton(R.string.dialog_confirm_text, null).show();
		} catch (Exception e) {
			Log.e(TAG, "dialog", e);
		}
	}
}
