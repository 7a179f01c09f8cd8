/*
 * Runs a one-shot sync from a Bluetooth device into the database as a background Service. onCreate
 * reads the stored device address, registers two broadcast receivers and binds BtService and
 * SyncDev2DBService. Each binding posts MESSAGE_BEGIN_SYNC, and BeginSync goes ahead only once
 * both are bound; then it connects, bonds or waits, depending on the bond state. Bond and
 * connection broadcasts then carry the flow on until the data sync process starts, whose step
 * broadcasts become percentage progress and whose finish or fail broadcast ends the job. Results
 * go out as SyncManager broadcasts and through static flags on MyApplication, which onDestroy also
 * clears if the service stops while still syncing.
 */
package com.mobile.chili.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.mobile.chili.MyApplication;
import com.mobile.chili.bt.BtService;
import com.mobile.chili.database.SyncDev2DBService;
import com.mobile.chili.database.model.Device;
import com.mobile.chili.sync.SyncManager;
import com.mobile.chili.utils.LogUtils;

public class SyncBackgroundCheng extends Service {
	private static final String TAG = SyncBackgroundCheng.class.getSimpleName();
	/**
	 * Bundle keys used on ACTION_SYNC_END broadcasts; KEY_COMMAND shares the "command" key that
	 * every broadcastUpdate call also writes.
	 */
	public static final String KEY_RESULT = "result";
	public static final String KEY_DEVICE_TYPE = "dev_type";
	public static final String KEY_COMMAND = "command";

	// result
	public static final int RESULT_SUCCESS = 0;
	public static final int RESULT_SET_FAIL = 1;
	public static final int RESULT_DEVICE_NOT_PAIR = 2;
	public static final int RESULT_CONNECT_CANCEL = 3;

	private SyncDev2DBService mSyncSrv = null;
	private BtService mBtSrv = null;

	/**
	 * Static, so it is shared by every instance of this service; 0 lets BeginSync run, and
	 * BeginSync sets it to 1 to block later runs. It returns to 0 only in onCreate, and only when
	 * a device address was found.
	 */
	private static int mSyncBegined = 0;

	/**
	 * Only what code handled by mHandler; removeAllPendingMessage clears codes 0 to 4, which
	 * covers it.
	 */
	private final static int MESSAGE_BEGIN_SYNC = 1;

	private Intent currentIntent;
	/**
	 * Read once in onCreate from the Device record of type 1; BeginSync and the receivers re-read
	 * the address through GetAddressFromDB instead of using this field.
	 */
	private String mDeviceAddress = null;
	private String mDeviceSerialNumber = null;
	private int currentCommand = -1;
	/**
	 * Sent as the result in onDestroy's fallback ACTION_SYNC_END.
	 */
	private boolean setSuccess = false;
	
	/**
	 * Progress counts ACTION_DAT_SYNC_STEP broadcasts and progress_max is the total announced by
	 * ACTION_DAT_SYNC_STEPS. Until that total arrives, progress_start stays false and steps report
	 * 0%.
	 */
	private int progress = 0;
	private int progress_max = 100;
	
	private boolean progress_start = false;

	/**
	 * Set once both receivers are registered, so startSync does not register them a second time
	 * after onCreate.
	 */
	private boolean mReceiversRegistered = false;

	/**
	 * IBinder
	 */
	private final IBinder mBinder = new LocalBinder();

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

