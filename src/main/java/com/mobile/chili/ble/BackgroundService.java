/*
 * Keeps a binding to SyncBackground so each start request turns into a sync run. onCreate copies
 * the stored device serial into MyApplication.deviceSn, which BackgroundReceiver also checks. Each
 * onStartCommand saves the start intent and, when BLE is present and enabled and a serial is set,
 * drops any existing binding and binds again. Once the connection arrives, the saved intent is
 * handed to SyncBackground and startSync is called.
 */
package com.mobile.chili.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.util.Log;

import com.mobile.chili.MyApplication;
import com.mobile.chili.database.model.Device;

public class BackgroundService extends Service {
	private String TAG = BackgroundService.class.getSimpleName();
	
	private SyncBackground mSyncBackgroundService;
	private Intent extrasIntent;
	private int currentCommand = -1;
	
	@Override
	public IBinder onBind(Intent intent) {
		Log.e(TAG, "onBind");
		return null;
	}
	
	@Override
	public void onCreate() {
		Log.e(TAG, "onCreate");
		super.onCreate();
		
		try {
			Device device = new Device(BackgroundService.this);
			device.getDevice();
			// Failures while reading the Device are caught, leaving deviceSn unchanged and start
			// requests ignored until a serial is known.
			MyApplication.deviceSn = device.mDid;
			device.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy() {
		Log.e(TAG, "onDestroy");
		if (mSyncBackgroundService != null) {
			// Unbinds only once a connection has arrived; binding only started earlier is left as
			// is.
			unbindService(bgSyncServiceConnection);
		}
		super.onDestroy();
	}
	
	@Override
	@Deprecated
	public void onStart(Intent intent, int startId) {
		Log.e(TAG, "onStart");
		super.onStart(intent, startId);
	}
	
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e(TAG, "onStartCommand");
		// The intent is read later, in setSyncCommand when the connection arrives, so a newer
		// start request before then replaces it.
		extrasIntent = intent;
		tryToSync();
        return super.onStartCommand(intent, flags, startId);
    }
	
	@Override
	public boolean onUnbind(Intent intent) {
		Log.e(TAG, "onUnbind");
		return super.onUnbind(intent);
	}
	
	private final ServiceConnection bgSyncServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			Log.e(TAG, "onServiceConnected bg sync");
			mSyncBackgroundService = ((SyncBackground.LocalBinder) service)
					.getService();
			setSyncCommand();
			mSyncBackgroundService.startSync();
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			Log.e(TAG, "onServiceDisconnected bg sync");

		}
	};
	
	private void setSyncCommand() {
		try {
			// Missing extras throw and are caught. In that case SyncBackground keeps its previous
			// intent but startSync still runs.
			currentCommand = extrasIntent.getExtras().getInt("command");
			mSyncBackgroundService.setCurrentIntent(extrasIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		
	private void tryToSync() {
		if (getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)
				&& BluetoothAdapter.getDefaultAdapter().isEnabled()) {
			startBackgroundService();
		}
	}
	
	private void startBackgroundService() {
		Log.e(TAG, "startBackgroundService");
		try {
			if ((MyApplication.deviceSn == null)
					|| MyApplication.deviceSn.equals("")) {
				Log.e(TAG, "device not bonded");
				return;
			}

			if (mSyncBackgroundService != null) {
				// Dropping the old binding first makes bindService deliver onServiceConnected
				// again, so the new intent reaches SyncBackground and a fresh sync starts.
				unbindService(bgSyncServiceConnection);
				mSyncBackgroundService = null;
			}

			Intent bgSyncServiceIntent = new Intent(BackgroundService.this,SyncBackground.class);
			bindService(bgSyncServiceIntent, bgSyncServiceConnection,BIND_AUTO_CREATE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
