/*
 * Runs one BS02 scale job for the sync framework. openDevice binds SyncServicebs02 on first use;
 * once the binder arrives and initialize succeeds, connectScale reads the paired scale's address,
 * checks Bluetooth, installs the listener and connects. Every failure on that path ends the job
 * through endSync with no specific reason. When the job finishes, onJobDone refreshes the screens
 * only if a measurement sync read new records, and it starts the upload after every measurement
 * sync. mService is shared by the binder callbacks and the job path and stays null until the
 * service is bound.
 */
package com.mobile.chili.ble.bs02;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.mobile.chili.MyApplication;
import com.mobile.chili.database.model.Device;
import com.mobile.chili.sync.DataHandleService;
import com.mobile.chili.sync.SyncJobService;
import com.mobile.chili.sync.SyncManager;
import com.mobile.chili.utils.Health;

/**
 * Runs one BS02 scale job (command 1000 sync measurements, 1006 write the user, 1012/1015/1022
 * images, 1021 read versions) through ble/bs02/SyncServicebs02, the way ble/SyncBackground does
 * for the band: ACTION_SYNC_START, SyncManager.ACTION_DEVICE_FOUND, ACTION_DEVICE_CONNECTED,
 * ACTION_SYNC_PROGRESS, ACTION_SYNC_END ("result", "dev_type" 2), each with "command". After new
 * measurements ACTION_REFLASH_PERSONAL_INFO_UI follows; after a sync the measurements go up to the
 * server. Bound by the screens or started by
 * sync/SyncManager with the request's extras (the job's plumbing: sync/SyncJobService).
 */
public class SyncBackgroundbs02 extends SyncJobService {
	public static final String ACTION_SYNC_PROGRESS = SyncManager.ACTION_SYNC_PROGRESS;
	public static final String ACTION_DEVICE_CONNECTED = SyncManager.ACTION_DEVICE_CONNECTED;
	public static final String ACTION_REFLASH_PERSONAL_INFO_UI = MyApplication.PACKAGE_NAME
			+ ".ACTION_REFLASH_PERSONAL_INFO_UI";

	private SyncServicebs02 mService;
	private final IBinder mBinder = new LocalBinder();

	public SyncBackgroundbs02() {
		super(2);
	}

	public class LocalBinder extends Binder {
		public SyncBackgroundbs02 getService() {
			return SyncBackgroundbs02.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	protected DataHandleService getSyncService() {
		return mService;
	}

	@Override
	protected void openDevice() {
		// A service bound by an earlier job is reused at once. Otherwise connecting waits for
		// onServiceConnected.
		if (mService != null) {
			connectScale();
		} else if (!bindSyncService(SyncServicebs02.class, mConnection)) {
			endSync(false, DataHandleService.FAIL_REASON_NONE);
		}
	}

	private final ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = ((SyncServicebs02.LocalBinder) service).getService();
			// If initialize fails, the job ends before any connection is tried.
			if (!mService.initialize()) {
				endSync(false, DataHandleService.FAIL_REASON_NONE);
				return;
			}
			// If the binder arrives after the job has already ended, the service stays bound but
			// nothing connects.
			if (mRunning) {
				connectScale();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Clearing the reference makes the next openDevice bind again instead of calling a
			// dead service.
			mService = null;
		}
	};

	private void connectScale() {
		// The paired address lives in the Device record of kind 1. An empty address means no scale
		// is paired, so the job ends with ACTION_DEVICE_NOT_PAIRED.
		Device scale = new Device(this, 1);
		scale.getDevice();
		String address = scale.getBTMacAddress();
		scale.close();
		if (TextUtils.isEmpty(address)) {
			broadcastUpdate(SyncManager.ACTION_DEVICE_NOT_PAIRED);
			endSync(false, DataHandleService.FAIL_REASON_NONE);
			return;
		}
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null || !adapter.isEnabled()) {
			broadcastUpdate(SyncManager.ACTION_REQUEST_ENABLE_BT);
			endSync(false, DataHandleService.FAIL_REASON_NONE);
			return;
		}
		// The listener is installed before connect so that every event of this connection reaches
		// this job.
		mService.setSyncListener(mListener);
		MyApplication.deviceFound = true;
		broadcastUpdate(SyncManager.ACTION_DEVICE_FOUND);
		mService.connect(address);
	}

	/**
	 * New measurements refresh the screens; after a sync they go up to the server.
	 */
	@Override
	protected void onJobDone() {
		// Both tests are needed. A command-1000 sync that read zero records skips the screen
		// refresh but still uploads, so rows left unsent earlier still go up.
		if (currentCommand == 1000 && mService != null && mService.getRecordsRead() > 0) {
			broadcastUpdate(ACTION_REFLASH_PERSONAL_INFO_UI);
			sendBroadcast(new Intent("refresh_measure_data"));
		}
		if (currentCommand == 1000) {
			uploadMeasurements(this);
		}
	}

	/**
	 * The measurements not yet on the server (upload 0) go up, off the main thread.
	 */
	public static void uploadMeasurements(final Context context) {
		// The upload runs on a plain thread, so the caller returns at once and gets no result
		// back.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Health.UpdateLocalChengDataEx(context.getContentResolver(),
						System.currentTimeMillis(), 1, true, false);
			}
		}).start();
	}
}
