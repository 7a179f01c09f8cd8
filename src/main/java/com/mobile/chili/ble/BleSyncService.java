/*
 * Keeps one GATT link to a BLE device and does its work on the main looper. connect resolves the
 * adapter, opens the link and arms a 20-second timeout. The callback then discovers the command
 * service, enables notifications on the result characteristic, and only then marks the link ready
 * through linkUp. Notifications go to onReadResult, and write sends frames on the command
 * characteristic, with its outcome reported to onWriteResult. Subclasses supply the broadcast
 * actions, the address check and the own listener; runOwnJob starts a job only on a ready link and
 * gives events back to that listener. close is the single reset point for readiness, the
 * characteristic and the GATT handle.
 */
package com.mobile.chili.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mobile.chili.sync.DataHandleService;
import com.mobile.chili.sync.QtjUuids;

import java.util.List;

/**
 * What the band (ble/SyncService) and the BS02 scale (ble/bs02/SyncServicebs02) share over BLE:
 * the GATT connection, notifications of 0x3F00 as replies, writes to 0x3F01 as commands, and
 * the jobs the screens run with their own listener, whose events become the subclass's
 * ACTION_* broadcasts.
 */
public abstract class BleSyncService extends DataHandleService {
	private static final String TAG = BleSyncService.class.getSimpleName();

	/**
	 * In milliseconds, as postDelayed takes it: 20 * 1000 = 20000, so a link not ready 20 s after
	 * connect fires mConnectTimeout.
	 */
	private static final long CONNECT_TIMEOUT = 20 * 1000;

	/** No job of the screens runs. */
	protected static final int JOB_NONE = 0;

	/**
	 * Actions handed in by the subclass and sent from connect, runOwnJob and the own listener;
	 * they are the only broadcast names this class uses.
	 */
	private final String mActionGattConnected;
	private final String mActionGattConnectTimeout;
	private final String mActionSyncFail;
	private final String mActionBluetoothDisable;

	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Handle of the current link; every GATT callback compares its gatt to this field, so events
	 * of a link that was closed or replaced are dropped.
	 */
	protected BluetoothGatt mBluetoothGatt;
	/**
	 * Set only when service discovery finds it and cleared by close, so until the link is up write
	 * fails at once with onWriteResult(-1).
	 */
	private BluetoothGattCharacteristic mCommandCharacteristic;
	protected String mDeviceAddress;
	/**
	 * CONNECTING after connectGatt, CONNECTED once the stack reports it, DISCONNECTED after close;
	 * disconnect reads it to choose between closing now and asking the stack.
	 */
	private int mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
	/**
	 * True only from linkUp until the next close, that is after the command characteristic is
	 * found and notifications are requested.
	 */
	protected boolean mReady = false;
	/**
	 * The screens' running job, JOB_NONE when there is none; reset when a job ends, the queue is
	 * cleared or OwnListener hears a disconnect.
	 */
	protected int mOwnJob = JOB_NONE;

	/**
	 * Connection, discovery and descriptor callbacks and the connect timeout are posted here so
	 * they run one at a time on the main thread; the notification and write callbacks are not
	 * posted and run on the thread that delivers them.
	 */
	protected final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * The subclass's own actions for: link up, link not up in time, a call that failed,
	 * Bluetooth off.
	 */
	protected BleSyncService(String actionGattConnected, String actionGattConnectTimeout,
			String actionSyncFail, String actionBluetoothDisable) {
		mActionGattConnected = actionGattConnected;
		mActionGattConnectTimeout = actionGattConnectTimeout;
		mActionSyncFail = actionSyncFail;
		mActionBluetoothDisable = actionBluetoothDisable;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		syncIoWay = 0;
		// Installs the own listener from the start, so events that come before any caller sets a
		// listener still become broadcasts.
		setSyncListener(null);
	}

	@Override
	public void onDestroy() {
		// Pending timeouts and posted callbacks are dropped before closing, so none of them runs
		// against a destroyed service.
		mHandler.removeCallbacksAndMessages(null);
		close();
		super.onDestroy();
	}

	/**
	 * null gives the events back to this service's own broadcasts.
	 */
	@Override
	public void setSyncListener(SyncListener listener) {
		// SyncBackground sets its own listener for its jobs, and runOwnJob passes null to take the
		// events back for the screens.
		super.setSyncListener(listener != null ? listener : getOwnListener());
	}

	/** The listener of the screens' own calls. */
	protected abstract SyncListener getOwnListener();

	/**
	 * Prefers the system BluetoothManager's adapter and falls back to the default adapter; false
	 * only when neither gives one, which connect turns into the Bluetooth-off broadcast.
	 */
	public boolean initialize() {
		if (mBluetoothManager == null) {
			mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		}
		if (mBluetoothManager != null) {
			mBluetoothAdapter = mBluetoothManager.getAdapter();
		}
		if (mBluetoothAdapter == null) {
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		}
		return mBluetoothAdapter != null;
	}

	// connection

