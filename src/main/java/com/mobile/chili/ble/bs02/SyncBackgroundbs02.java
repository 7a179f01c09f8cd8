package com.mobile.chili.ble.bs02;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.mobile.chili.MyApplication;
import com.mobile.chili.database.model.Device;
import com.mobile.chili.sync.DataHandleService;
import com.mobile.chili.sync.SyncManager;
import com.mobile.chili.utils.Health;

/**
 * Runs one BS02 scale job (command 1000 sync measurements, 1006 write the user, 1012/1015/1022
 * images, 1021 read versions) through ble/bs02/SyncServicebs02, the way ble/SyncBackground does
 * for the band: ACTION_SYNC_START, SyncManager.ACTION_DEVICE_FOUND, ACTION_DEVICE_CONNECTED,
 * ACTION_SYNC_PROGRESS, ACTION_SYNC_END ("result", "dev_type" 2), each with "command". After new
 * measurements ACTION_REFLASH_PERSONAL_INFO_UI follows; after a sync the measurements go up to the
 * server. Bound by the screens or started by
 * sync/SyncManager with the request's extras.
 */
public class SyncBackgroundbs02 extends Service {
	private static final String TAG = SyncBackgroundbs02.class.getSimpleName();

	public static final String ACTION_SYNC_PROGRESS = SyncManager.ACTION_SYNC_PROGRESS;
	public static final String ACTION_DEVICE_CONNECTED = SyncManager.ACTION_DEVICE_CONNECTED;
	public static final String ACTION_REFLASH_PERSONAL_INFO_UI = MyApplication.PACKAGE_NAME
			+ ".ACTION_REFLASH_PERSONAL_INFO_UI";

	private SyncServicebs02 mService;
	private boolean mBound = false;
	private boolean mRunning = false;
	private boolean mStarted = false;
	private Intent currentIntent;
	private int currentCommand = -1;
	private int progress = 0;
	private final Handler mHandler = new Handler();
	private final IBinder mBinder = new LocalBinder();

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
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.getExtras() != null && !mRunning) {
			mStarted = true;
			setCurrentIntent(intent);
			startSync();
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		mHandler.removeCallbacksAndMessages(null);
		if (mRunning) {
			if (mService != null) {
				mService.cancelJob();
			}
			endSync(false, DataHandleService.FAIL_REASON_NONE);
		}
		if (mService != null) {
			mService.setSyncListener(null);
			mService.disconnect();
		}
		if (mBound) {
			unbindService(mConnection);
			mBound = false;
		}
		super.onDestroy();
	}

	public void setCurrentIntent(Intent intent) {
		currentIntent = intent;
		currentCommand = currentIntent.getExtras().getInt("command");
	}

	public void startSync() {
		if (mRunning) {
			return;
		}
		mRunning = true;
		progress = 0;
		MyApplication.syncing = true;
		MyApplication.runningCommand = currentCommand;
		MyApplication.mProgress = 0;
		broadcastUpdate(SyncManager.ACTION_SYNC_START);
		if (mService != null) {
			connectScale();
		} else if (!mBound) {
			mBound = bindService(new Intent(this, SyncServicebs02.class), mConnection,
					BIND_AUTO_CREATE);
			if (!mBound) {
				endSync(false, DataHandleService.FAIL_REASON_NONE);
			}
		}
	}

	private final ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = ((SyncServicebs02.LocalBinder) service).getService();
			if (!mService.initialize()) {
				endSync(false, DataHandleService.FAIL_REASON_NONE);
				return;
			}
			if (mRunning) {
				connectScale();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}
	};

	private void connectScale() {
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
		mService.setSyncListener(mListener);
		MyApplication.deviceFound = true;
		broadcastUpdate(SyncManager.ACTION_DEVICE_FOUND);
		mService.connect(address);
	}

	private final DataHandleService.SyncListener mListener = new DataHandleService.SyncListener() {
		@Override
		public void onConnected() {
			if (!mRunning) {
				return;
			}
			MyApplication.connected = true;
			broadcastUpdate(ACTION_DEVICE_CONNECTED);
			mService.runJob(currentIntent);
		}

		@Override
		public void onDisconnected() {
			MyApplication.connected = false;
		}

		@Override
		public void onConnectTimeout() {
			if (mRunning) {
				broadcastUpdate(SyncManager.ACTION_DEVICE_CONNECT_TIMEOUT);
				endSync(false, DataHandleService.FAIL_REASON_NONE);
			}
		}

		@Override
		public void onProgress(int percent) {
			if (percent > progress) {
				progress = percent;
				MyApplication.mProgress = percent;
				Intent intent = new Intent(ACTION_SYNC_PROGRESS);
				Bundle bundle = new Bundle();
				bundle.putInt("command", currentCommand);
				bundle.putInt("VALUE", percent);
				intent.putExtras(bundle);
				sendBroadcast(intent);
			}
		}

		@Override
		public void onStatus(String action) {
			broadcastUpdate(action);
		}

		@Override
		public void onJobEnd(boolean result, int failReason) {
			if (mService != null) {
				mService.disconnect();
			}
			if (result) {
				onProgress(100);
				if (currentCommand == 1000 && mService != null
						&& mService.getRecordsRead() > 0) {
					broadcastUpdate(ACTION_REFLASH_PERSONAL_INFO_UI);
					sendBroadcast(new Intent("refresh_measure_data"));
				}
				if (currentCommand == 1000) {
					uploadMeasurements(SyncBackgroundbs02.this);
				}
			}
			endSync(result, failReason);
		}
	};

	/**
	 * The measurements not yet on the server (upload 0) go up, off the main thread.
	 */
	public static void uploadMeasurements(final Context context) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Health.UpdateLocalChengDataEx(context.getContentResolver(),
						System.currentTimeMillis(), 1, true, false);
			}
		}).start();
	}

	private void endSync(boolean result, int failReason) {
		if (!mRunning) {
			return;
		}
		mRunning = false;
		MyApplication.syncing = false;
		MyApplication.connected = false;
		MyApplication.deviceFound = false;
		MyApplication.mProgress = 0;
		Bundle bundle = new Bundle();
		bundle.putBoolean("result", result);
		bundle.putInt("dev_type", 2);
		if (failReason != DataHandleService.FAIL_REASON_NONE) {
			bundle.putInt("fail_reason", failReason);
		}
		broadcastUpdate(SyncManager.ACTION_SYNC_END, bundle);
		Log.e(TAG, "sync end " + currentCommand + " result " + result);
		final int endedCommand = currentCommand;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!MyApplication.syncing && MyApplication.runningCommand == endedCommand) {
					MyApplication.runningCommand = -1;
				}
				if (mStarted) {
					mStarted = false;
					stopSelf();
				}
			}
		});
	}

	private void broadcastUpdate(String action) {
		broadcastUpdate(action, new Bundle());
	}

	private void broadcastUpdate(String action, Bundle bundle) {
		Intent intent = new Intent(action);
		bundle.putInt("command", currentCommand);
		intent.putExtras(bundle);
		sendBroadcast(intent);
	}
}
