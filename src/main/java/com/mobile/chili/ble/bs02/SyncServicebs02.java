/*
 * Runs the BS02 scale's BLE work as ordered lists of Steps. Each step sends one frame and takes
 * replies until it answers STEP_DONE, STEP_MORE or STEP_FAIL. Screens call the public methods,
 * which build a list and run it as an own job; its end reaches mOwnListener under the job id.
 * Background syncs arrive through buildDeviceJob. Replies fill shared fields (mSerial, mBattery,
 * mVersion, mBleVersion, mRecordsRead) that later steps and saveScale/saveScaleInfo read, so the
 * info reads must come before any save. Record reading is chained at run time: CountStep inserts
 * the read and clear steps only when the slot holds records, and each completed record is written
 * to measure_data.
 */
package com.mobile.chili.ble.bs02;

import android.bluetooth.BluetoothDevice;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.mobile.chili.MyApplication;
import com.mobile.chili.ble.BleCommandFactory;
import com.mobile.chili.ble.BleSyncService;
import com.mobile.chili.database.DataStore;
import com.mobile.chili.database.DatabaseUtils;
import com.mobile.chili.database.model.Device;
import com.mobile.chili.database.model.UserInfoItem;
import com.mobile.chili.database.model.UserInformation;
import com.mobile.chili.model.User;
import com.mobile.chili.sync.SyncManager;
import com.mobile.chili.utils.Utils;
import com.mobile.chili.utils.bs01_LevelCalculator;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The BS02 body scale over BLE ("ChiliXQ…"). Same GATT layout and frame form as the band
 * (service 0x3800, write 0x3F01, notify 0x3F00; request 01 op payload, reply 5A op payload, ack
 * 5A op st with st bit0 = success), with its own opcodes:
 * <pre>
 * op   request payload                       reply
 * 0x20 read scale info  -                     5A 20 serial[12 ASCII] battery% v1 v2 v3 v4 v5   (20 bytes)
 * 0x21 read BLE version -                     5A 21 a b c d   (4 ASCII)
 * 0x22 set clock        yy MM dd HH mm ss     ack   (phone local time, yy = year - 2000)
 * 0x23 set user         slot height age sex   ack   (slot 1..6; height cm; sex 0/1)
 * 0x24 record count     slot                  5A 24 slot nLo nHi
 * 0x25 read records     slot                  for each record i = 0..n-1 two frames:
 *                         5A 26 i t0 t1 t2 t3 wLo wHi bmiLo bmiHi fatLo fatHi musLo musHi boneLo boneHi visLo visHi
 *                         5A 27 i water age bmrLo bmrHi
 *                       (t epoch seconds; weight in 10 g; BMI, fat %, muscle kg, bone kg, visceral fat *10;
 *                        water %, body age, basal metabolism kcal)
 * 0x28 clear records    slot                  ack   (the scale drops the records it sent)
 * 0x29 public mode      1 start / 0 finish    ack   (public measurements are kept in slot 7)
 * 0x2A factory reset    -                     ack
 * 0x2B remove user      slot                  ack
 * 0x0D / 0x0C           image target / image transfer, as for the band (ble/BleCommandFactory)
 * </pre>
 * Measurements go to measure_data (Weight in grams; BMI, FatRate, MuscleMass, BoneMass,
 * VisceralFat in tenths; BodyWater, BodyAge, BasalMetabolism as they are). Pairing writes the
 * scale's Device record (kind 1, type 101). MyApplication.runningCommand is left to the callers.
 */