	/**
	 * Connects to the device; SyncListener.onConnected (the screens: ACTION_GATT_CONNECTED)
	 * follows once commands can be written, onConnectTimeout (ACTION_GATT_CONNECT_TIMEOUT) after
	 * 20 s without.
	 */
	public void connect(String address) {
		// Checked in order: adapter, Bluetooth enabled, address accepted by the subclass; each
		// failure broadcasts and returns without touching the current link.
		if (mBluetoothAdapter == null && !initialize()) {
			broadcastUpdate(mActionBluetoothDisable);
			return;
		}
		if (!mBluetoothAdapter.isEnabled()) {
			broadcastUpdate(mActionBluetoothDisable);
			return;
		}
		if (!acceptsAddress(address)) {
			broadcastUpdate(mActionSyncFail);
			return;
		}
		// Same address and the link is already ready: no new link is opened, and onPreConnect runs
		// again as if the link had just come up.
		if (mBluetoothGatt != null && address.equals(mDeviceAddress) && mReady) {
			onPreConnect();
			return;
		}
		// Any other link is closed first so only one GATT handle exists; mDeviceAddress is set
		// before onConnecting, so the subclass sees the new address.
		close();
		mDeviceAddress = address;
		BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
		onConnecting(device);
		mConnectionState = BluetoothProfile.STATE_CONNECTING;
		// Removing before posting keeps a single timeout pending when connect is called again
		// during an attempt.
		mHandler.removeCallbacks(mConnectTimeout);
		mHandler.postDelayed(mConnectTimeout, CONNECT_TIMEOUT);
		// autoConnect false asks for a direct connection; a null handle means no attempt started,
		// so the timeout is cancelled and the failure broadcast at once.
		mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
		if (mBluetoothGatt == null) {
			mHandler.removeCallbacks(mConnectTimeout);
			mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
			broadcastUpdate(mActionSyncFail);
		}
	}

	/** Whether connect goes on with address; otherwise the call fails. */
	protected abstract boolean acceptsAddress(String address);

	/** A new link to device is about to be opened. */
	protected void onConnecting(BluetoothDevice device) {
	}

	/** The link went down; it is closed already. */
	protected abstract void onGattDisconnected();

	/**
	 * connect(String) with the address under "address".
	 */
	@Override
	public void connect(Bundle bundle) {
		connect(bundle.getString("address"));
	}

	@Override
	public void disconnect() {
		// The timeout is cancelled first. With a live attempt or link, only the stack is asked to
		// disconnect; the close and onGattDisconnected follow in onConnectionStateChange when it
		// reports STATE_DISCONNECTED.
		mHandler.removeCallbacks(mConnectTimeout);
		if (mBluetoothGatt == null) {
			return;
		}
		if (mConnectionState == BluetoothProfile.STATE_DISCONNECTED) {
			close();
			return;
		}
		mBluetoothGatt.disconnect();
	}

