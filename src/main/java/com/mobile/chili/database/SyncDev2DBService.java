/*
 * Reads the stored measurements off a BS01 scale with a five-state machine driven by BtService
 * broadcasts. BeginSynDatProcess loads the paired device record, registers mReceiver and sends the
 * first command; each reply arriving in mReceiver goes to handleReply, which checks the reply
 * opcode for the current state and posts the next command. Each record is handed to
 * SyncServicebs02.storeMeasurement. Both finish and fail return the state to idle and unregister
 * the receiver, so only one copy runs at a time and later replies are ignored.
 */
package com.mobile.chili.database;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.mobile.chili.ble.BleCommandFactory;
import com.mobile.chili.ble.bs02.SyncBackgroundbs02;
import com.mobile.chili.ble.bs02.SyncServicebs02;
import com.mobile.chili.bt.BtService;
import com.mobile.chili.database.model.Device;
import com.mobile.chili.utils.LogUtils;

/**
 * Copies the measurements of the BS01 scale into measure_data over a connected bt/BtService:
 * sets the scale's clock, asks how many records its user slot holds, reads them one by one and
 * clears them (commands and replies: ble/BleCommandFactory, BS01 part), then sends them up to the
 * server. It reports through
 * broadcasts: "ACTION_DAT_SYNC_STEPS" (int under the same key: number of steps to come), one
 * "ACTION_DAT_SYNC_STEP" per step, then "ACTION_DAT_SYNC_FINISHED" or "ACTION_DAT_SYNC_FAIL".
 */
public class SyncDev2DBService extends Service {
	private static final String TAG = SyncDev2DBService.class.getSimpleName();

	public static final String ACTION_DAT_SYNC_FINISHED = "ACTION_DAT_SYNC_FINISHED";
	public static final String ACTION_DAT_SYNC_FAIL = "ACTION_DAT_SYNC_FAIL";
	public static final String ACTION_DAT_SYNC_STEP = "ACTION_DAT_SYNC_STEP";
	public static final String ACTION_DAT_SYNC_STEPS = "ACTION_DAT_SYNC_STEPS";

	/**
	 * mState names the command whose reply is awaited; STATE_IDLE means no copy is running.
	 */
	private static final int STATE_IDLE = 0;
	private static final int STATE_RTC = 1;
	private static final int STATE_COUNT = 2;
	private static final int STATE_RECORD = 3;
	private static final int STATE_CLEAR = 4;

	private final IBinder mBinder = new LocalBinder();
	private BtService mBtService;
	private int mState = STATE_IDLE;
	/**
	 * The fields below are set by BeginSynDatProcess and read by handleReply while a copy runs.
	 */
	private int mUser = 1;
	private int mCount = 0;
	private int mIndex = 0;
	private String mSerial = "";
	private String mAddress = "";
	private boolean mReceiverRegistered = false;

	public class LocalBinder extends Binder {
		public SyncDev2DBService getService() {
			return SyncDev2DBService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		unregister();
		super.onDestroy();
	}

	/**
	 * Nothing to set up; always reports success.
	 */
	public boolean initialize() {
		return true;
	}

