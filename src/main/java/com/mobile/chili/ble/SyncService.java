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
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.mobile.chili.MyApplication;
import com.mobile.chili.sync.DataHandleService;
import com.mobile.chili.sync.QtjUuids;
import com.mobile.chili.sync.SyncManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The band over BLE: GATT connection, notifications of 0x3F00 as replies, writes to 0x3F01 as
 * commands (frames: ble/BleCommandFactory). Bound by the pairing, find and profile screens,
 * which use its own calls (startPair, pairDevice2/pairQ2Device, pairConfirm, findBlance,
 * setPersionalInfo) and hear back through the ACTION_* broadcasts below; and by ble/SyncBackground,
 * which sets a SyncListener and runs jobs with runJob. MyApplication.runningCommand is left to
 * the callers.
 */
public class SyncService extends DataHandleService {
	private static final String TAG = SyncService.class.getSimpleName();

	private static final String PREFIX = MyApplication.PACKAGE_NAME + ".ble.SyncService.";
	public static final String ACTION_GATT_CONNECTED = PREFIX + "ACTION_GATT_CONNECTED";
	public static final String ACTION_GATT_DISCONNECTED = PREFIX + "ACTION_GATT_DISCONNECTED";
	public static final String ACTION_GATT_CONNECT_TIMEOUT = PREFIX
			+ "ACTION_GATT_CONNECT_TIMEOUT";
	public static final String ACTION_PAIR_SUCCESS = PREFIX + "ACTION_PAIR_SUCCESS";
	public static final String ACTION_PAIR_TIMEOUT = PREFIX + "ACTION_PAIR_TIMEOUT";
	public static final String ACTION_SET_RTC_SUCCESS = PREFIX + "ACTION_SET_RTC_SUCCESS";
	public static final String ACTION_SET_RTC_FAIL = PREFIX + "ACTION_SET_RTC_FAIL";
	public static final String ACTION_SYNC_FAIL = PREFIX + "ACTION_SYNC_FAIL";
	public static final String ACTION_BLUETOOTH_DISABLE = PREFIX + "ACTION_BLUETOOTH_DISABLE";
	public static final String ACTION_BONDED_BY_OTHERS = PREFIX + "ACTION_BONDED_BY_OTHERS";
	public static final String ACTION_DEVICE_NOT_BOND = PREFIX + "ACTION_DEVICE_NOT_BOND";
	public static final String ACTION_WRITE_FIND_BLANCE_SUCCESS = PREFIX
			+ "ACTION_WRITE_FIND_BLANCE_SUCCESS";
	public static final String ACTION_WRITE_FIND_BLANCE_FAIL = PREFIX
			+ "ACTION_WRITE_FIND_BLANCE_FAIL";
	public static final String ACTION_WRITE_FIND_BLANCE_TIMEOUT = PREFIX
			+ "ACTION_WRITE_FIND_BLANCE_TIMEOUT";

	private static final long CONNECT_TIMEOUT = 20 * 1000;

	// jobs run for the screens
	private static final int JOB_NONE = 0;
	private static final int JOB_PAIR_CHECK = 1;
	private static final int JOB_PAIR = 2;
	private static final int JOB_CONFIRM = 3;
	private static final int JOB_FIND = 4;
	private static final int JOB_PERSONAL_INFO = 5;

	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothGatt mBluetoothGatt;
	private BluetoothGattCharacteristic mCommandCharacteristic;
	private String mDeviceAddress;
	private int mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
	private boolean mReady = false;
	private boolean mPairMode = false;
	private int mOwnJob = JOB_NONE;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final IBinder mBinder = new LocalBinder();

	public class LocalBinder extends Binder {
		public SyncService getService() {
			return SyncService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		syncIoWay = 0;
		setSyncListener(null);
	}

	@Override
	public void onDestroy() {
		mHandler.removeCallbacksAndMessages(null);
		close();
		super.onDestroy();
	}