	/**
	 * Resets everything, so callbacks that arrive later fail the gatt identity checks or see
	 * mReady false; an exception from the stack's close is only logged, so the fields are always
	 * reset.
	 */
	private void close() {
		mReady = false;
		mCommandCharacteristic = null;
		if (mBluetoothGatt != null) {
			try {
				mBluetoothGatt.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mBluetoothGatt = null;
		}
		mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
	}

	@Override
	public void read(int syncCommand) {
		// replies arrive as notifications
	}

	@Override
	public void write(int command, byte[] data) {
		// The command id is not used: data goes as-is to the command characteristic as an
		// acknowledged write. A write that cannot start reports -1 at once; an accepted one is
		// reported later by onCharacteristicWrite.
		if (mBluetoothGatt == null || mCommandCharacteristic == null) {
			onWriteResult(-1);
			return;
		}
		mCommandCharacteristic.setValue(data);
		mCommandCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
		if (!mBluetoothGatt.writeCharacteristic(mCommandCharacteristic)) {
			onWriteResult(-1);
		}
	}

	/**
	 * Disconnects and closes without waiting for the stack: since close nulls mBluetoothGatt, a
	 * later disconnect callback fails the identity check, so the listener hears only
	 * onConnectTimeout, not onGattDisconnected.
	 */
	private final Runnable mConnectTimeout = new Runnable() {
		@Override
		public void run() {
			Log.e(TAG, "connect timeout");
			if (mBluetoothGatt != null) {
				try {
					mBluetoothGatt.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			close();
			if (getSyncListener() != null) {
				getSyncListener().onConnectTimeout();
			}
		}
	};

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(final BluetoothGatt gatt, final int status,
				final int newState) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// The handle may have been closed or replaced between the callback and this
					// posted run; such events are ignored.
					if (gatt != mBluetoothGatt) {
						return;
					}
					if (newState == BluetoothProfile.STATE_CONNECTED) {
						mConnectionState = BluetoothProfile.STATE_CONNECTED;
						// If discovery cannot start it is only logged; the timeout still pending
						// then ends the attempt.
						if (!gatt.discoverServices()) {
							Log.e(TAG, "discoverServices failed");
						}
					} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
						// Read before close clears mReady, so onDisconnect is reported only for a
						// link that had been ready; a drop during setup gets only
						// onGattDisconnected.
						boolean wasReady = mReady;
						close();
						mHandler.removeCallbacks(mConnectTimeout);
						onGattDisconnected();
						if (wasReady) {
							onDisconnect();
						}
					}
				}
			});
		}

		@Override
		public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (gatt != mBluetoothGatt) {
						return;
					}
					BluetoothGattService service = gatt.getService(QtjUuids.UUID_IANC_SERVICE);
					// A missing service or missing characteristics leave the link not ready;
					// nothing fails here, and the pending connect timeout reports the attempt.
					if (status != BluetoothGatt.GATT_SUCCESS || service == null) {
						Log.e(TAG, "service not found");
						return;
					}
					mCommandCharacteristic = service
							.getCharacteristic(QtjUuids.UUID_COMMAND_CHAR);
					BluetoothGattCharacteristic result = service
							.getCharacteristic(QtjUuids.UUID_RESULT_CHAR);
					if (mCommandCharacteristic == null || result == null) {
						Log.e(TAG, "characteristics not found");
						return;
					}
					// Notifications are enabled locally and, when the descriptor exists, on the
					// device; linkUp then waits for onDescriptorWrite. Without the descriptor, or
					// when its write cannot start, the link is declared up at once.
					gatt.setCharacteristicNotification(result, true);
					BluetoothGattDescriptor descriptor = result
							.getDescriptor(QtjUuids.UUID_RESULT_DESCRIPTOR);
					if (descriptor != null) {
						descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
						if (gatt.writeDescriptor(descriptor)) {
							// ready once the descriptor is written
							return;
						}
					}
					linkUp();
				}
			});
		}

		@Override
		public void onDescriptorWrite(final BluetoothGatt gatt,
				BluetoothGattDescriptor descriptor, int status) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Any status counts as done; the !mReady check keeps a later descriptor write
					// from calling linkUp twice.
					if (gatt == mBluetoothGatt && !mReady) {
						linkUp();
					}
				}
			});
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
			// Only notifications of this link's result characteristic pass; both overloads hand on
			// a clone of the bytes, apart from the array the characteristic or stack holds.
			if (gatt == mBluetoothGatt
					&& QtjUuids.UUID_RESULT_CHAR.equals(characteristic.getUuid())) {
				byte[] value = characteristic.getValue();
				onReadResult(0, value == null ? null : value.clone());
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, byte[] value) {
			if (gatt == mBluetoothGatt
					&& QtjUuids.UUID_RESULT_CHAR.equals(characteristic.getUuid())) {
				onReadResult(0, value == null ? null : value.clone());
			}
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			if (gatt == mBluetoothGatt) {
				// GATT_SUCCESS maps to 0 and any other status to -1, the same codes write uses for
				// its immediate failures.
				onWriteResult(status == BluetoothGatt.GATT_SUCCESS ? 0 : -1);
			}
		}
	};

	private void linkUp() {
		// The timeout is cancelled before readiness is reported, so it cannot fire for a link that
		// is already up.
		mHandler.removeCallbacks(mConnectTimeout);
		mReady = true;
		onPreConnect();
	}

	// jobs of the screens

	public void clearCommandQueue() {
		// Drops the steps not yet run and resets the screens' job; if an end is still reported
		// afterwards, OwnListener passes JOB_NONE to onOwnJobEnd.
		clearSteps();
		mOwnJob = JOB_NONE;
	}

	/**
	 * Runs steps as the screens' job, its end heard by the own listener; without a link the
	 * call fails at once.
	 */
	protected void runOwnJob(int command, int job, List<Step> steps) {
		// mOwnJob is set before setSyncListener(null) takes the events back from any other
		// listener, so the end of these steps reaches onOwnJobEnd with this job.
		if (!mReady) {
			broadcastUpdate(mActionSyncFail);
			return;
		}
		mOwnJob = job;
		setSyncListener(null);
		runSteps(command, steps);
	}

	/**
	 * Events of the screens' own calls become the subclass's broadcasts; it tells the end of
	 * each job in onOwnJobEnd.
	 */
	protected abstract class OwnListener implements SyncListener {
		@Override
		public void onConnected() {
			broadcastUpdate(mActionGattConnected);
		}

		@Override
		public void onDisconnected() {
			mOwnJob = JOB_NONE;
		}

		@Override
		public void onConnectTimeout() {
			broadcastUpdate(mActionGattConnectTimeout);
		}

		@Override
		public void onProgress(int percent) {
		}

		@Override
		public void onStatus(String action) {
		}

		@Override
		public void onJobEnd(boolean result, int failReason) {
			// The job is read and reset before onOwnJobEnd runs, so the subclass sees which job
			// ended and may start another one from there.
			int job = mOwnJob;
			mOwnJob = JOB_NONE;
			onOwnJobEnd(job, result, failReason);
		}

		protected abstract void onOwnJobEnd(int job, boolean result, int failReason);
	}

	protected void broadcastUpdate(String action) {
		// A bare intent carrying only the action, with no extras.
		sendBroadcast(new Intent(action));
	}
}
