/*
 * Fits the shared BLE link to the band: it accepts any non-null address, records the address when
 * connecting, and maps its own listener's events to the band's ACTION_* broadcasts. Each screen
 * call builds steps and starts them through runOwnJob with a job number, so onOwnJobEnd can pick
 * the broadcast when that job ends. startPair changes what a finished connection means: the own
 * listener first runs PairOwnerStep on the band's owner, and ACTION_GATT_CONNECTED is sent only if
 * that check passes.
 */
package com.mobile.chili.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.mobile.chili.MyApplication;
import com.mobile.chili.sync.SyncManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The band over BLE (the link: ble/BleSyncService; frames: ble/BleCommandFactory). Bound by
 * the pairing, find and profile screens, which use its own calls (startPair,
 * pairDevice2/pairQ2Device, pairConfirm, findBlance, setPersionalInfo) and hear back through the
 * ACTION_* broadcasts below; and by ble/SyncBackground, which sets a SyncListener and runs jobs
 * with runJob. MyApplication.runningCommand is left to the callers.
 */
public class SyncService extends BleSyncService {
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

	// jobs run for the screens
	private static final int JOB_PAIR_CHECK = 1;
	private static final int JOB_PAIR = 2;
	private static final int JOB_CONFIRM = 3;
	private static final int JOB_FIND = 4;
	private static final int JOB_PERSONAL_INFO = 5;

	/**
	 * Set by startPair and cleared when the owner check ends or pairConfirm runs; while it is
	 * true, onConnected runs the owner check.
	 */
	private boolean mPairMode = false;

	private final IBinder mBinder = new LocalBinder();

	public SyncService() {
		super(ACTION_GATT_CONNECTED, ACTION_GATT_CONNECT_TIMEOUT, ACTION_SYNC_FAIL,
				ACTION_BLUETOOTH_DISABLE);
	}

	public class LocalBinder extends Binder {
		public SyncService getService() {
			return SyncService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	// connection

	@Override
	protected boolean acceptsAddress(String address) {
		return address != null;
	}

	@Override
	protected void onConnecting(BluetoothDevice device) {
		// mDeviceAddress already holds the new address here, because connect sets it before
		// calling onConnecting.
		setDeviceAddress(mDeviceAddress);
	}

	@Override
	protected void onGattDisconnected() {
		broadcastUpdate(ACTION_GATT_DISCONNECTED);
	}

	public int getConnectionState(BluetoothDevice device, int profile) {
		// Connected only for the device of the current ready link; profile is not used, so any
		// other device, or a link still being set up, reads as disconnected.
		if (device != null && mReady && device.getAddress().equals(mDeviceAddress)) {
			return BluetoothProfile.STATE_CONNECTED;
		}
		return BluetoothProfile.STATE_DISCONNECTED;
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
		addPairSteps(steps, rtcTime);
		// Pair mode is cleared before the job starts, so a connection reported during the
		// confirmation is not treated as pairing.
		mPairMode = false;
		runOwnJob(40, JOB_CONFIRM, steps);
	}

	public void findBlance() {
		List<Step> steps = new ArrayList<Step>();
		steps.add(new UidStep());
		steps.add(new AckStep(BleCommandFactory.command(BleCommandFactory.OP_FIND)));
		runOwnJob(49, JOB_FIND, steps);
	}

	/**
	 * weight in tenths of a kg, timezone in hours.
	 */
	public void setPersionalInfo(int height, int weight, int age, int sex, int timezone) {
		runOwnJob(JOB_PERSONAL_INFO, new AckStep(BleCommandFactory.setPersonalInfo(height,
				weight, age, sex, timezone)));
	}

	private void runOwnJob(int job, Step step) {
		List<Step> steps = new ArrayList<Step>();
		steps.add(step);
		// Single-step jobs: personal info runs with command number 6, every other job with 40.
		runOwnJob(job == JOB_PERSONAL_INFO ? 6 : 40, job, steps);
	}

	/**
	 * Events of the screens' own calls become this service's broadcasts.
	 */
	private final SyncListener mOwnListener = new OwnListener() {
		@Override
		public void onConnected() {
			// In pair mode the owner check starts here with JOB_PAIR_CHECK set directly, and the
			// connected broadcast waits for its end.
			if (mPairMode) {
				List<Step> steps = new ArrayList<Step>();
				steps.add(new PairOwnerStep());
				mOwnJob = JOB_PAIR_CHECK;
				runSteps(40, steps);
			} else {
				super.onConnected();
			}
		}

		@Override
		public void onStatus(String action) {
			// SyncManager's status actions are renamed to this service's own; any other status is
			// ignored.
			if (SyncManager.ACTION_BONDED_BY_OTHERS.equals(action)) {
				broadcastUpdate(ACTION_BONDED_BY_OTHERS);
			} else if (SyncManager.ACTION_DEVICE_NOT_BOND.equals(action)) {
				broadcastUpdate(ACTION_DEVICE_NOT_BOND);
			}
		}

		@Override
		protected void onOwnJobEnd(int job, boolean result, int failReason) {
			switch (job) {
			case JOB_PAIR_CHECK:
				// Pair mode ends whatever the result. A foreign owner was already broadcast by
				// PairOwnerStep, so it does not also send sync fail; other failures do.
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
					// A timeout sends ACTION_PAIR_TIMEOUT and then ACTION_SYNC_FAIL; other
					// failures send only the latter.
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
				// Success sends nothing; only a failure is broadcast.
				if (!result) {
					broadcastUpdate(ACTION_SYNC_FAIL);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Reset by PairOwnerStep's request and set by its reply, so it reflects only the latest owner
	 * check.
	 */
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
			// A reply with another opcode belongs to something else, so STEP_MORE keeps waiting; a
			// -1 from handleReadUid is taken as a band owned by another account.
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

	@Override
	protected SyncListener getOwnListener() {
		return mOwnListener;
	}
}
