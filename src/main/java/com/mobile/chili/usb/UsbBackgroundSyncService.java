package com.mobile.chili.usb;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.mobile.chili.MyApplication;
import com.mobile.chili.ble.SyncBackground;
import com.mobile.chili.database.model.Device;
import com.mobile.chili.sync.DataHandleService;
import com.mobile.chili.sync.SyncManager;

import java.util.Iterator;

/**
 * Runs one band job over USB (OTG): finds the band among the attached USB devices, opens it
 * through usb/UsbSyncService (handing it over under "key_device") and has it run the command
 * given with setCurrentIntent. Sends the same broadcasts as ble/SyncBackground. Started by
 * sync/SyncManager (the request's extras) or bound by the screens.
 */
public class UsbBackgroundSyncService extends Service {
	private static final String TAG = UsbBackgroundSyncService.class.getSimpleName();

	private static final String ACTION_USB_PERMISSION = MyApplication.PACKAGE_NAME
			+ ".USB_PERMISSION";
	private static final long CONNECT_TIMEOUT = 10 * 1000;

	private UsbSyncService mUsbSyncService;
	private boolean mBound = false;
	private boolean mRunning = false;
	private boolean mStarted = false;
	private boolean mConnected = false;
	private Intent currentIntent;
	private int currentCommand = -1;
	private UsbDevice mUsbDevice;
	private int progress = 0;
	private final Handler mHandler = new Handler();
	private final IBinder mBinder = new LocalBinder();

	public class LocalBinder extends Binder {
		public UsbBackgroundSyncService getService() {
			return UsbBackgroundSyncService.this;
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
		try {
			unregisterReceiver(mPermissionReceiver);
		} catch (Exception e) {
			// not registered
		}
		if (mRunning) {
			if (mUsbSyncService != null) {
				mUsbSyncService.cancelJob();
			}
			endSync(false, DataHandleService.FAIL_REASON_NONE);
		}
		if (mUsbSyncService != null) {
			mUsbSyncService.setSyncListener(null);
			mUsbSyncService.disconnect();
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
		mConnected = false;
		progress = 0;
		MyApplication.syncing = true;
		MyApplication.runningCommand = currentCommand;
		MyApplication.mProgress = 0;
		broadcastUpdate(SyncBackground.ACTION_SYNC_START);

		UsbManager manager = (UsbManager) getSystemService(Context.USB_SERVICE);
		mUsbDevice = findBand(manager);
		if (mUsbDevice == null) {
			broadcastUpdate(SyncBackground.ACTION_DEVICE_NOT_FOUND);
			endSync(false, DataHandleService.FAIL_REASON_NONE);
			return;
		}
		MyApplication.deviceFound = true;
		broadcastUpdate(SyncManager.ACTION_DEVICE_FOUND);
		if (manager.hasPermission(mUsbDevice)) {
			openBand();
		} else {
			registerReceiver(mPermissionReceiver, new IntentFilter(ACTION_USB_PERMISSION));
			Intent permission = new Intent(ACTION_USB_PERMISSION);
			permission.setPackage(getPackageName());
			manager.requestPermission(mUsbDevice, PendingIntent.getBroadcast(this, 0,
					permission, PendingIntent.FLAG_IMMUTABLE));
		}
	}

	/**
	 * The band shows two interfaces (interrupt; bulk out + bulk in), see UsbSyncService.
	 */
	static UsbDevice findBand(UsbManager manager) {
		if (manager == null || manager.getDeviceList() == null) {
			return null;
		}
		Iterator<UsbDevice> iterator = manager.getDeviceList().values().iterator();
		while (iterator.hasNext()) {
			UsbDevice device = iterator.next();
			if (device.getInterfaceCount() >= 2) {
				return device;
			}
		}
		return null;
	}

	private final BroadcastReceiver mPermissionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				unregisterReceiver(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!mRunning) {
				return;
			}
			if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
				openBand();
			} else {
				broadcastUpdate(SyncManager.ACTION_DEVICE_CONNECT_TIMEOUT);
				endSync(false, DataHandleService.FAIL_REASON_NONE);
			}
		}
	};

	private void openBand() {
		mHandler.postDelayed(mConnectTimeout, CONNECT_TIMEOUT);
		if (mUsbSyncService != null) {
			connectBand();
		} else if (!mBound) {
			mBound = bindService(new Intent(this, UsbSyncService.class), mConnection,
					BIND_AUTO_CREATE);
		}
	}

	private final ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mUsbSyncService = ((UsbSyncService.LocalBinder) service).getService();
			if (mRunning) {
				connectBand();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mUsbSyncService = null;
		}
	};

	private void connectBand() {
		mUsbSyncService.setSyncListener(mListener);
		Device device = new Device(this);
		device.getDevice();
		mUsbSyncService.setDeviceAddress(device.mBT_Address);
		device.close();
		Bundle bundle = new Bundle();
		bundle.putParcelable("key_device", mUsbDevice);
		mUsbSyncService.connect(bundle);
	}

	private final Runnable mConnectTimeout = new Runnable() {
		@Override
		public void run() {
			if (mRunning && !mConnected) {
				Log.e(TAG, "the band did not open");
				broadcastUpdate(SyncManager.ACTION_DEVICE_CONNECT_TIMEOUT);
				endSync(false, DataHandleService.FAIL_REASON_NONE);
			}
		}
	};

	private final DataHandleService.SyncListener mListener = new DataHandleService.SyncListener() {
		@Override
		public void onConnected() {
			if (!mRunning) {
				return;
			}
			mConnected = true;
			mHandler.removeCallbacks(mConnectTimeout);
			MyApplication.connected = true;
			broadcastUpdate(SyncBackground.ACTION_DEVICE_CONNECTED);
			mUsbSyncService.runJob(currentIntent);
		}

		@Override
		public void onDisconnected() {
			MyApplication.connected = false;
		}

		@Override
		public void onConnectTimeout() {
			mConnectTimeout.run();
		}

		@Override
		public void onProgress(int percent) {
			if (percent > progress) {
				progress = percent;
				MyApplication.mProgress = percent;
				Intent intent = new Intent(SyncBackground.ACTION_SYNC_PROGRESS);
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
			if (mUsbSyncService != null) {
				mUsbSyncService.disconnect();
			}
			if (result) {
				onProgress(100);
			}
			endSync(result, failReason);
		}
	};

	private void endSync(boolean result, int failReason) {
		if (!mRunning) {
			return;
		}
		mRunning = false;
		mHandler.removeCallbacks(mConnectTimeout);
		MyApplication.syncing = false;
		MyApplication.connected = false;
		MyApplication.deviceFound = false;
		MyApplication.mProgress = 0;
		Bundle bundle = new Bundle();
		bundle.putBoolean(SyncBackground.KEY_RESULT, result);
		bundle.putInt(SyncBackground.KEY_DEVICE_TYPE, 0);
		if (failReason != DataHandleService.FAIL_REASON_NONE) {
			bundle.putInt(SyncBackground.KEY_FAIL_REASON, failReason);
		}
		broadcastUpdate(SyncBackground.ACTION_SYNC_END, bundle);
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
		if (result && currentCommand == 0) {
			sendBroadcast(new Intent("refresh_ui"));
		}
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
