/*
 * Runs one band job in order. openDevice reads the paired band's serial and address, then binds
 * SyncService or reuses it and sets this job's listener. beginSync then scans LE for at most 10 s,
 * and the first matching advertisement stops the scan and connects through SyncService. A missing
 * serial, a missing or disabled adapter, a failed bind, a failed initialize or a scan without a
 * match ends the job with FAIL_REASON_NONE. Scan results and the scan deadline are posted to
 * mHandler, so they are handled one at a time.
 */
package com.mobile.chili.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.mobile.chili.MyApplication;
import com.mobile.chili.database.model.Device;
import com.mobile.chili.sync.DataHandleService;
import com.mobile.chili.sync.SyncJobService;
import com.mobile.chili.sync.SyncManager;
import com.mobile.chili.utils.LogUtils;

/**
 * Runs one band job over BLE: scans for the paired band ("Chili" + serial, or its stored
 * address), connects through ble/SyncService and has it run the command handed in with
 * setCurrentIntent. The screens hear ACTION_SYNC_START, SyncManager.ACTION_DEVICE_FOUND,
 * ACTION_DEVICE_CONNECTED, ACTION_SYNC_PROGRESS ("VALUE") and ACTION_SYNC_END ("result",
 * "fail_reason", "dev_type" 0); on failure first ACTION_DEVICE_NOT_FOUND,
 * SyncManager.ACTION_DEVICE_CONNECT_TIMEOUT, ACTION_BONDED_BY_OTHERS or ACTION_DEVICE_NOT_BOND.
 * Every broadcast carries "command" (the job's plumbing: sync/SyncJobService).
 */
public class SyncBackground extends SyncJobService {
	private static final String TAG = SyncBackground.class.getSimpleName();

	public static final String ACTION_SYNC_START = SyncManager.ACTION_SYNC_START;
	public static final String ACTION_DEVICE_CONNECTED = SyncManager.ACTION_DEVICE_CONNECTED;
	public static final String ACTION_SYNC_PROGRESS = SyncManager.ACTION_SYNC_PROGRESS;
	public static final String ACTION_SYNC_END = SyncManager.ACTION_SYNC_END;
	public static final String ACTION_DEVICE_NOT_FOUND = SyncManager.ACTION_DEVICE_NOT_FOUND;

	/** One scan window. */
	private static final long SCAN_PERIOD = 10 * 1000;

	/**
	 * BEGIN_SYNC starts the scan once SyncService is ready; SCAN_END is the 10 s scan deadline.
	 */
	private static final int MESSAGE_BEGIN_SYNC = 1;
	private static final int MESSAGE_SCAN_END = 2;

	private SyncService mSyncService = null;
	private String mDeviceAddress = null;
	private String mDeviceSerialNumber = null;
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * True only while an LE scan runs; scan results already posted to mHandler before the stop are
	 * dropped by it.
	 */
	private boolean mScanning = false;

	private final IBinder mBinder = new LocalBinder();

	public SyncBackground() {
		super(0);
	}

	public class LocalBinder extends Binder {
		public SyncBackground getService() {
			return SyncBackground.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.e(TAG, "onBind");
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.e(TAG, "onUnbind");
		return super.onUnbind(intent);
	}

	private final ServiceConnection mSyncSrvConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			LogUtils.logDebug(TAG, "SyncService connected");
			mSyncService = ((SyncService.LocalBinder) service).getService();
			// On a fresh bind, initialize must find an adapter before the listener is set and the
			// scan queued; otherwise the job ends at once.
			if (mSyncService.initialize()) {
				mSyncService.setSyncListener(mListener);
				mHandler.sendEmptyMessage(MESSAGE_BEGIN_SYNC);
			} else {
				endSync(false, DataHandleService.FAIL_REASON_NONE);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			mSyncService = null;
		}
	};