public class SyncServicebs02 extends BleSyncService {
	private static final String PREFIX = MyApplication.PACKAGE_NAME + ".ble.bs02.SyncServicebs02.";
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
	public static final String ACTION_READ_FULL_DATA = PREFIX + "ACTION_READ_FULL_DATA";
	public static final String ACTION_READ_EMPTY_DATA = PREFIX + "ACTION_READ_EMPTY_DATA";
	public static final String ACTION_BS02_SET_CURRENT_USER_SUCCESS = PREFIX
			+ "ACTION_BS02_SET_CURRENT_USER_SUCCESS";
	public static final String ACTION_BS02_PUBLIC_MODE_READ_DATA = PREFIX
			+ "ACTION_BS02_PUBLIC_MODE_READ_DATA";
	public static final String ACTION_BS02_FINISH_PUBLIC_MODE_SUCCESS = PREFIX
			+ "ACTION_BS02_FINISH_PUBLIC_MODE_SUCCESS";
	public static final String ACTION_BS02_FINISH_PUBLIC_MODE_FAIL = PREFIX
			+ "ACTION_BS02_FINISH_PUBLIC_MODE_FAIL";
	public static final String ACTION_BS02_FACTORY_RESET_SUCCESS = PREFIX
			+ "ACTION_BS02_FACTORY_RESET_SUCCESS";
	public static final String ACTION_BS02_FACTORY_RESET_FAIL = PREFIX
			+ "ACTION_BS02_FACTORY_RESET_FAIL";
	public static final String ACTION_BS02_REMOVE_USER_SUCCESS = PREFIX
			+ "ACTION_BS02_REMOVE_USER_SUCCESS";
	public static final String ACTION_BS02_REMOVE_USER_FAIL = PREFIX
			+ "ACTION_BS02_REMOVE_USER_FAIL";

	public static final int OP_READ_INFO = 0x20;
	public static final int OP_READ_BLE_VERSION = 0x21;
	public static final int OP_SET_RTC = 0x22;
	public static final int OP_SET_USER = 0x23;
	public static final int OP_READ_COUNT = 0x24;
	public static final int OP_READ_RECORDS = 0x25;
	public static final int OP_RECORD = 0x26;
	public static final int OP_RECORD_MORE = 0x27;
	public static final int OP_CLEAR_RECORDS = 0x28;
	public static final int OP_PUBLIC_MODE = 0x29;
	public static final int OP_FACTORY_RESET = 0x2A;
	public static final int OP_REMOVE_USER = 0x2B;

	/** Measurements of public mode are kept under this slot. */
	public static final int PUBLIC_SLOT = 7;
	/** Device type of the BS02 in the scale's Device record. */
	public static final int DEVICE_TYPE_BS02 = 101;

	/**
	 * Public mode polls slot 7 every 7 s, up to 10 times (about 70 s), and then ends public mode
	 * whether or not anything was read.
	 */
	private static final long PUBLIC_MODE_READ_INTERVAL = 7 * 1000;
	private static final int PUBLIC_MODE_READS = 10;

	// jobs of the screens
	private static final int JOB_CONFIRM = 1;
	private static final int JOB_READ_COUNT = 2;
	private static final int JOB_PUBLIC_START = 3;
	private static final int JOB_PUBLIC_READ = 4;
	private static final int JOB_PUBLIC_FINISH = 5;
	private static final int JOB_FACTORY_RESET = 6;
	private static final int JOB_REMOVE_USER = 7;

	private String mDeviceName;
	/**
	 * Set when a screen drops the link, so that onGattDisconnected stays silent for that one
	 * disconnect.
	 */
	private boolean mDroppedByScreen = false;

	// what the scale told about itself
	private String mSerial;
	private String mVersion;
	private String mBleVersion;
	/**
	 * -1 means no battery was read yet. saveScale and saveScaleInfo leave the stored battery alone
	 * in that case.
	 */
	private int mBattery = -1;

	/**
	 * ReadRecordsStep adds to this for the whole job. It is reset before each read job and read by
	 * onOwnJobEnd and by SyncBackgroundbs02.onJobDone.
	 */
	private int mRecordsRead = 0;
	/**
	 * Counts the polls made in the current public-mode session and is compared against
	 * PUBLIC_MODE_READS.
	 */
	private int mPublicReads = 0;
	/**
	 * Set when a poll found records. Only then does finishing public mode report success.
	 */
	private boolean mPublicDataRead = false;

	private final IBinder mBinder = new LocalBinder();

	public SyncServicebs02() {
		super(ACTION_GATT_CONNECTED, ACTION_GATT_CONNECT_TIMEOUT, ACTION_SYNC_FAIL,
				ACTION_BLUETOOTH_DISABLE);
	}