	/**
	 * Starts the copy on a connected BtService; tag only goes to the log.
	 */
	public void BeginSynDatProcess(BtService btService, String tag) {
		LogUtils.logDebug(TAG, "BeginSynDatProcess " + tag);
		// A second start while a copy runs is dropped, because it would otherwise reset mIndex and
		// mCount mid-transfer.
		if (mState != STATE_IDLE) {
			Log.e(TAG, "a copy is running");
			return;
		}
		mBtService = btService;
		Device device = new Device(this, 1);
		device.getDevice();
		// A stored slot of 0 or less falls back to slot 1.
		mUser = device.getmUserIndex() > 0 ? device.getmUserIndex() : 1;
		mSerial = device.getDevId();
		mAddress = device.getBTMacAddress();
		device.close();
		if (!mReceiverRegistered) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(BtService.ACTION_DAT_RECIEVED);
			filter.addAction(BtService.ACTION_FAIL);
			registerReceiver(mReceiver, filter);
			mReceiverRegistered = true;
		}
		// The state is set before the command goes out, so a fast reply is matched against
		// STATE_RTC.
		mState = STATE_RTC;
		mBtService.PostCommand(BleCommandFactory.bs01SetRtc(System.currentTimeMillis()));
	}

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts that arrive after finish or fail are dropped here.
			if (mState == STATE_IDLE) {
				return;
			}
			if (BtService.ACTION_FAIL.equals(intent.getAction())) {
				// only failures of the command in flight end the copy
				int code = intent.getIntExtra(BtService.ACTION_FAIL, BtService.MSG_UNKNOWN);
				if (code == BtService.MSG_CMD_TIMEOUT || code == BtService.MSG_BT_WRITE_FAIL
						|| code == BtService.MSG_BT_CONNECT_FAIL) {
					fail();
				}
				return;
			}
			byte[] data = intent.getByteArrayExtra(BtService.ACTION_DAT_RECIEVED);
			// Every state needs at least the opcode and one more byte, so a shorter reply ends the
			// copy.
			if (data == null || data.length < 2) {
				fail();
				return;
			}
			handleReply(data);
		}
	};

	private void handleReply(byte[] data) {
		// Reply opcodes are the request opcode ORed with BS01_REPLY_FLAG; data[1] bit 0 is the
		// success flag of the RTC and clear replies.
		int op = data[0] & 0xFF;
		switch (mState) {
		case STATE_RTC:
			if (op != (BleCommandFactory.BS01_SET_RTC | BleCommandFactory.BS01_REPLY_FLAG)
					|| (data[1] & 0x01) == 0) {
				fail();
				return;
			}
			mState = STATE_COUNT;
			mBtService.PostCommand(BleCommandFactory.bs01ReadCount(mUser));
			break;
		case STATE_COUNT:
			if (op != (BleCommandFactory.BS01_READ_COUNT | BleCommandFactory.BS01_REPLY_FLAG)
					|| data.length < 3) {
				fail();
				return;
			}
			// The count is two little-endian bytes at offsets 1 and 2, which is why at least 3
			// bytes are required.
			mCount = (int) BleCommandFactory.littleEndian(data, 1, 2);
			mIndex = 0;
			Intent steps = new Intent(ACTION_DAT_SYNC_STEPS);
			// One step per record plus one for the clear: with 3 records the listener is told 4,
			// then gets three STEP broadcasts after the records and one after the clear.
			steps.putExtra(ACTION_DAT_SYNC_STEPS, mCount + 1);
			sendBroadcast(steps);
			if (mCount > 0) {
				mState = STATE_RECORD;
				mBtService.PostCommand(BleCommandFactory.bs01ReadRecord(mUser, mIndex));
			} else {
				finish();
			}
			break;
		case STATE_RECORD:
			if (op != (BleCommandFactory.BS01_READ_RECORD | BleCommandFactory.BS01_REPLY_FLAG)
					|| data.length < 21) {
				fail();
				return;
			}
			// A record reply is 21 bytes: opcode, a 4-byte value at 1 multiplied by 1000, seven
			// 2-byte values at 5 to 17 (the first multiplied by 10), single bytes at 17 and 18,
			// and a 2-byte value at 19.
			SyncServicebs02.storeMeasurement(this, mUser,
					BleCommandFactory.littleEndian(data, 1, 4) * 1000L,
					(int) BleCommandFactory.littleEndian(data, 5, 2) * 10,
					(int) BleCommandFactory.littleEndian(data, 7, 2),
					(int) BleCommandFactory.littleEndian(data, 9, 2),
					(int) BleCommandFactory.littleEndian(data, 11, 2),
					(int) BleCommandFactory.littleEndian(data, 13, 2),
					(int) BleCommandFactory.littleEndian(data, 15, 2), data[17] & 0xFF,
					data[18] & 0xFF, (int) BleCommandFactory.littleEndian(data, 19, 2),
					mAddress, mSerial);
			sendBroadcast(new Intent(ACTION_DAT_SYNC_STEP));
			mIndex++;
			// Records are read by index 0..mCount-1, and the slot is cleared only after the last
			// one has been stored.
			if (mIndex < mCount) {
				mBtService.PostCommand(BleCommandFactory.bs01ReadRecord(mUser, mIndex));
			} else {
				mState = STATE_CLEAR;
				mBtService.PostCommand(BleCommandFactory.bs01Clear(mUser));
			}
			break;
		case STATE_CLEAR:
			if (op != (BleCommandFactory.BS01_CLEAR | BleCommandFactory.BS01_REPLY_FLAG)
					|| (data[1] & 0x01) == 0) {
				fail();
				return;
			}
			sendBroadcast(new Intent(ACTION_DAT_SYNC_STEP));
			sendBroadcast(new Intent("refresh_measure_data"));
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * The state goes idle before the upload and the broadcast, so a listener that starts a new
	 * copy on FINISHED is not rejected.
	 */
	private void finish() {
		mState = STATE_IDLE;
		unregister();
		SyncBackgroundbs02.uploadMeasurements(this);
		sendBroadcast(new Intent(ACTION_DAT_SYNC_FINISHED));
	}

	private void fail() {
		mState = STATE_IDLE;
		unregister();
		sendBroadcast(new Intent(ACTION_DAT_SYNC_FAIL));
	}

	/**
	 * The flag guards against unregistering twice, since both finish/fail and onDestroy call this.
	 */
	private void unregister() {
		if (mReceiverRegistered) {
			try {
				unregisterReceiver(mReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mReceiverRegistered = false;
		}
	}
}