	/**
	 * null gives the events back to this service's own broadcasts.
	 */
	@Override
	public void setSyncListener(SyncListener listener) {
		super.setSyncListener(listener != null ? listener : mOwnListener);
	}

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
	 * Connects to the band; ACTION_GATT_CONNECTED (or SyncListener.onConnected) follows once
	 * commands can be written, ACTION_GATT_CONNECT_TIMEOUT after 20 s without.
	 */
	public void connect(String address) {
		if (mBluetoothAdapter == null && !initialize()) {
			broadcastUpdate(ACTION_BLUETOOTH_DISABLE);
			return;
		}
		if (!mBluetoothAdapter.isEnabled()) {
			broadcastUpdate(ACTION_BLUETOOTH_DISABLE);
			return;
		}
		if (address == null) {
			broadcastUpdate(ACTION_SYNC_FAIL);
			return;
		}
		if (mBluetoothGatt != null && address.equals(mDeviceAddress) && mReady) {
			// already up: report it again
			onLinkReady();
			return;
		}
		close();
		mDeviceAddress = address;
		setDeviceAddress(address);
		BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
		mConnectionState = BluetoothProfile.STATE_CONNECTING;
		mHandler.removeCallbacks(mConnectTimeout);
		mHandler.postDelayed(mConnectTimeout, CONNECT_TIMEOUT);
		mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
		if (mBluetoothGatt == null) {
			mHandler.removeCallbacks(mConnectTimeout);
			mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
			broadcastUpdate(ACTION_SYNC_FAIL);
		}
	}

	/**
	 * connect(String) with the address under "address".
	 */
	@Override
	public void connect(Bundle bundle) {
		connect(bundle.getString("address"));
	}