	public class LocalBinder extends Binder {
		public SyncServicebs02 getService() {
			return SyncServicebs02.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	// connection

	@Override
	protected boolean acceptsAddress(String address) {
		// Any non-empty address is accepted; no name or prefix check is made here.
		return !TextUtils.isEmpty(address);
	}

	@Override
	protected void onConnecting(BluetoothDevice device) {
		// A new connection starts with the screen-drop flag cleared and keeps the device name,
		// which saveScale falls back on when no serial was read.
		mDroppedByScreen = false;
		mDeviceName = device.getName();
	}

	/**
	 * Drops the link (and any command in flight) at a screen's request. The screen knows the link
	 * goes: no ACTION_GATT_DISCONNECTED follows for it.
	 */
	public void disconnectByOther() {
		// The queue is emptied and the pending poll cancelled first, so nothing more is sent on
		// the dropped link and no poll starts a new job.
		clearCommandQueue();
		mHandler.removeCallbacks(mPublicRead);
		// The flag is set only while a GATT link exists, so a stale flag cannot hide a later,
		// unrelated disconnect.
		mDroppedByScreen = mBluetoothGatt != null;
		disconnect();
	}

	@Override
	protected void onGattDisconnected() {
		// A poll still pending on a lost link is dropped. The runnable also checks mReady itself.
		mHandler.removeCallbacks(mPublicRead);
		if (!mDroppedByScreen) {
			broadcastUpdate(ACTION_GATT_DISCONNECTED);
		}
		// The flag silences one disconnect only.
		mDroppedByScreen = false;
	}

	// calls of the screens

	/**
	 * A pairing follows; nothing is checked before ACTION_GATT_CONNECTED for the scale.
	 */
	public void startPair() {
		// Clears what an earlier scale reported, so values from another scale are not stored with
		// this one.
		mSerial = null;
		mVersion = null;
		mBleVersion = null;
	}

	/**
	 * Sets the scale's clock and the user of slot userIndex (1..6) from the stored profile, reads
	 * the scale's serial and versions and stores the scale as bound to that slot; then
	 * ACTION_SET_RTC_SUCCESS (ACTION_SET_RTC_FAIL when the scale did not take it).
	 */
	public void pairConfirm(long rtcTime, final int userIndex) {
		List<Step> steps = new ArrayList<Step>();
		// The order matters. The clock is set first, then the serial, battery and BLE version are
		// read so that saveScale in the last step has them, and finally the user frame is built
		// from the stored profile (item null).
		steps.add(new AckStep(command(OP_SET_RTC, BleCommandFactory.clockBytes(rtcTime))));
		steps.add(new InfoStep());
		steps.add(new BleVersionStep());
		// Only this final ack saves the binding. A failure in any earlier step leaves the Device
		// record untouched, and the job ends with ACTION_SET_RTC_FAIL.
		steps.add(new AckStep(userFrame(userIndex, null)) {
			@Override
			protected int onAck() {
				broadcastUpdate(ACTION_BS02_SET_CURRENT_USER_SUCCESS);
				saveScale(userIndex);
				return STEP_DONE;
			}
		});
		runOwnJob(1010, JOB_CONFIRM, steps);
	}

	/**
	 * Reads how many measurements slot userIndex holds; with some, they are read, stored and
	 * cleared on the scale (ACTION_READ_FULL_DATA), otherwise ACTION_READ_EMPTY_DATA.
	 */
	public void readDataCountWhenBind(int userIndex) {
		List<Step> steps = new ArrayList<Step>();
		addReadSteps(steps, userIndex);
		// The reset happens before the job runs, so the count reflects only this job's reads. The
		// steps themselves execute later.
		mRecordsRead = 0;
		runOwnJob(1010, JOB_READ_COUNT, steps);
	}

	/**
	 * Public mode: clock set, then the scale takes anyone's measurement into slot 7; this
	 * service reads it (ACTION_BS02_PUBLIC_MODE_READ_DATA) and ends public mode
	 * (ACTION_BS02_FINISH_PUBLIC_MODE_SUCCESS / _FAIL).
	 */
	public void startPublicMode(String deviceName, long rtcTime) {
		mDeviceName = deviceName;
		List<Step> steps = new ArrayList<Step>();
		steps.add(new AckStep(command(OP_SET_RTC, BleCommandFactory.clockBytes(rtcTime))));
		steps.add(new InfoStep());
		// Payload 1 starts public mode; finishPublicMode sends 0 to end it.
		steps.add(new AckStep(command(OP_PUBLIC_MODE, new byte[] { 1 })));
		// Counters are reset for each session. Polling begins only after this job succeeds, in
		// onOwnJobEnd.
		mPublicReads = 0;
		mPublicDataRead = false;
		runOwnJob(1035, JOB_PUBLIC_START, steps);
	}

	public void factoryReset() {
		List<Step> steps = new ArrayList<Step>();
		steps.add(new AckStep(command(OP_FACTORY_RESET, new byte[0])));
		runOwnJob(1028, JOB_FACTORY_RESET, steps);
	}

	public void RemoveUser(int userIndex) {
		List<Step> steps = new ArrayList<Step>();
		// Only the low byte of userIndex is sent.
		steps.add(new AckStep(command(OP_REMOVE_USER, new byte[] { (byte) userIndex })));
		runOwnJob(1033, JOB_REMOVE_USER, steps);
	}

	private final Runnable mPublicRead = new Runnable() {
		@Override
		public void run() {
			// A poll that fires when the link is not ready does nothing and schedules no further
			// poll.
			if (!mReady) {
				return;
			}
			// The poll is counted before reading. On the tenth poll the count reaches 10, so an
			// empty result there stops polling.
			mPublicReads++;
			List<Step> steps = new ArrayList<Step>();
			mRecordsRead = 0;
			addReadSteps(steps, PUBLIC_SLOT);
			runOwnJob(1035, JOB_PUBLIC_READ, steps);
		}
	};

	private void finishPublicMode() {
		List<Step> steps = new ArrayList<Step>();
		steps.add(new AckStep(command(OP_PUBLIC_MODE, new byte[] { 0 })));
		runOwnJob(1035, JOB_PUBLIC_FINISH, steps);
	}

	private final SyncListener mOwnListener = new OwnListener() {
		@Override
		protected void onOwnJobEnd(int job, boolean result, int failReason) {
			switch (job) {
			case JOB_CONFIRM:
				broadcastUpdate(result ? ACTION_SET_RTC_SUCCESS : ACTION_SET_RTC_FAIL);
				break;
			case JOB_READ_COUNT:
				if (!result) {
					broadcastUpdate(ACTION_SYNC_FAIL);
				} else {
					broadcastUpdate(mRecordsRead > 0 ? ACTION_READ_FULL_DATA
							: ACTION_READ_EMPTY_DATA);
				}
				break;
			case JOB_PUBLIC_START:
				if (result) {
					// Starting public mode reports the same ACTION_SET_RTC_SUCCESS as pairing, and
					// the first poll follows 7 s later.
					broadcastUpdate(ACTION_SET_RTC_SUCCESS);
					mHandler.postDelayed(mPublicRead, PUBLIC_MODE_READ_INTERVAL);
				} else {
					broadcastUpdate(ACTION_SET_RTC_FAIL);
				}
				break;
			case JOB_PUBLIC_READ:
				// Example: the first poll at 7 s finds nothing, and 1 < 10 posts another poll. If
				// the tenth poll is still empty, or any poll job fails, public mode is finished
				// and reports FAIL, because mPublicDataRead stayed false.
				if (result && mRecordsRead > 0) {
					mPublicDataRead = true;
					broadcastUpdate(ACTION_BS02_PUBLIC_MODE_READ_DATA);
					finishPublicMode();
				} else if (result && mPublicReads < PUBLIC_MODE_READS) {
					mHandler.postDelayed(mPublicRead, PUBLIC_MODE_READ_INTERVAL);
				} else {
					finishPublicMode();
				}
				break;
			case JOB_PUBLIC_FINISH:
				// Success needs both an accepted finish frame and data read during this session.
				broadcastUpdate(result && mPublicDataRead ? ACTION_BS02_FINISH_PUBLIC_MODE_SUCCESS
						: ACTION_BS02_FINISH_PUBLIC_MODE_FAIL);
				break;
			case JOB_FACTORY_RESET:
				broadcastUpdate(result ? ACTION_BS02_FACTORY_RESET_SUCCESS
						: ACTION_BS02_FACTORY_RESET_FAIL);
				break;
			case JOB_REMOVE_USER:
				broadcastUpdate(result ? ACTION_BS02_REMOVE_USER_SUCCESS
						: ACTION_BS02_REMOVE_USER_FAIL);
				break;
			default:
				break;
			}
		}
	};

	// jobs of ble/bs02/SyncBackgroundbs02

	@Override
	protected boolean buildDeviceJob(int command, Bundle extras, List<Step> steps) {
		// The slot stored at pairing decides whose records are read and which user frame is
		// written in every background job.
		Device scale = new Device(this, 1);
		scale.getDevice();
		int slot = scale.getmUserIndex();
		scale.close();
		switch (command) {
		case 1000:
			// Each measurement sync first sets the scale's clock to the phone's current time.
			steps.add(new AckStep(command(OP_SET_RTC,
					BleCommandFactory.clockBytes(System.currentTimeMillis()))));
			addInfoSteps(steps);
			// The reset happens while the job is being built; the read steps run after this method
			// returns.
			mRecordsRead = 0;
			addReadSteps(steps, slot);
			return true;
		case 1006:
			UserInfoItem item = null;
			// A missing or wrongly typed extra leaves item null, and userFrame then falls back to
			// the stored profile.
			Serializable extra = extras.getSerializable("persionalInfo");
			if (extra instanceof UserInfoItem) {
				item = (UserInfoItem) extra;
			}
			steps.add(new AckStep(userFrame(slot, item)));
			return true;
		case 1021:
			addInfoSteps(steps);
			return true;
		case 1028:
			steps.add(new AckStep(command(OP_FACTORY_RESET, new byte[0])));
			return true;
		case 1033:
			// A user_index extra overrides the stored slot; without it the stored slot is removed.
			steps.add(new AckStep(command(OP_REMOVE_USER, new byte[] { (byte) extras.getInt(
					"user_index", slot) })));
			return true;
		default:
			// false tells the base that this scale has no job for the command.
			return false;
		}
	}

	/**
	 * Before an image: the scale's battery must reach IMAGE_UPDATE_MIN_BATTERY.
	 */
	@Override
	protected Step imageCheckStep() {
		return new InfoStep() {
			@Override
			public int onReply(byte[] data) {
				// The normal info parsing runs first so that mBattery is fresh. Only a completed
				// read is checked; any other answer passes through unchanged.
				int answer = super.onReply(data);
				if (answer == STEP_DONE && mBattery < IMAGE_UPDATE_MIN_BATTERY) {
					setFailReason(FAIL_REASON_BATTERY_LOW);
					notifyStatus(SyncManager.ACTION_UPDATE_FAIL_BATTERY_LOW);
					return STEP_FAIL;
				}
				return answer;
			}
		};
	}

	/**
	 * Number of measurements read by the last read steps.
	 */
	public int getRecordsRead() {
		return mRecordsRead;
	}

	/**
	 * Serial, battery and versions are read and stored in the scale's record.
	 */
	private void addInfoSteps(List<Step> steps) {
		steps.add(new InfoStep());
		steps.add(new BleVersionStep());
		// When its turn comes, after both reads have filled the fields, this step runs
		// saveScaleInfo. It sends no frame and takes any reply as done.
		steps.add(new Step() {
			@Override
			public byte[] request() {
				saveScaleInfo();
				return null;
			}

			@Override
			public int onReply(byte[] data) {
				return STEP_DONE;
			}
		});
	}

	private void addReadSteps(List<Step> steps, int slot) {
		// Only the count step is queued. It inserts the read and clear steps itself once it knows
		// the count.
		ReadRecordsStep read = new ReadRecordsStep(slot);
		steps.add(new CountStep(slot, read));
	}

	/**
	 * A request about one slot: 01 op slot.
	 */
	private abstract class SlotStep extends Step {
		private int mOp;
		protected int mSlot;

		SlotStep(int op, int slot) {
			mOp = op;
			mSlot = slot;
		}

		@Override
		public byte[] request() {
			// The slot goes as a single byte after the op.
			return command(mOp, new byte[] { (byte) mSlot });
		}
	}

	/**
	 * 5A 24 slot nLo nHi; a slot with records goes on to read and clear them.
	 */
	private class CountStep extends SlotStep {
		private ReadRecordsStep mRead;

		CountStep(int slot, ReadRecordsStep read) {
			super(OP_READ_COUNT, slot);
			mRead = read;
		}

		@Override
		public int onReply(byte[] data) {
			// Frames of other ops, or shorter than 5 bytes, are ignored and the step keeps
			// waiting.
			if (!BleCommandFactory.isReply(data, OP_READ_COUNT) || data.length < 5) {
				return STEP_MORE;
			}
			// Example: 5A 24 01 03 00 gives count 3 from the little-endian bytes at offsets 3 and
			// 4.
			int count = (int) BleCommandFactory.littleEndian(data, 3, 2);
			if (count > 0) {
				// The count is handed to the read step so it knows when to stop.
				mRead.mCount = count;
				// The read step is inserted ahead of the clear step, so the scale drops its
				// records only after they were all received. With count 0 neither step is sent.
				insertNext(mRead, new AckStep(command(OP_CLEAR_RECORDS,
						new byte[] { (byte) mSlot })));
			}
			return STEP_DONE;
		}
	}

	/**
	 * Two frames per record (5A 26 …, 5A 27 …), stored as each record completes.
	 */
	private class ReadRecordsStep extends SlotStep {
		int mCount;
		/**
		 * The records stored by this step alone; mRecordsRead totals the whole job.
		 */
		private int mRead = 0;
		/**
		 * Holds the first half of a record until its 0x27 frame arrives; null when none is
		 * waiting.
		 */
		private byte[] mFirst;

		ReadRecordsStep(int slot) {
			super(OP_READ_RECORDS, slot);
		}

		@Override
		public int onReply(byte[] data) {
			if (BleCommandFactory.isReply(data, OP_RECORD) && data.length >= 19) {
				// A new 0x26 frame replaces an unpaired earlier one, so a record whose 0x27 frame
				// never came is not stored.
				mFirst = data;
			} else if (BleCommandFactory.isReply(data, OP_RECORD_MORE) && data.length >= 7
					&& mFirst != null) {
				storeRecord(mSlot, mFirst, data);
				mFirst = null;
				mRead++;
				mRecordsRead++;
			}
			// Completion compares stored pairs against mCount; ignored frames never move the count
			// forward.
			return mRead >= mCount ? STEP_DONE : STEP_MORE;
		}
	}

	private void storeRecord(int slot, byte[] a, byte[] b) {
		// Example: time bytes 00 E1 F5 05 give 100000000 s, stored as 100000000000 ms.
		long time = BleCommandFactory.littleEndian(a, 3, 4) * 1000L;
		// Example: weight bytes 58 1B give 7000 units of 10 g, stored as 70000 g.
		int weight = (int) BleCommandFactory.littleEndian(a, 7, 2) * 10;
		int bmi = (int) BleCommandFactory.littleEndian(a, 9, 2);
		int fat = (int) BleCommandFactory.littleEndian(a, 11, 2);
		int muscle = (int) BleCommandFactory.littleEndian(a, 13, 2);
		int bone = (int) BleCommandFactory.littleEndian(a, 15, 2);
		int visceral = (int) BleCommandFactory.littleEndian(a, 17, 2);
		// Water and body age are single unsigned bytes of the second frame.
		int water = b[3] & 0xFF;
		int age = b[4] & 0xFF;
		int bmr = (int) BleCommandFactory.littleEndian(b, 5, 2);
		Device scale = new Device(this, 1);
		scale.getDevice();
		// The serial and address already stored take priority. Values from this connection are
		// used only when the record lacks them.
		String serial = !TextUtils.isEmpty(scale.getDevId()) ? scale.getDevId() : mSerial;
		String address = !TextUtils.isEmpty(scale.getBTMacAddress()) ? scale.getBTMacAddress()
				: mDeviceAddress;
		scale.close();
		storeMeasurement(this, slot, time, weight, bmi, fat, muscle, bone, visceral, water, age,
				bmr, address, serial);
	}

	/**
	 * One measurement of a scale into measure_data for the logged-in user; a measurement already
	 * stored (same user and time) is kept once.
	 */
	public static void storeMeasurement(Context context, int slot, long time, int weightGrams,
			int bmi, int fat, int muscle, int bone, int visceral, int water, int bodyAge, int bmr,
			String devId, String devSn) {
		// With no cached user id, the stored user is loaded. A failure is only printed, and uid
		// then falls back to an empty value.
		if (TextUtils.isEmpty(MyApplication.UserId)) {
			try {
				User user = DatabaseUtils.getUser(context);
				MyApplication.UserId = user.getUid();
				MyApplication.Avatar = user.getAvatar();
				MyApplication.NickName = user.getNickname();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		String uid = MyApplication.UserId == null ? "" : MyApplication.UserId;
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(DataStore.MeasureDataTab.CONTENT_URI,
				new String[] { DataStore.MeasureDataTab._ID }, "time_stamp = ? AND uid = ?",
				new String[] { String.valueOf(time), uid }, null);
		// A row with the same time_stamp for this uid is skipped, so records read again because a
		// clear did not happen yield no duplicates. With a null cursor the check is skipped and
		// the row is inserted.
		if (cursor != null) {
			boolean exists = cursor.moveToFirst();
			cursor.close();
			if (exists) {
				return;
			}
		}
		ContentValues values = new ContentValues();
		values.put(DataStore.MeasureDataTab.UID, uid);
		values.put(DataStore.MeasureDataTab.USER_IDX, slot);
		values.put(DataStore.MeasureDataTab.TIME_STAMP, time);
		Date date = new Date(time);
		// The date strings use Locale.US digits and the phone's default time zone.
		values.put(DataStore.MeasureDataTab.YMD,
				new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date));
		values.put(DataStore.MeasureDataTab.HMS,
				new SimpleDateFormat("HH:mm:ss", Locale.US).format(date));
		values.put(DataStore.MeasureDataTab.DATE_TIME,
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date));
		values.put(DataStore.MeasureDataTab.WEIGHT, weightGrams);
		values.put(DataStore.MeasureDataTab.BMI, bmi);
		values.put(DataStore.MeasureDataTab.FATRATE, fat);
		values.put(DataStore.MeasureDataTab.MUSCLEMASS, muscle);
		values.put(DataStore.MeasureDataTab.BONEMASS, bone);
		values.put(DataStore.MeasureDataTab.VISCERALFAT, visceral);
		values.put(DataStore.MeasureDataTab.BODYWATER, water);
		values.put(DataStore.MeasureDataTab.BODYAGE, bodyAge);
		values.put(DataStore.MeasureDataTab.BASALMETABOLISM, bmr);
		// levels as the hand entry (more/ScaleUpdateActivity) works them out; the results screen
		// reads every level of a record
		UserInformation info = new UserInformation(context);
		// The profile's sex and birthday feed the level calculations. They are loaded again for
		// every record.
		info.getInfo();
		int gender = info.item.mSex;
		int age = Utils.getAge(info.item.mBirthday);
		info.close();
		values.put(DataStore.MeasureDataTab.BMI_LV, bs01_LevelCalculator.bs01_GetBMILevel(bmi));
		values.put(DataStore.MeasureDataTab.FATRATE_LV,
				bs01_LevelCalculator.bs01_GetFatRateLevel(gender, fat));
		values.put(DataStore.MeasureDataTab.BODYWATER_LV,
				bs01_LevelCalculator.bs01_GetBodyWaterLevel(gender, water));
		values.put(DataStore.MeasureDataTab.VISCERALFAT_LV,
				bs01_LevelCalculator.bs01_GetVcFatLevel(visceral));
		values.put(DataStore.MeasureDataTab.BASALMETABOLISM_LV,
				bs01_LevelCalculator.bs01_GetMetabolismLevel(gender, age, bmr));
		// Muscle, bone and body-age levels are always stored as 0.
		values.put(DataStore.MeasureDataTab.MUSCLEMASS_LV, 0);
		values.put(DataStore.MeasureDataTab.BONEMASS_LV, 0);
		values.put(DataStore.MeasureDataTab.BODYAGE_LV, 0);
		values.put(DataStore.MeasureDataTab.IS_WEIGHT_USER_INPUT, 1);
		values.put(DataStore.MeasureDataTab.IS_BMI_USER_INPUT, 1);
		values.put(DataStore.MeasureDataTab.IS_FATRATE_USER_INPUT, 1);
		values.put(DataStore.MeasureDataTab.IS_MUSCLEMASS_USER_INPUT, 1);
		values.put(DataStore.MeasureDataTab.IS_BONEMASS_USER_INPUT, 1);
		values.put(DataStore.MeasureDataTab.IS_VISCERALFAT_USER_INPUT, 1);
		values.put(DataStore.MeasureDataTab.IS_BODYWATER_USER_INPUT, 1);
		values.put(DataStore.MeasureDataTab.IS_BODYAGE_USER_INPUT, 1);
		values.put(DataStore.MeasureDataTab.IS_BASALMETABOLISM_USER_INPUT, 1);
		// UPLOAD 0 leaves the row for uploadMeasurements to send.
		values.put(DataStore.MeasureDataTab.UPLOAD, 0);
		values.put(DataStore.MeasureDataTab.DATA_COLLECT_TYPE, DataStore.DATA_COLLECT_AUTO);
		values.put(DataStore.MeasureDataTab.DEV_ID, devId);
		values.put(DataStore.MeasureDataTab.DEV_SN, devSn);
		resolver.insert(DataStore.MeasureDataTab.CONTENT_URI, values);
	}

	/**
	 * 5A 20 serial[12] battery v1..v5.
	 */
	private class InfoStep extends ReadStep {
		InfoStep() {
			super(OP_READ_INFO, 20);
		}

		@Override
		protected int onRead(byte[] data) {
			// Bytes 2..13 hold the serial, trimmed of padding; byte 14 holds the battery percent,
			// read unsigned.
			mSerial = new String(data, 2, 12).trim();
			mBattery = data[14] & 0xFF;
			StringBuilder version = new StringBuilder();
			// The version is the first byte, a dot, then the next four bytes joined: bytes 1 2 0 0
			// 3 give "1.2003".
			version.append(data[15] & 0xFF).append('.');
			for (int i = 16; i < 20; i++) {
				version.append(data[i] & 0xFF);
			}
			mVersion = version.toString();
			return STEP_DONE;
		}
	}

	private class BleVersionStep extends ReadStep {
		BleVersionStep() {
			super(OP_READ_BLE_VERSION, 6);
		}

		@Override
		protected int onRead(byte[] data) {
			// The four ASCII bytes get a trailing "0": "1234" becomes "12340".
			mBleVersion = new String(data, 2, 4) + "0";
			return STEP_DONE;
		}
	}

	/**
	 * The slot's user from item or, without it, the stored profile: height cm, age, sex.
	 */
	private byte[] userFrame(int slot, UserInfoItem item) {
		UserInformation info = null;
		if (item == null) {
			info = new UserInformation(this);
			info.getInfo();
			item = info.item;
		}
		// Each value is sent as one byte, so values above 255 lose their high bits. A height of
		// 180 goes out as 0xB4.
		byte[] frame = command(OP_SET_USER, new byte[] { (byte) slot, (byte) item.mHeight,
				(byte) item.mAge, (byte) item.mSex });
		// The profile is closed only when it was opened here; an item passed in by the caller
		// needs no close.
		if (info != null) {
			info.close();
		}
		return frame;
	}

	/**
	 * The scale becomes the bound one: serial (the scale's, else its name without "Chili"),
	 * address, slot, bind time, versions, type 101.
	 */
	private void saveScale(int userIndex) {
		Device device = new Device(this, 1);
		device.getDevice();
		String serial = mSerial;
		// With no serial read, the device name minus its fixed prefix is used, and only when the
		// name starts with that prefix.
		if (TextUtils.isEmpty(serial) && mDeviceName != null && mDeviceName.startsWith("Chili")) {
			serial = mDeviceName.substring("Chili".length());
		}
		// The record's id is never null; with neither a serial nor a matching name, an empty id is
		// stored.
		device.setDevId(serial == null ? "" : serial);
		device.setBTMacAddress(mDeviceAddress);
		device.setmUserIndex(userIndex);
		device.setmBondedTime(System.currentTimeMillis());
		device.setmDeviceType(DEVICE_TYPE_BS02);
		device.mVersion = mVersion;
		device.mBleVersion = mBleVersion;
		if (mBattery >= 0) {
			device.mBattery = mBattery;
		}
		device.setDevice();
		device.close();
	}

	/**
	 * Battery and versions read during a sync go into the scale's record; a changed version asks
	 * for a new bind on the server.
	 */
	private void saveScaleInfo() {
		Device device = new Device(this, 1);
		device.getDevice();
		if (mVersion != null) {
			// A version differing from a non-null stored one sets the rebind flag. A first read,
			// when nothing is stored yet, does not set it.
			if (device.mVersion != null && !device.mVersion.equals(mVersion)) {
				MyApplication.NeedRebondToServerCheng = true;
			}
			device.mVersion = mVersion;
		}
		if (mBleVersion != null) {
			if (device.mBleVersion != null && !device.mBleVersion.equals(mBleVersion)) {
				MyApplication.NeedRebondToServerCheng = true;
			}
			device.mBleVersion = mBleVersion;
		}
		if (mBattery >= 0) {
			device.mBattery = mBattery;
		}
		// The sync time is stamped on every save, including when no version or battery was read.
		device.lastSyncTime = System.currentTimeMillis();
		device.setDevice();
		device.close();
	}

	private static byte[] command(int op, byte[] payload) {
		return BleCommandFactory.command(op, payload);
	}

	@Override
	protected SyncListener getOwnListener() {
		return mOwnListener;
	}
}