	@Override
	protected void handleMessage(Message msg) {
		switch (msg.what) {
		case MESSAGE_BEGIN_SYNC:
			beginSync();
			break;
		case MESSAGE_SCAN_END:
			// Only a scan still running counts as a band not found; after a match the scan is
			// already stopped.
			if (mScanning) {
				stopScan();
				Log.e(TAG, "band not found");
				broadcastUpdate(ACTION_DEVICE_NOT_FOUND);
				endSync(false, DataHandleService.FAIL_REASON_NONE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtils.logDebug(TAG, "onCreate");
		MyApplication.syncBackgroundActive = true;
	}

	/**
	 * Jobs come through setCurrentIntent and startSync only.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		LogUtils.logDebug(TAG, "onDestroy");
		// The scan is stopped before the parent teardown, so the callback does not stay registered
		// with the adapter.
		stopScan();
		super.onDestroy();
		mSyncService = null;
		MyApplication.syncBackgroundActive = false;
	}

	@Override
	protected DataHandleService getSyncService() {
		return mSyncService;
	}

	@Override
	protected void openDevice() {
		Device device = new Device(this);
		device.getDevice();
		mDeviceAddress = device.mBT_Address;
		mDeviceSerialNumber = device.mDid;
		device.close();
		// The serial is required because the advertised name is built from it; the stored address
		// may be empty and is only a second way to match.
		if (mDeviceSerialNumber == null || mDeviceSerialNumber.length() == 0) {
			broadcastUpdate(SyncManager.ACTION_DEVICE_NOT_PAIRED);
			endSync(false, DataHandleService.FAIL_REASON_NONE);
			return;
		}
		if (mSyncService != null) {
			// The listener is set again because runOwnJob in SyncService gives the events back to
			// its own listener.
			mSyncService.setSyncListener(mListener);
			mHandler.sendEmptyMessage(MESSAGE_BEGIN_SYNC);
		} else if (!bindSyncService(SyncService.class, mSyncSrvConnection)) {
			endSync(false, DataHandleService.FAIL_REASON_NONE);
		}
	}

	private void beginSync() {
		// The job may have ended, or SyncService may have gone, between queuing this message and
		// handling it.
		if (!mRunning || mSyncService == null) {
			return;
		}
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
			broadcastUpdate(SyncManager.ACTION_REQUEST_ENABLE_BT);
			endSync(false, DataHandleService.FAIL_REASON_NONE);
			return;
		}
		mScanning = true;
		mHandler.sendEmptyMessageDelayed(MESSAGE_SCAN_END, SCAN_PERIOD);
		mBluetoothAdapter.startLeScan(mLeScanCallback);
	}

	private void stopScan() {
		if (mScanning && mBluetoothAdapter != null) {
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
		mScanning = false;
		mHandler.removeMessages(MESSAGE_SCAN_END);
	}

	private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (!mScanning || !isMyBand(device)) {
						return;
					}
					// The scan is stopped at once so later advertisements are ignored; the address
					// seen in the advertisement replaces the stored one before connecting.
					stopScan();
					MyApplication.deviceFound = true;
					broadcastUpdate(SyncManager.ACTION_DEVICE_FOUND);
					mDeviceAddress = device.getAddress();
					mSyncService.connect(mDeviceAddress);
				}
			});
		}
	};

	private boolean isMyBand(BluetoothDevice device) {
		String name = device.getName();
		// The name must equal the literal prefix followed by the serial exactly; otherwise a
		// non-empty stored address must match, ignoring case, so with an empty address only the
		// name can match.
		if (name != null && name.equals("Chili" + mDeviceSerialNumber)) {
			return true;
		}
		return mDeviceAddress != null && mDeviceAddress.length() > 0
				&& mDeviceAddress.equalsIgnoreCase(device.getAddress());
	}

	@Override
	protected void onSyncEnd() {
		// Stops a scan still running, so neither results nor the deadline outlive the job.
		stopScan();
	}
}