	@Override
	public void disconnect() {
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

	public int getConnectionState(BluetoothDevice device, int profile) {
		if (device != null && mReady && device.getAddress().equals(mDeviceAddress)) {
			return BluetoothProfile.STATE_CONNECTED;
		}
		return BluetoothProfile.STATE_DISCONNECTED;
	}

	@Override
	public void read(int syncCommand) {
		// replies arrive as notifications
	}

	@Override
	public void write(int command, byte[] data) {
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
					if (gatt != mBluetoothGatt) {
						return;
					}
					if (newState == BluetoothProfile.STATE_CONNECTED) {
						mConnectionState = BluetoothProfile.STATE_CONNECTED;
						if (!gatt.discoverServices()) {
							Log.e(TAG, "discoverServices failed");
						}
					} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
						boolean wasReady = mReady;
						close();
						mHandler.removeCallbacks(mConnectTimeout);
						broadcastUpdate(ACTION_GATT_DISCONNECTED);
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
					if (status != BluetoothGatt.GATT_SUCCESS || service == null) {
						Log.e(TAG, "band service not found");
						return;
					}
					mCommandCharacteristic = service
							.getCharacteristic(QtjUuids.UUID_COMMAND_CHAR);
					BluetoothGattCharacteristic result = service
							.getCharacteristic(QtjUuids.UUID_RESULT_CHAR);
					if (mCommandCharacteristic == null || result == null) {
						Log.e(TAG, "band characteristics not found");
						return;
					}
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
					if (gatt == mBluetoothGatt && !mReady) {
						linkUp();
					}
				}
			});
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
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
				onWriteResult(status == BluetoothGatt.GATT_SUCCESS ? 0 : -1);
			}
		}
	};

	private void linkUp() {
		mHandler.removeCallbacks(mConnectTimeout);
		mReady = true;
		onLinkReady();
	}

	private void onLinkReady() {
		onPreConnect();
	}

	// calls of the screens

	/**
	 * The next connect is a pairing: the band's owner is checked before ACTION_GATT_CONNECTED.
	 */
	public void startPair() {
		mPairMode = true;
	}

	/**
	 * XE: value 1..31, its low five bits are the lights the band shows.
	 */
	public void pairDevice2(int lightStyle) {
		runOwnJob(JOB_PAIR, new AckStep(BleCommandFactory.pair(lightStyle)));
	}

	/**
	 * Q2: the band shows the number 1000..1899.
	 */
	public void pairQ2Device(int number) {
		runOwnJob(JOB_PAIR, new AckStep(BleCommandFactory.pair(number)));
	}

	/**
	 * The user matched the band: its clock is set, the user's id written (when known), and its
	 * serial and versions read into the band's Device record; then ACTION_SET_RTC_SUCCESS.
	 */
	public void pairConfirm(long rtcTime) {
		List<Step> steps = new ArrayList<Step>();
		steps.add(new AckStep(BleCommandFactory.setRtc(rtcTime)));
		long uid = currentUid();
		if (uid > 0) {
			steps.add(new AckStep(BleCommandFactory.writeUid(uid)));
		}
		steps.add(new DeviceInfoStep());
		steps.add(new BleVersionStep());
		mPairMode = false;
		runSteps(40, steps, JOB_CONFIRM);
	}

	public void findBlance() {
		List<Step> steps = new ArrayList<Step>();
		steps.add(new UidStep());
		steps.add(new AckStep(BleCommandFactory.command(BleCommandFactory.OP_FIND)));
		runSteps(49, steps, JOB_FIND);
	}

	/**
	 * weight in tenths of a kg, timezone in hours.
	 */
	public void setPersionalInfo(int height, int weight, int age, int sex, int timezone) {
		runOwnJob(JOB_PERSONAL_INFO, new AckStep(BleCommandFactory.setPersonalInfo(height,
				weight, age, sex, timezone)));
	}

	public void clearCommandQueue() {
		clearSteps();
		mOwnJob = JOB_NONE;
	}

	private void runOwnJob(int job, Step step) {
		List<Step> steps = new ArrayList<Step>();
		steps.add(step);
		runSteps(job == JOB_PERSONAL_INFO ? 6 : 40, steps, job);
	}

	private void runSteps(int command, List<Step> steps, int job) {
		if (!mReady) {
			broadcastUpdate(ACTION_SYNC_FAIL);
			return;
		}
		mOwnJob = job;
		setSyncListener(null);
		runSteps(command, steps);
	}

	/**
	 * Events of the screens' own calls become this service's broadcasts.
	 */
	private final SyncListener mOwnListener = new SyncListener() {
		@Override
		public void onConnected() {
			if (mPairMode) {
				List<Step> steps = new ArrayList<Step>();
				steps.add(new PairOwnerStep());
				mOwnJob = JOB_PAIR_CHECK;
				runSteps(40, steps);
			} else {
				broadcastUpdate(ACTION_GATT_CONNECTED);
			}
		}

		@Override
		public void onDisconnected() {
			mOwnJob = JOB_NONE;
		}

		@Override
		public void onConnectTimeout() {
			broadcastUpdate(ACTION_GATT_CONNECT_TIMEOUT);
		}

		@Override
		public void onProgress(int percent) {
		}

		@Override
		public void onStatus(String action) {
			if (SyncManager.ACTION_BONDED_BY_OTHERS.equals(action)) {
				broadcastUpdate(ACTION_BONDED_BY_OTHERS);
			} else if (SyncManager.ACTION_DEVICE_NOT_BOND.equals(action)) {
				broadcastUpdate(ACTION_DEVICE_NOT_BOND);
			}
		}

		@Override
		public void onJobEnd(boolean result, int failReason) {
			int job = mOwnJob;
			mOwnJob = JOB_NONE;
			switch (job) {
			case JOB_PAIR_CHECK:
				mPairMode = false;
				if (result) {
					broadcastUpdate(ACTION_GATT_CONNECTED);
				} else if (!mOwnerForeign) {
					broadcastUpdate(ACTION_SYNC_FAIL);
				}
				break;
			case JOB_PAIR:
				if (result) {
					broadcastUpdate(ACTION_PAIR_SUCCESS);
				} else {
					if (failReason == FAIL_REASON_TIMEOUT) {
						broadcastUpdate(ACTION_PAIR_TIMEOUT);
					}
					broadcastUpdate(ACTION_SYNC_FAIL);
				}
				break;
			case JOB_CONFIRM:
				broadcastUpdate(result ? ACTION_SET_RTC_SUCCESS : ACTION_SET_RTC_FAIL);
				break;
			case JOB_FIND:
				if (result) {
					broadcastUpdate(ACTION_WRITE_FIND_BLANCE_SUCCESS);
				} else if (failReason == FAIL_REASON_TIMEOUT) {
					broadcastUpdate(ACTION_WRITE_FIND_BLANCE_TIMEOUT);
				} else {
					broadcastUpdate(ACTION_WRITE_FIND_BLANCE_FAIL);
				}
				break;
			case JOB_PERSONAL_INFO:
				if (!result) {
					broadcastUpdate(ACTION_SYNC_FAIL);
				}
				break;
			default:
				break;
			}
		}
	};

	private boolean mOwnerForeign = false;

	/**
	 * Before pairing: a band that belongs to another account is refused
	 * (ACTION_BONDED_BY_OTHERS); a free band or the user's own goes on.
	 */
	private class PairOwnerStep extends Step {
		@Override
		public byte[] request() {
			mOwnerForeign = false;
			return BleCommandFactory.command(BleCommandFactory.OP_READ_UID);
		}

		@Override
		public int onReply(byte[] data) {
			if (!BleCommandFactory.isReply(data, BleCommandFactory.OP_READ_UID)) {
				return STEP_MORE;
			}
			if (mInfoHandle.handleReadUid(data) == -1) {
				mOwnerForeign = true;
				broadcastUpdate(ACTION_BONDED_BY_OTHERS);
				return STEP_FAIL;
			}
			return STEP_DONE;
		}
	}

	private void broadcastUpdate(String action) {
		sendBroadcast(new Intent(action));
	}
}