	/**
	 * Started by SyncManager with a request ("command", "dev_type" 1): runs it as the binding
	 * screen does, and stops once the job ends, so that the next start runs afresh.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.getExtras() != null) {
			setCurrentIntent(intent);
			startSync();
		}
		return START_NOT_STICKY;
	}

	public class LocalBinder extends Binder {
		public SyncBackgroundCheng getService() {
			return SyncBackgroundCheng.this;
		}
	}

	private BroadcastReceiver btStateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Handles progress only; bonding, connecting and the end of the sync are handled by
			// mReceiver.
			if (intent.getAction().equals(
					BluetoothAdapter.ACTION_STATE_CHANGED)) {
				// adapter state changes are ignored here
			} else if (intent.getAction().equals(
					BluetoothDevice.ACTION_PAIRING_REQUEST)) {
				int mType = intent.getIntExtra(
						BluetoothDevice.EXTRA_PAIRING_VARIANT,
						BluetoothDevice.ERROR);
				LogUtils.logDebug(TAG, "mType = " + mType);
			} else if (intent.getAction().equals("ACTION_DAT_SYNC_FINISHED")) {
				LogUtils.logDebug(TAG,
						"ACTION_DAT_SYNC_FINISHED and SyncDialogCheng.this.finish().");
			}else if(intent.getAction().equals("ACTION_DAT_SYNC_STEP")){
				LogUtils.logDebug(TAG,
						"ACTION_DAT_SYNC_STEP");		
				
				// Percentage is progress*100/progress_max, capped at 100. With 20 steps announced,
				// the 5th step sends 25, and a 21st step would give 105, which is sent as 100.
				if(progress_start){
					progress++;
					broadcastProgress(progress*100/progress_max>=100?100 : progress*100/progress_max);
				} else {
					broadcastProgress(0);
				}
			}else if(intent.getAction().equals("ACTION_DAT_SYNC_STEPS")){
				int nSteps = -1;
				// With no extra present this reads 1, so every step then reports 100%; a value of
				// 0 or less keeps the previous total (100 at first) but still starts counting.
				nSteps = intent.getIntExtra(
						("ACTION_DAT_SYNC_STEPS"), 1);
				LogUtils.logDebug(TAG, "ACTION_DAT_SYNC_STEPS " +nSteps);			
				
				if (nSteps > 0) {
					progress_max = nSteps;
				}
				progress_start = true;
			}
		}
	};
	
	/**
	 * Service Connection
	 */
	private final ServiceConnection mBtSrvConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			LogUtils.logDebug("mBtSrvConnection", "onServiceConnected");
			// Both connections post the same message. BeginSync needs both services non-null, so
			// only the one that binds second gets past its check.
			mBtSrv = ((BtService.LocalBinder) service).getService();
			if (mBtSrv.initialize()) {
				Message Msg = new Message();
				Msg.what = MESSAGE_BEGIN_SYNC;
				mHandler.sendMessage(Msg);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			LogUtils.logDebug("mBtSrvConnection", "onServiceDisconnected");

			mBtSrv = null;
		}
	};

	/**
	 * Service Connection
	 */
	private final ServiceConnection mSyncSrvConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			LogUtils.logDebug("mSyncSrvConnection", "onServiceConnected");
			mSyncSrv = ((SyncDev2DBService.LocalBinder) service).getService();
			if (mSyncSrv.initialize()) {
				// connect
				Message Msg = new Message();
				Msg.what = MESSAGE_BEGIN_SYNC;
				mHandler.sendMessage(Msg);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			LogUtils.logDebug("mSyncSrvConnection", "onServiceDisconnected");

			mSyncSrv = null;
		}
	};

	/**
	 * 蓝牙状态接收器
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Drives the connection flow: a bond broadcast leads to Connect, a connection
			// broadcast leads to BeginSynDatProcess, and a finish or fail broadcast ends the
			// service.
			final String Action = intent.getAction();
			LogUtils.logDebug(TAG, "onReceive" + Action);
			if ("BTAdapter.action.STATE_CHANGED".equals(Action)) {
				int nState = intent.getIntExtra("BTAdapter.action.STATE_CHANGED",
						-1);
				LogUtils.logDebug(TAG, "BtService.ACTION_STATE_CHANGED nState "
						+ nState);
			} else if ("BTAdapter.action.CONNECTION_STATE_CHANGED".equals(Action)) {
				int nState = -1;
				nState = intent.getIntExtra(
						("BTAdapter.action.CONNECTION_STATE_CHANGED"), -1);

				String sBtDevAdd = GetAddressFromDB();
				// Compares the extra against BluetoothProfile.STATE_CONNECTED; any other value is
				// only logged.
				if (BluetoothProfile.STATE_CONNECTED == nState) {
					LogUtils.logDebug(TAG,
							"BeginSync() mBtSrv.Connect();" + sBtDevAdd);
					MyApplication.connected = true;
					broadcastUpdate(SyncManager.ACTION_DEVICE_CONNECTED);
					mSyncSrv.BeginSynDatProcess(mBtSrv,
							"SyncDlog Connected and Sync" + sBtDevAdd);
				}

				LogUtils.logDebug(TAG,
						"BtService.ACTION_CONNECTION_STATE_CHANGED nState "
								+ nState);
			} else if ("BTDevice.action.BOND_STATE_CHANGED".equals(Action)) {
				int nState = -1;
				nState = intent.getIntExtra(("BTDevice.action.BOND_STATE_CHANGED"),
						-1);

				String sBtDevAdd = GetAddressFromDB();

				LogUtils.logDebug(TAG, "BtService.ACTION_BOND_STATE_CHANGED nState "
						+ nState);

				if (BluetoothDevice.BOND_BONDED == nState) {
					LogUtils.logDebug(TAG, "BeginSync() mBtSrv.Connect();"
							+ sBtDevAdd);
					MyApplication.deviceFound = true;
					broadcastUpdate(SyncManager.ACTION_DEVICE_FOUND);
					// Once the device is bonded it is connected, and the next
					// CONNECTION_STATE_CHANGED broadcast then starts the data sync.
					mBtSrv.Connect(sBtDevAdd);
				}
			} else if ("ACTION_DAT_SYNC_FINISHED".equals(Action)) {
				LogUtils.logDebug(TAG, "SyncDev2DBService.ACTION_DAT_SYNC_FINISHED");
				String address = GetAddressFromDB();
				// Resolves the stored address to a BluetoothDevice and disconnects by that
				// device's address.
				BluetoothDevice btDev = mBtSrv.GetBluetoothAdapter()
						.getRemoteDevice(address);
				mBtSrv.Disconnect(btDev.getAddress());
				// syncing is cleared before stopSelf so that onDestroy does not send a second
				// ACTION_SYNC_END.
				MyApplication.syncing = false;
				MyApplication.connected = false;
				MyApplication.deviceFound = false;
				MyApplication.mProgress = 0;
				Bundle mBundle = new Bundle();
				mBundle.putBoolean(SyncBackgroundCheng.KEY_RESULT, true);
				mBundle.putInt(SyncBackgroundCheng.KEY_DEVICE_TYPE, 1);
				broadcastUpdate(SyncManager.ACTION_SYNC_END,
						mBundle);
				// runningCommand is reset only after the broadcast, because broadcastUpdate reads
				// it into the "command" extra.
				MyApplication.runningCommand = -1;
				refreshHomeUI();
				stopSelf();
			}else if ("ACTION_DAT_SYNC_FAIL".equals(Action)) {
				LogUtils.logDebug(TAG, "SyncDev2DBService.ACTION_DAT_SYNC_FAIL \t");
				MyApplication.syncing = false;
				MyApplication.connected = false;
				MyApplication.deviceFound = false;
				MyApplication.mProgress = 0;
				Bundle mBundle = new Bundle();
				mBundle.putBoolean(SyncBackgroundCheng.KEY_RESULT, false);
				mBundle.putInt(SyncBackgroundCheng.KEY_DEVICE_TYPE, 1);
				broadcastUpdate(SyncManager.ACTION_SYNC_END,
						mBundle);
				MyApplication.runningCommand = -1;
				refreshHomeUI();
				stopSelf();
			}
			else if ("ACTION_DAT_SYNC_STEP".equals(Action)) {
				LogUtils.logDebug(TAG, "SyncDev2DBService.ACTION_DAT_SYNC_STEP \t");
			}
			else if ("ACTION_DAT_SYNC_STEPS".equals(Action)) {
				int nSteps = -1;
				nSteps = intent.getIntExtra(
						("ACTION_DAT_SYNC_STEPS"), -1);
				LogUtils.logDebug(TAG, "SyncDev2DBService.ACTION_DAT_SYNC_STEPS nSteps "+nSteps);
			}
		}
	};

	/**
	 * Handler 处理
	 */
	private Handler mHandler = new Handler() {
		// Exceptions from BeginSync are caught and printed so that a failed start does not escape
		// handleMessage.
		@Override
		public void handleMessage(Message msg) {
			LogUtils.logDebug(TAG, "handleMessage msg.what " + msg.what);
			try {
				switch (msg.what) {
				case MESSAGE_BEGIN_SYNC:
					BeginSync();
					break;

				default:
					break;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	/**
	 * onCreate
	 */
	@Override
	public void onCreate() {
		LogUtils.logDebug(TAG, "onCreate");
		super.onCreate();
		// Device record
		Device device = new Device(SyncBackgroundCheng.this, 1);
		device.getDevice();
		mDeviceAddress = device.getBTMacAddress();
		mDeviceSerialNumber = device.getDevId();
		device.close();
		LogUtils.logDebug(TAG, "mDeviceSerialNumber = " + mDeviceSerialNumber
				+ "mDeviceAddress = " + mDeviceAddress);
		doRegisterReceiver();
		doRegisterbtStateReceiver();
		mReceiversRegistered = true;

		// Without a stored address nothing is bound here and mSyncBegined keeps its earlier value;
		// startSync still binds both services when it runs.
		if (mDeviceAddress != null) {
			mSyncSrv = null;
			mBtSrv = null;

			mSyncBegined = 0;

			Intent btIntent = new Intent(SyncBackgroundCheng.this,
					BtService.class);
			bindService(btIntent, mBtSrvConnection, BIND_AUTO_CREATE);

			Intent syncIntent = new Intent(SyncBackgroundCheng.this,
					SyncDev2DBService.class);
			bindService(syncIntent, mSyncSrvConnection, BIND_AUTO_CREATE);

			LogUtils.logDebug(TAG, "bindService");
		}
		MyApplication.syncBackgroundActive = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			LogUtils.logDebug(TAG,
					"(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)");
		}
	}

	@Override
	public void onDestroy() {
		LogUtils.logDebug(TAG, "onDestroy");
		super.onDestroy();
		
		// Runs only when neither the finish branch nor the fail branch has cleared syncing, so
		// listeners still get exactly one ACTION_SYNC_END, with setSuccess as the result and the
		// running command.
		if(MyApplication.syncing){
			MyApplication.syncing = false;
			MyApplication.connected = false;
			MyApplication.deviceFound = false;
			Bundle mBundle = new Bundle();
			mBundle.putBoolean(SyncBackgroundCheng.KEY_RESULT, setSuccess);
			mBundle.putInt(SyncBackgroundCheng.KEY_COMMAND,
					MyApplication.runningCommand);
			mBundle.putInt(SyncBackgroundCheng.KEY_DEVICE_TYPE, 1);
			broadcastUpdate(SyncManager.ACTION_SYNC_END, mBundle);
			MyApplication.runningCommand = -1;
			Log.e(TAG, "ACTION_SYNC_END 1");
		}

		// Services are unbound only if still held; onServiceDisconnected nulls these fields, and
		// then the unbind is skipped.
		if (mSyncSrv != null) {
			unbindService(mSyncSrvConnection);
			mSyncSrv = null;
		}
		if (mBtSrv != null) {
			unbindService(mBtSrvConnection);
			mBtSrv = null;
		}
		if(btStateReceiver != null){
			unregisterReceiver(btStateReceiver);
		}

		// Drops any queued begin-sync message so BeginSync does not run after teardown.
		removeAllPendingMessage();
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}

		MyApplication.syncBackgroundActive = false;
	}

	private void removeAllPendingMessage() {
		for (int i = 0; i < 5; i++)
			mHandler.removeMessages(i);
	}

	/**
	 * Every broadcast carries the current MyApplication.runningCommand under "command" so
	 * listeners can match it to their request.
	 */
	private void broadcastUpdate(final String action) {
		final Intent intent = new Intent(action);
		Bundle mBundle = new Bundle();
		mBundle.putInt("command", MyApplication.runningCommand);
		intent.putExtras(mBundle);
		sendBroadcast(intent);
	}

	/**
	 * Writes "command" into the caller's bundle, overwriting any value already under that key.
	 */
	private void broadcastUpdate(final String action, Bundle mBundle) {
		final Intent intent = new Intent(action);
		mBundle.putInt("command", MyApplication.runningCommand);
		intent.putExtras(mBundle);
		sendBroadcast(intent);
	}

	/**
	 * Sends a percentage from 0 to 100 under "VALUE" on ACTION_SYNC_PROGRESS.
	 */
	private void broadcastProgress(int mProgress) {
		final Intent intent = new Intent(SyncManager.ACTION_SYNC_PROGRESS);
		Bundle mBundle = new Bundle();
		mBundle.putInt("command", MyApplication.runningCommand);
		mBundle.putInt("VALUE", mProgress);
		intent.putExtras(mBundle);
		sendBroadcast(intent);
	}

	/**
	 * Marks the app as syncing and announces ACTION_SYNC_START before binding; an exception is
	 * printed and the syncing flag stays set.
	 */
	public void startSync() {
		try {
			Log.e(TAG, "startSync");
			MyApplication.syncing = true;
			MyApplication.runningCommand = currentCommand;
			broadcastUpdate(SyncManager.ACTION_SYNC_START);
			if (!mReceiversRegistered) {
				doRegisterReceiver();
				doRegisterbtStateReceiver();
				mReceiversRegistered = true;
			}
			Intent btIntent = new Intent(SyncBackgroundCheng.this,
					BtService.class);
			// Binds again even though onCreate may already have bound; the actual sync still
			// starts through the connection callbacks and BeginSync's guard.
			bindService(btIntent, mBtSrvConnection, BIND_AUTO_CREATE);

			Intent syncIntent = new Intent(SyncBackgroundCheng.this,
					SyncDev2DBService.class);
			bindService(syncIntent, mSyncSrvConnection, BIND_AUTO_CREATE);
		}

		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs an intent whose extras are non-null, which onStartCommand checks; a missing "command"
	 * reads as 0.
	 */
	public void setCurrentIntent(Intent intent) {
		currentIntent = intent;
		currentCommand = currentIntent.getExtras().getInt("command");
	}

	private void doRegisterReceiver() {
		// Action strings must match the ones the bound services broadcast; this filter also takes
		// ACTION_DAT_SYNC_FAIL, which btStateReceiver does not.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("BTAdapter.action.STATE_CHANGED");
		mFilter.addAction("BTAdapter.action.CONNECTION_STATE_CHANGED");
		mFilter.addAction("BTDevice.action.BOND_STATE_CHANGED");
		mFilter.addAction("ACTION_DAT_SYNC_FINISHED");
		mFilter.addAction("ACTION_DAT_SYNC_FAIL");
		mFilter.addAction("ACTION_DAT_SYNC_STEP");
		mFilter.addAction("ACTION_DAT_SYNC_STEPS");

		registerReceiver(mReceiver, mFilter);
	}

	private void doRegisterbtStateReceiver() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		mFilter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
		mFilter.addAction("ACTION_DAT_SYNC_FINISHED");
		mFilter.addAction("ACTION_DAT_SYNC_STEP");
		mFilter.addAction("ACTION_DAT_SYNC_STEPS");
		registerReceiver(btStateReceiver, mFilter);
	}

	/**
	 * Opens, reads and closes the Device record on each call, so every step uses the address
	 * stored at that moment.
	 */
	private String GetAddressFromDB() {
		Device device = new Device(SyncBackgroundCheng.this, 1);
		device.getDevice();
		String sBtDevAdd = device.getBTMacAddress();
		device.close();
		return sBtDevAdd;
	}

	private void BeginSync() {
		LogUtils.logDebug(TAG, "BeginSync() mSyncBegined " + mSyncBegined);
		// Runs at most once per reset of mSyncBegined, and only after both services are bound.
		if ((null != mSyncSrv) && (null != mBtSrv) && (mSyncBegined == 0)) {
			mSyncBegined = 1;
		} else {
			return;
		}
		String sBtDevAdd = GetAddressFromDB();

		// An existing link skips bonding and connecting and starts the data sync at once.
		if (mBtSrv.isConnected()) {
			LogUtils.logDebug(TAG,
					"BeginSync() mSyncSrv.BeginSynDatProcess()" + sBtDevAdd);
			mSyncSrv.BeginSynDatProcess(mBtSrv, "syncDiaglog");
		} else {
			BluetoothDevice btDev = mBtSrv.GetBluetoothAdapter()
					.getRemoteDevice(sBtDevAdd);

			switch (btDev.getBondState()) {
			// Bonding in progress: the BOND_STATE_CHANGED broadcast handled in mReceiver will
			// connect once it reports BOND_BONDED.
			case BluetoothDevice.BOND_BONDING:

				LogUtils.logDebug(TAG,
						"BeginSync() Do nothing to wait for the message of BOND_BONDED."
								+ sBtDevAdd);
				break;
			case BluetoothDevice.BOND_BONDED:
				LogUtils.logDebug(TAG, "BeginSync() mBtSrv.Connect();"
						+ sBtDevAdd);
				// A failed Connect is only logged; no retry or fail broadcast is sent from here.
				if (!mBtSrv.Connect(sBtDevAdd)) {
					LogUtils.logDebug(TAG,
							"BeginSync() mBtSrv.Connect() fail;" + sBtDevAdd);
				}
				break;
			case BluetoothDevice.BOND_NONE:
				// Starts bonding; the flow continues through the same BOND_STATE_CHANGED path.
				mBtSrv.Bond(sBtDevAdd);
				LogUtils.logDebug(TAG, "BeginSync() mBtSrv.Bond();"
						+ sBtDevAdd);
				break;
			default:
				LogUtils.logDebug(TAG, "BeginSync() invalid status;"
						+ sBtDevAdd);
				break;

			}
		}
	}
	
	private void refreshHomeUI() {
		// Plain "refresh_ui" broadcast with no extras, sent after both finish and fail.
		Intent syncSuccess = new Intent("refresh_ui");
		sendBroadcast(syncSuccess);
	}

}
