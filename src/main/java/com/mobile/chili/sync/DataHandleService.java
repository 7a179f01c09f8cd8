/*
 * Runs jobs on a connected wristband as a queue of Step objects, with exactly one frame in flight
 * at a time. runJob, runPairJob or runSteps fills the queue and starts it. nextStep writes the
 * head step's request() through the subclass transport, and every transport callback is posted to
 * a main-looper Handler. That Handler passes each reply to the current step, whose answer (done,
 * more, repeat, fail) moves the queue on, waits, resends or ends the job. finishJob then stores
 * the sport and sleep records gathered by a full sync into the content provider and an upload
 * file, and reports to the SyncListener.
 */
package com.mobile.chili.sync;

import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.mobile.chili.MyApplication;
import com.mobile.chili.UploadSportSleepDataBroadcastReceiver;
import com.mobile.chili.ble.BleCommandFactory;
import com.mobile.chili.database.DataStore;
import com.mobile.chili.database.DatabaseUtils;
import com.mobile.chili.database.model.AlarmItem;
import com.mobile.chili.database.model.Device;
import com.mobile.chili.database.model.DeviceAlarm;
import com.mobile.chili.database.model.UserInfoItem;
import com.mobile.chili.database.model.UserInformation;
import com.mobile.chili.http.Asset;
import com.mobile.chili.http.HttpResult;
import com.mobile.chili.http.ProxyFactory;
import com.mobile.chili.model.User;
import com.mobile.chili.steps.SportRecordToJson;
import com.mobile.chili.utils.SharedPreferencesSettings;
import com.mobile.chili.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The band engine, whatever carries the frames: a subclass moves bytes (BLE in ble/SyncService,
 * USB in usb/UsbSyncService) through connect/disconnect/read/write and reports back through
 * onPreConnect, onDisconnect, onReadResult and onWriteResult. This class turns a job (the
 * "command" of the orchestrators) into the frames of ble/BleCommandFactory, sends them one at a
 * time, decodes the replies with DeviceInfoHandle and stores steps and sleep. Its state lives on
 * the main thread; with USB (syncIoWay 1) the blocking transfers run on one worker thread.
 */
public abstract class DataHandleService extends Service {
	/**
	 * Log tag; the engine logs write failures, reply timeouts, stray frames and unknown commands
	 * under it.
	 */
	private static final String TAG = DataHandleService.class.getSimpleName();

	/** 0 BLE, 1 USB. */
	protected int syncIoWay = 0;

	public static final int FAIL_REASON_NONE = 0;
	/** the image could not be downloaded */
	public static final int FAIL_REASON_DOWNLOAD = 1;
	/** the downloaded image does not match its md5 */
	public static final int FAIL_REASON_MD5 = 2;
	/** the band battery is too low for an image update */
	public static final int FAIL_REASON_BATTERY_LOW = 3;
	/** the band did not take the image */
	public static final int FAIL_REASON_TRANSFER = 4;
	/** the band stopped answering */
	public static final int FAIL_REASON_TIMEOUT = 5;

	/** Image updates need at least this battery level (percent). */
	public static final int IMAGE_UPDATE_MIN_BATTERY = 30;

	/**
	 * Time in milliseconds allowed between a frame going out (or a STEP_MORE answer) and the next
	 * reply, restarted for every frame, before MSG_TIMEOUT ends the job.
	 */
	private static final long REPLY_TIMEOUT = 10 * 1000;
	/**
	 * Message codes for mEngineHandler: each transport callback and the reply timer posts one, so
	 * all engine state changes on the main thread.
	 */
	private static final int MSG_READ_RESULT = 1;
	private static final int MSG_WRITE_RESULT = 2;
	private static final int MSG_TIMEOUT = 3;
	private static final int MSG_PRE_CONNECT = 4;
	private static final int MSG_DISCONNECT = 5;

	// Step answers
	protected static final int STEP_DONE = 0;
	protected static final int STEP_MORE = 1;
	protected static final int STEP_REPEAT = 2;
	protected static final int STEP_FAIL = 3;

	/**
	 * What the orchestrator hears from a job.
	 */
	public interface SyncListener {
		/** the link is up and commands can be written */
		void onConnected();

		/** the link went down */
		void onDisconnected();

		/** the link did not come up in time */
		void onConnectTimeout();

		/**
		 * Receives mStepsDone * 100 / total after each finished step (0 to 100), and up to 99 from
		 * ImageSendStep while an image is being sent.
		 */
		void onProgress(int percent);

		/** a status action of SyncManager, e.g. ACTION_BONDED_BY_OTHERS */
		void onStatus(String action);

		/**
		 * failReason is one of the FAIL_REASON_* values, and stays FAIL_REASON_NONE on failures
		 * that set no reason, such as a failed write, a bad read status or an unknown command.
		 */
		void onJobEnd(boolean result, int failReason);
	}

	/**
	 * One command of a job: the frame to write and what to do with its replies.
	 */
	public abstract class Step {
		/** null skips the step */
		public abstract byte[] request();

		/** STEP_DONE, STEP_MORE (wait for another frame), STEP_REPEAT (write request() again), STEP_FAIL */
		public abstract int onReply(byte[] data);
	}

	/** A command the band only acknowledges. */
	public class AckStep extends Step {
		/**
		 * The request frame, also kept so a reply can be matched against its second byte.
		 */
		private byte[] frame;

		/**
		 * The frame is sent unchanged each time request() is called, so a STEP_REPEAT answer from
		 * onAck would resend the same bytes.
		 */
		public AckStep(byte[] frame) {
			this.frame = frame;
		}

		@Override
		public byte[] request() {
			// Never null here, so an AckStep always puts a frame on the link, unlike steps whose
			// request() returns null to be skipped.
			return frame;
		}

		@Override
		public int onReply(byte[] data) {
			// A reply counts only with at least 3 bytes, REPLY as its first byte and the same
			// second byte as the request; any other frame yields STEP_MORE and the engine keeps
			// waiting.
			if (data.length >= 3 && data[0] == BleCommandFactory.REPLY
					&& data[1] == frame[1]) {
				// mInfoHandle.handleSetResult decides whether the band accepted the setting; a
				// refusal fails the whole job, and acceptance goes through onAck so subclasses can
				// act on success.
				return mInfoHandle.handleSetResult(data) ? onAck() : STEP_FAIL;
			}
			return STEP_MORE;
		}

		/**
		 * Hook for subclasses: AlarmWriteStep marks the alarm row as written here, and UidStep's
		 * inline write clears MyApplication.NeedSetUidToDevice.
		 */
		protected int onAck() {
			return STEP_DONE;
		}
	}

	/**
	 * Decodes replies into the stored device, mode, alarm and profile data; created in onCreate
	 * and reset at the start of every runJob (but not by runSteps).
	 */
	protected DeviceInfoHandle mInfoHandle;
	/**
	 * May be null; every call on it is guarded, so a job without a listener still runs, it just
	 * reports nothing.
	 */
	private SyncListener mListener;
	/**
	 * Pending steps; the head is the next to send. UidStep and insertNext may add at the front
	 * while a job runs.
	 */
	private LinkedList<Step> mSteps = new LinkedList<Step>();
	/**
	 * The step whose frame is in flight; null between jobs, so a reply arriving then is logged and
	 * dropped by handleReply.
	 */
	private Step mCurrentStep;
	/**
	 * Queue size when the job started; stepDone takes the larger of this and done-plus-remaining,
	 * so inserted steps never push progress past 100.
	 */
	private int mStepsTotal = 0;
	private int mStepsDone = 0;
	private boolean mJobRunning = false;
	/**
	 * Passed to write and read, and checked by finishJob: 0 stores the synced data, and values
	 * below 1000 allow the server rebind.
	 */
	private int mCommand = -1;
	/**
	 * Set by steps and downloads; a later setFailReason overwrites it, while a timeout fills it
	 * only when nothing was set before.
	 */
	private int mFailReason = FAIL_REASON_NONE;
	/** the job's command is none this engine knows */
	private boolean mBadCommand = false;
	/**
	 * Created on the first USB job and kept until onDestroy; one thread keeps each write ahead of
	 * its read.
	 */
	private ExecutorService mIoExecutor;

	// records read during a full sync
	private List<int[]> mSportRecords = new ArrayList<int[]>();
	/**
	 * Each sleep entry is {start seconds, end seconds, state}; both lists are cleared by runJob
	 * and turned into rows by storeSyncedData.
	 */
	private List<long[]> mSleepRecords = new ArrayList<long[]>();

	/**
	 * Bound to the main looper, so whichever thread the transport reports from, replies, write
	 * results and timeouts are handled one at a time on the main thread.
	 */
	private final Handler mEngineHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Every case checks mJobRunning before acting, so late messages after cancelJob or
			// finishJob do nothing.
			switch (msg.what) {
			// arg1 carries the read status and obj the frame, as packed by onReadResult.
			case MSG_READ_RESULT:
				handleReply(msg.arg1, (byte[]) msg.obj);
				break;
			case MSG_WRITE_RESULT:
				// A nonzero write status ends a running job as failed. Over BLE a successful write
				// needs nothing more, because the band's reply arrives on its own through
				// onReadResult.
				if (msg.arg1 != 0 && mJobRunning) {
					Log.e(TAG, "write failed");
					finishJob(false);
				} else if (mJobRunning && syncIoWay == 1) {
					// Over USB a reply must be pulled, so each successful write queues a blocking
					// read on the worker thread.
					requestRead();
				}
				break;
			// Sent by sendFrame and re-armed on STEP_MORE, so it fires only when no reply came for
			// REPLY_TIMEOUT after the last frame or reply.
			case MSG_TIMEOUT:
				if (mJobRunning) {
					Log.e(TAG, "no reply from the band");
					if (mFailReason == FAIL_REASON_NONE) {
						// A step that already set a reason keeps it; only a silent failure is
						// reported as FAIL_REASON_TIMEOUT.
						mFailReason = FAIL_REASON_TIMEOUT;
					}
					finishJob(false);
				}
				break;
			// The listener learns the link is up through the main thread, even when the transport
			// reports it from another thread.
			case MSG_PRE_CONNECT:
				if (mListener != null) {
					mListener.onConnected();
				}
				break;
			// The running flag is read first because finishJob clears it; the listener thus hears
			// onJobEnd(false) before onDisconnected.
			case MSG_DISCONNECT:
				boolean running = mJobRunning;
				if (running) {
					finishJob(false);
				}
				if (mListener != null) {
					mListener.onDisconnected();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The time zone id is read once, when the service is created, and handed to mInfoHandle.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		// mInfoHandle exists only from here on, so setDeviceAddress and every job need onCreate to
		// have run.
		mInfoHandle = new DeviceInfoHandle(this);
		mInfoHandle.setTimeZoneId(TimeZone.getDefault().getID());
	}

	/**
	 * Drops pending timeouts and replies so no message reaches a destroyed service. shutdownNow
	 * interrupts a USB transfer that is still blocking.
	 */
	@Override
	public void onDestroy() {
		mEngineHandler.removeCallbacksAndMessages(null);
		if (mIoExecutor != null) {
			mIoExecutor.shutdownNow();
			mIoExecutor = null;
		}
		super.onDestroy();
	}

	// transport

	public abstract void connect(Bundle bundle);

	/**
	 * Implemented by the subclass; the link going down should come back through onDisconnect,
	 * which fails any running job.
	 */
	public abstract void disconnect();

	/** USB reads one frame (blocking) and reports it through onReadResult; BLE needs no call. */
	public abstract void read(int syncCommand);

	/** Writes one frame and reports through onWriteResult. */
	public abstract void write(int command, byte[] data);

	/**
	 * Called by the subclass when the link is ready; posted so onConnected reaches the listener on
	 * the main thread.
	 */
	protected void onPreConnect() {
		mEngineHandler.sendEmptyMessage(MSG_PRE_CONNECT);
	}

	/**
	 * Subclasses call this from any thread; the job is failed on the main thread before the
	 * listener hears of it.
	 */
	protected void onDisconnect() {
		mEngineHandler.sendEmptyMessage(MSG_DISCONNECT);
	}

	/**
	 * status 0 with the frame read, -1 with null.
	 */
	protected void onReadResult(int status, byte[] data) {
		// Safe to call from the transport's thread: only a message is posted, and handleReply does
		// the work on the main thread.
		mEngineHandler.obtainMessage(MSG_READ_RESULT, status, 0, data).sendToTarget();
	}

	/**
	 * status 0 means the frame went out; any other value fails the running job.
	 */
	protected void onWriteResult(int status) {
		mEngineHandler.obtainMessage(MSG_WRITE_RESULT, status, 0).sendToTarget();
	}

	/**
	 * Replaces any earlier listener; null silences all reports without stopping jobs.
	 */
	public void setSyncListener(SyncListener listener) {
		mListener = listener;
	}

	protected SyncListener getSyncListener() {
		return mListener;
	}

	/**
	 * Passed straight to mInfoHandle, so it works only after onCreate.
	 */
	public void setDeviceAddress(String address) {
		mInfoHandle.setDeviceAddress(address);
	}

	// jobs

	/**
	 * Runs the job the intent names ("command" and its extras) on the connected band. The end is
	 * reported through SyncListener.onJobEnd.
	 */
	public void runJob(final Intent intent) {
		// A null intent or one without extras becomes an empty Bundle, so command is -1. That
		// value is below 1000, so buildJob adds UidStep, reaches its default case, clears the
		// queue and marks the command bad, and startSteps ends the job as failed.
		final Bundle extras = intent != null && intent.getExtras() != null ? intent
				.getExtras() : new Bundle();
		// Everything a job reads from the previous one is reset here, including the decoded info
		// and the records of a former full sync.
		mCommand = extras.getInt("command", -1);
		mFailReason = FAIL_REASON_NONE;
		mBadCommand = false;
		mJobRunning = true;
		mSteps.clear();
		mInfoHandle.reset();
		mSportRecords.clear();
		mSleepRecords.clear();
		// Image jobs cannot be built before their files exist, so the download runs on a plain
		// thread and the steps are built back on the main thread.
		if (isImageCommand(mCommand)) {
			// the image files are fetched first, off the main thread
			new Thread(new Runnable() {
				@Override
				public void run() {
					final File[] images = downloadImages(extras);
					mEngineHandler.post(new Runnable() {
						@Override
						public void run() {
							// cancelJob (or a disconnect) during the download clears mJobRunning,
							// and the downloaded files are then dropped without starting any step.
							if (!mJobRunning) {
								return;
							}
							// null means a needed image failed; download has already set
							// FAIL_REASON_DOWNLOAD or FAIL_REASON_MD5.
							if (images == null) {
								finishJob(false);
							} else {
								buildImageJob(images);
								startSteps();
							}
						}
					});
				}
			}).start();
		} else {
			// Built and started in the same main-thread call, so no reply can reach an empty queue
			// in between.
			buildJob(mCommand, extras);
			startSteps();
		}
	}

	/**
	 * Pairs the band on the open link: a band of another account is refused (status
	 * SyncManager.ACTION_BONDED_BY_OTHERS), otherwise its clock is set, the user's id written
	 * when known and its serial and versions read into the band's Device record.
	 */
	public void runPairJob(long rtcTime) {
		// Unlike UidStep, this read fails only for a band of another account; a band bound to
		// nobody carries on and receives the user's id in addPairSteps.
		List<Step> steps = new ArrayList<Step>();
		steps.add(new ReadStep(BleCommandFactory.OP_READ_UID, 0) {
			@Override
			protected int onRead(byte[] data) {
				if (mInfoHandle.handleReadUid(data) == -1) {
					notifyStatus(SyncManager.ACTION_BONDED_BY_OTHERS);
					return STEP_FAIL;
				}
				return STEP_DONE;
			}
		});
		addPairSteps(steps, rtcTime);
		// Runs under command value 40, which is what write and read receive; it is below 1000 and
		// not 0, so a success may rebind on the server but stores no records.
		runSteps(40, steps);
	}

	/**
	 * The band's clock set, the user's id written when known, its serial and versions read.
	 */
	protected void addPairSteps(List<Step> steps, long rtcTime) {
		// The clock is set first, then the optional uid write, then two reads that fill the band's
		// stored info.
		steps.add(new AckStep(BleCommandFactory.setRtc(rtcTime)));
		long uid = currentUid();
		// currentUid returns 0 when no user can be found, and then nothing is written to the band.
		if (uid > 0) {
			steps.add(new AckStep(BleCommandFactory.writeUid(uid)));
		}
		steps.add(new InfoReadStep(BleCommandFactory.OP_READ_DEVICE_INFO));
		steps.add(new InfoReadStep(BleCommandFactory.OP_READ_BLE_VERSION));
	}

	/**
	 * Ends a running job as failed without waiting for the band.
	 */
	public void cancelJob() {
		// Does nothing when no job runs. Otherwise the listener hears onJobEnd(false) with
		// whatever reason was set, possibly FAIL_REASON_NONE.
		if (mJobRunning) {
			finishJob(false);
		}
	}

	/**
	 * Runs a list of steps outside the command table (pairing, find, personal info); the end is
	 * reported through SyncListener.onJobEnd like a job.
	 */
	protected void runSteps(int command, List<Step> steps) {
		// Unlike runJob, this keeps mInfoHandle and the sport and sleep lists as they were.
		mCommand = command;
		mFailReason = FAIL_REASON_NONE;
		mBadCommand = false;
		mJobRunning = true;
		mSteps.clear();
		mSteps.addAll(steps);
		startSteps();
	}

	/**
	 * Puts steps right after the one in flight, in the given order.
	 */
	protected void insertNext(Step... steps) {
		// Inserts from the last to the first at the head, so the steps A, B come out as A then B,
		// in front of anything queued before.
		for (int i = steps.length - 1; i >= 0; i--) {
			mSteps.addFirst(steps[i]);
		}
	}

	/**
	 * Ends the job silently: the listener gets no onJobEnd and, unlike finishJob, no data is
	 * stored.
	 */
	protected void clearSteps() {
		mSteps.clear();
		mEngineHandler.removeMessages(MSG_TIMEOUT);
		mCurrentStep = null;
		mJobRunning = false;
	}

	/**
	 * These command values take the download path in runJob and get their steps from buildImageJob
	 * instead of buildJob.
	 */
	private static boolean isImageCommand(int command) {
		return command == 12 || command == 13 || command == 15 || command == 22
				|| command == 1012 || command == 1015 || command == 1022;
	}

	/**
	 * Commands from 1000 on are another device's (the BS02 scale); its service adds their steps.
	 * Returns false for a command it does not know.
	 */
	protected boolean buildDeviceJob(int command, Bundle extras, List<Step> steps) {
		// The base engine knows no such commands, so here every command from 1000 on fails the
		// job.
		return false;
	}

	/**
	 * The step that checks the device before an image goes out; the band's reads its battery.
	 */
	protected Step imageCheckStep() {
		// Subclasses may replace the check; the step must answer STEP_FAIL to stop the update.
		return new BatteryCheckStep();
	}

	private void buildJob(int command, Bundle extras) {
		// Device commands skip the UidStep. Steps are added even when the command is unknown, but
		// mBadCommand makes startSteps fail the job before any of them is sent.
		if (command >= 1000) {
			List<Step> steps = new ArrayList<Step>();
			if (!buildDeviceJob(command, extras, steps)) {
				Log.e(TAG, "unknown command " + command);
				mBadCommand = true;
			}
			mSteps.addAll(steps);
			return;
		}
		// every job first checks whose band it is
		mSteps.add(new UidStep());
		switch (command) {
		// A full sync sets the clock, reads the band's info, writes alarms not yet on the band,
		// reads all alarms, then the sport and the sleep records. Each dataReceived frame goes out
		// only after its read step has taken every record the band announced.
		case 0:
			mSteps.add(new AckStep(BleCommandFactory.setRtc(System.currentTimeMillis())));
			mSteps.add(new InfoReadStep(BleCommandFactory.OP_READ_DEVICE_INFO));
			mSteps.add(new InfoReadStep(BleCommandFactory.OP_READ_BLE_VERSION));
			mSteps.add(new InfoReadStep(BleCommandFactory.OP_READ_MODE));
			mSteps.add(new InfoReadStep(BleCommandFactory.OP_READ_PERSONAL_INFO));
			addPendingAlarmSteps();
			mSteps.add(new AlarmsReadStep());
			mSteps.add(new SportReadStep());
			mSteps.add(new AckStep(BleCommandFactory
					.dataReceived(BleCommandFactory.DATA_KIND_SPORT)));
			mSteps.add(new SleepReadStep());
			mSteps.add(new AckStep(BleCommandFactory
					.dataReceived(BleCommandFactory.DATA_KIND_SLEEP)));
			break;
		case 1:
			mSteps.add(new InfoReadStep(BleCommandFactory.OP_READ_DEVICE_INFO));
			break;
		case 6:
			mSteps.add(new AckStep(personalInfoFrame(extras)));
			break;
		case 7:
			// Alarms come from the extras "alarm1" to "alarm7"; a missing key or a value that is
			// not an AlarmItem is skipped.
			for (int i = 1; i <= 7; i++) {
				Serializable item = extras.getSerializable("alarm" + i);
				if (item instanceof AlarmItem) {
					mSteps.add(new AlarmWriteStep((AlarmItem) item));
				}
			}
			// This step sends no frame (request() returns null), so nextStep counts it done at
			// once; it only posts ACTION_SET_ALARM_SUCCESS after every alarm write before it was
			// acknowledged.
			mSteps.add(new Step() {
				@Override
				public byte[] request() {
					notifyStatus(SyncManager.ACTION_SET_ALARM_SUCCESS);
					return null;
				}

				@Override
				public int onReply(byte[] data) {
					return STEP_DONE;
				}
			});
			break;
		case 9:
			// goalFrame fills any goal missing from the extras from the stored profile.
			mSteps.add(new AckStep(goalFrame(extras)));
			break;
		case 16:
			mSteps.add(new InfoReadStep(BleCommandFactory.OP_READ_BLE_VERSION));
			break;
		case 19:
			mSteps.add(new InfoReadStep(BleCommandFactory.OP_READ_MODE));
			break;
		case 20:
			// the stored mode stays the one before the change: the screens tell "set to" from
			// "already in" by it
			mSteps.add(new InfoReadStep(BleCommandFactory.OP_READ_MODE));
			mSteps.add(new AckStep(BleCommandFactory.setMode(extras.getInt("mode", 0))));
			break;
		case 21:
			mSteps.add(new InfoReadStep(BleCommandFactory.OP_READ_DEVICE_INFO));
			mSteps.add(new InfoReadStep(BleCommandFactory.OP_READ_BLE_VERSION));
			break;
		case 28:
			mSteps.add(new AckStep(BleCommandFactory.command(BleCommandFactory.OP_FACTORY_RESET)));
			break;
		case 29:
			// "arg1" is passed on as the sleep flag of the call frame and "arg2" as the caller's
			// name, which addIncomingCallSteps splits into frames.
			addIncomingCallSteps(extras.getInt("arg1", 0), extras.getString("arg2"));
			break;
		case SyncManager.COMMAND_INCOMING_CALL_STOP:
			mSteps.add(new AckStep(BleCommandFactory
					.command(BleCommandFactory.OP_INCOMING_CALL_STOP)));
			break;
		case 32:
			// A null byte array in the extras becomes an empty one, so the frame is always built.
			mSteps.add(new AckStep(BleCommandFactory.showTypes(
					BleCommandFactory.OP_SPORT_SHOW_TYPE,
					extras.getBoolean("new_screen_light_style", false),
					lightUpChosen(extras), nonNull(extras.getByteArray("sport_mode_type")))));
			break;
		case 33:
			mSteps.add(new AckStep(BleCommandFactory.showTypes(
					BleCommandFactory.OP_SLEEP_SHOW_TYPE,
					extras.getBoolean("new_screen_light_style", false),
					lightUpChosen(extras), nonNull(extras.getByteArray("sleep_mode_type")))));
			break;
		case 41:
			mSteps.add(new AckStep(BleCommandFactory.showTypes(
					BleCommandFactory.OP_LIGHTUP_SHOW_TYPE, false, false,
					nonNull(extras.getByteArray("screen_lightup_type")))));
			break;
		case 43:
			mSteps.add(new AckStep(BleCommandFactory.checkPhone(true)));
			break;
		case 44:
			mSteps.add(new AckStep(BleCommandFactory.checkPhone(false)));
			break;
		default:
			Log.e(TAG, "unknown command " + command);
			// Clearing also removes the UidStep added above, so an unknown command sends nothing
			// before it fails.
			mSteps.clear();
			mBadCommand = true;
			break;
		}
	}

	/** The sport and sleep mode screens put their light-up switch last in "arg1" ('1' on). */
	private static boolean lightUpChosen(Bundle extras) {
		// True only when "arg1" ends in '1': "01" turns light-up on, while "10" or a missing value
		// leaves it off.
		String arg1 = extras.getString("arg1");
		return arg1 != null && arg1.endsWith("1");
	}

	private static byte[] nonNull(byte[] data) {
		return data == null ? new byte[0] : data;
	}

	private void startSteps() {
		// The flag is cleared here so it cannot leak into the next job.
		if (mBadCommand) {
			mBadCommand = false;
			finishJob(false);
			return;
		}
		// An empty queue is not an error: nextStep finds nothing and finishes the job as
		// successful.
		mStepsTotal = mSteps.size();
		mStepsDone = 0;
		// The worker is created lazily and only for USB; BLE writes run directly on the main
		// thread.
		if (syncIoWay == 1 && mIoExecutor == null) {
			mIoExecutor = Executors.newSingleThreadExecutor();
		}
		nextStep();
	}

	private void nextStep() {
		// Any timer left from the step before is dropped; sendFrame arms a fresh one.
		mEngineHandler.removeMessages(MSG_TIMEOUT);
		// The loop skips steps whose request() is null, counting each as done. It stops if a
		// request() call or a listener reacting to it ended the job.
		while (mJobRunning) {
			mCurrentStep = mSteps.poll();
			if (mCurrentStep == null) {
				finishJob(true);
				return;
			}
			byte[] frame = mCurrentStep.request();
			if (frame != null) {
				sendFrame(frame);
				return;
			}
			stepDone();
		}
	}

	private void stepDone() {
		mStepsDone++;
		// Inserted steps enlarge the total. Example: a job of UidStep and one read starts with
		// total 2; if UidStep queues a uid write, then after it done is 1 and 2 steps remain, so
		// total is 3 and progress is 33.
		int total = Math.max(mStepsTotal, mStepsDone + mSteps.size());
		if (mListener != null && total > 0) {
			mListener.onProgress(Math.min(100, mStepsDone * 100 / total));
		}
	}

	private void sendFrame(final byte[] frame) {
		// The timer starts before the write, so a band that never answers ends the job even when
		// the write itself reports success.
		mEngineHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, REPLY_TIMEOUT);
		if (syncIoWay == 1 && mIoExecutor != null) {
			mIoExecutor.execute(new Runnable() {
				@Override
				public void run() {
					// mCommand is read when the task runs, on the worker thread.
					write(mCommand, frame);
				}
			});
		} else {
			write(mCommand, frame);
		}
	}

	private void requestRead() {
		// Without a worker (BLE), nothing is read; replies arrive through onReadResult by
		// themselves.
		if (mIoExecutor != null) {
			mIoExecutor.execute(new Runnable() {
				@Override
				public void run() {
					read(mCommand);
				}
			});
		}
	}

	private void handleReply(int status, byte[] data) {
		// A frame with no step waiting, for example one arriving after the job ended, is only
		// logged.
		if (!mJobRunning || mCurrentStep == null) {
			Log.e(TAG, "frame without a command in flight");
			return;
		}
		// A bad read status, a missing frame or one shorter than 2 bytes fails the job without a
		// FAIL_REASON set.
		if (status != 0 || data == null || data.length < 2) {
			finishJob(false);
			return;
		}
		// A usable reply stops the timer before the step decides; STEP_MORE and a resend each
		// start a new one.
		mEngineHandler.removeMessages(MSG_TIMEOUT);
		int answer;
		// A step that throws while decoding, for example on a frame too short for its offsets,
		// fails the job instead of crashing the main thread.
		try {
			answer = mCurrentStep.onReply(data);
		} catch (Exception e) {
			e.printStackTrace();
			answer = STEP_FAIL;
		}
		switch (answer) {
		case STEP_DONE:
			stepDone();
			nextStep();
			break;
		// The step expects more frames, such as records after a count; the timer restarts and,
		// over USB, another read is requested.
		case STEP_MORE:
			mEngineHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, REPLY_TIMEOUT);
			if (syncIoWay == 1) {
				requestRead();
			}
			break;
		// The same step is asked for its frame again; ImageSendStep uses this to go from size to
		// data frames to finish. A null frame closes the step as done.
		case STEP_REPEAT:
			byte[] frame = mCurrentStep.request();
			if (frame == null) {
				stepDone();
				nextStep();
			} else {
				sendFrame(frame);
			}
			break;
		default:
			finishJob(false);
			break;
		}
	}

	private void finishJob(boolean result) {
		// All job state is cleared before the listener is called, so onJobEnd may start the next
		// job at once.
		mEngineHandler.removeMessages(MSG_TIMEOUT);
		mJobRunning = false;
		mSteps.clear();
		mCurrentStep = null;
		// Only a successful full sync stores records and stamps PREFERENCE_KEY_LAST_SYNC_ALL_TIME;
		// a failed one keeps nothing of what it read.
		if (result && mCommand == 0) {
			storeSyncedData();
			new SharedPreferencesSettings(this).setPreferenceValue(
					SharedPreferencesSettings.PREFERENCE_KEY_LAST_SYNC_ALL_TIME,
					System.currentTimeMillis());
		}
		// MyApplication.NeedRebondToServer triggers a background bind after any successful band
		// job below 1000.
		if (result && mCommand < 1000 && MyApplication.NeedRebondToServer) {
			rebondToServer();
		}
		if (mListener != null) {
			mListener.onJobEnd(result, mFailReason);
		}
	}

	/**
	 * Steps call this for status actions that do not end the job by themselves, such as a band
	 * bound to another account.
	 */
	protected void notifyStatus(String action) {
		if (mListener != null) {
			mListener.onStatus(action);
		}
	}

	/**
	 * Steps and downloads use this; the value reaches the listener in onJobEnd.
	 */
	protected void setFailReason(int reason) {
		mFailReason = reason;
	}

	// steps

	/**
	 * Reads the band's uid: a band of another account stops the job, a band bound to nobody gets
	 * the phone's user when MyApplication.NeedSetUidToDevice asks for it and stops the job
	 * otherwise.
	 */
	public class UidStep extends ReadStep {
		public UidStep() {
			super(BleCommandFactory.OP_READ_UID, 0);
		}

		@Override
		protected int onRead(byte[] data) {
			// handleReadUid gives 1 for a band of this user, -1 for a band of another account, and
			// anything else leads to the unbound path below.
			int owner = mInfoHandle.handleReadUid(data);
			if (owner == 1) {
				return STEP_DONE;
			}
			if (owner == -1) {
				notifyStatus(SyncManager.ACTION_BONDED_BY_OTHERS);
				return STEP_FAIL;
			}
			long uid = currentUid();
			if (MyApplication.NeedSetUidToDevice && uid > 0) {
				// The UidStep has already been taken off the queue, so addFirst places the write
				// right after it. The flag is cleared only when the band acknowledges the write.
				mSteps.addFirst(new AckStep(BleCommandFactory.writeUid(uid)) {
					@Override
					protected int onAck() {
						MyApplication.NeedSetUidToDevice = false;
						return STEP_DONE;
					}
				});
				return STEP_DONE;
			}
			// With no user id, or with MyApplication.NeedSetUidToDevice false, an unbound band
			// stops the job.
			notifyStatus(SyncManager.ACTION_DEVICE_NOT_BOND);
			return STEP_FAIL;
		}
	}

	/**
	 * Reads with one opcode (01 op); its reply 5A op … of at least minLength bytes goes to
	 * onRead, other frames are waited past.
	 */
	public abstract class ReadStep extends Step {
		/**
		 * Both the request opcode and the opcode a reply must carry; InfoReadStep also switches on
		 * it.
		 */
		protected int mOp;
		private int mMinLength;

		public ReadStep(int op, int minLength) {
			mOp = op;
			mMinLength = minLength;
		}

		@Override
		public byte[] request() {
			return BleCommandFactory.command(mOp);
		}

		@Override
		public int onReply(byte[] data) {
			// Frames of another opcode, or shorter than mMinLength, are waited past instead of
			// failing, so unrelated notifications do not end a read.
			if (!BleCommandFactory.isReply(data, mOp) || data.length < mMinLength) {
				return STEP_MORE;
			}
			return onRead(data);
		}

		protected abstract int onRead(byte[] data);
	}

	/**
	 * Reads what the band tells about itself (OP_READ_DEVICE_INFO, OP_READ_BLE_VERSION,
	 * OP_READ_MODE, OP_READ_PERSONAL_INFO) into mInfoHandle.
	 */
	public class InfoReadStep extends ReadStep {
		public InfoReadStep(int op) {
			// Mode replies need 3 bytes and personal-info replies 10; the other reads accept any
			// matching reply.
			super(op, op == BleCommandFactory.OP_READ_MODE ? 3
					: op == BleCommandFactory.OP_READ_PERSONAL_INFO ? 10 : 0);
		}

		@Override
		protected int onRead(byte[] data) {
			switch (mOp) {
			case BleCommandFactory.OP_READ_DEVICE_INFO:
				mInfoHandle.handleReadDeviceInfoResult(data);
				break;
			case BleCommandFactory.OP_READ_BLE_VERSION:
				mInfoHandle.handleReadBleVersion(data);
				break;
			case BleCommandFactory.OP_READ_MODE:
				mInfoHandle.handleReadDeviceModeResult(data);
				break;
			default:
				// Any opcode other than the three above is decoded as personal info.
				mInfoHandle.handleReadPersionalInfoResult(data);
				break;
			}
			return STEP_DONE;
		}
	}

	/**
	 * Writes one alarm; once the band took it the stored row is marked as written.
	 */
	public class AlarmWriteStep extends AckStep {
		private AlarmItem mItem;

		public AlarmWriteStep(AlarmItem item) {
			// An item with mOption 2 is sent with state 0 whatever its stored state.
			super(BleCommandFactory.setAlarm(item.mType, item.mAid,
					item.mOption == 2 ? 0 : item.mState, item.mStartH, item.mStartM,
					item.mEndH, item.mEndM, item.mInterval, item.mRepeat));
			mItem = item;
		}

		@Override
		protected int onAck() {
			// An mOption 2 item is not marked in the database; any other is stored back with
			// mSetToDevice 1, so addPendingAlarmSteps skips it on the next full sync.
			if (mItem.mOption != 2) {
				mItem.mSetToDevice = 1;
				DeviceAlarm alarms = new DeviceAlarm(DataHandleService.this);
				alarms.getAlarm();
				alarms.setAlarm(mItem);
				alarms.close();
			}
			return STEP_DONE;
		}
	}

	/**
	 * 5A 0A n, then n alarm frames for DeviceInfoHandle.handleReadAlarmsResult.
	 */
	public class AlarmsReadStep extends Step {
		/**
		 * -1 until the header reply arrives; then the number of alarm frames still expected.
		 */
		private int mCount = -1;

		@Override
		public byte[] request() {
			return BleCommandFactory.command(BleCommandFactory.OP_READ_ALARMS);
		}

		@Override
		public int onReply(byte[] data) {
			// The first matching reply carries the count in its third byte, read unsigned (0 to
			// 255).
			if (mCount < 0) {
				if (!BleCommandFactory.isReply(data, BleCommandFactory.OP_READ_ALARMS)
						|| data.length < 3) {
					return STEP_MORE;
				}
				mCount = data[2] & 0xFF;
			} else if (data.length >= 10 && data[0] == BleCommandFactory.REPLY) {
				mInfoHandle.handleReadAlarmsResult(data);
				mCount--;
			}
			// A count of 0 in the header ends the step at once, and ACTION_READ_ALARMS_SUCCESS is
			// still posted.
			if (mCount <= 0) {
				notifyStatus(SyncManager.ACTION_READ_ALARMS_SUCCESS);
				return STEP_DONE;
			}
			return STEP_MORE;
		}
	}

	/**
	 * 5A op nLo nHi, then n records 5A recordOp … of at least recordLength bytes, each to
	 * onRecord.
	 */
	public abstract class RecordsReadStep extends Step {
		private int mOp;
		private int mRecordOp;
		private int mRecordLength;
		/**
		 * -1 until the header is read, then the records still expected.
		 */
		private int mCount = -1;

		public RecordsReadStep(int op, int recordOp, int recordLength) {
			mOp = op;
			mRecordOp = recordOp;
			mRecordLength = recordLength;
		}

		@Override
		public byte[] request() {
			return BleCommandFactory.command(mOp);
		}

		@Override
		public int onReply(byte[] data) {
			if (mCount < 0) {
				if (!BleCommandFactory.isReply(data, mOp) || data.length < 4) {
					return STEP_MORE;
				}
				// The header needs at least 4 bytes; the count comes from its two bytes after the
				// opcode, so a band with nothing stored answers 0 and the step ends without
				// records.
				mCount = (int) BleCommandFactory.littleEndian(data, 2, 2);
			} else if (BleCommandFactory.isReply(data, mRecordOp)
					&& data.length >= mRecordLength) {
				onRecord(data);
				mCount--;
			}
			// Example: a header announcing 3 gives STEP_MORE after records one and two, and
			// STEP_DONE after the third.
			return mCount <= 0 ? STEP_DONE : STEP_MORE;
		}

		protected abstract void onRecord(byte[] data);
	}

	/**
	 * Records 5A 11 t(4) steps(2) distance(2) calorie*10(2).
	 */
	public class SportReadStep extends RecordsReadStep {
		public SportReadStep() {
			super(BleCommandFactory.OP_READ_SPORT, BleCommandFactory.OP_SPORT_RECORD, 12);
		}

		@Override
		protected void onRecord(byte[] data) {
			// Stored as {time in seconds, steps, distance, calorie * 10}, read from offsets 2, 6,
			// 8 and 10 of a frame of at least 12 bytes; storeSport turns these into rows.
			mSportRecords.add(new int[] {
					(int) BleCommandFactory.littleEndian(data, 2, 4),
					(int) BleCommandFactory.littleEndian(data, 6, 2),
					(int) BleCommandFactory.littleEndian(data, 8, 2),
					(int) BleCommandFactory.littleEndian(data, 10, 2) });
		}
	}

	/**
	 * Segments 5A 14 start(4) end(4) state.
	 */
	public class SleepReadStep extends RecordsReadStep {
		public SleepReadStep() {
			super(BleCommandFactory.OP_READ_SLEEP, BleCommandFactory.OP_SLEEP_RECORD, 11);
		}

		@Override
		protected void onRecord(byte[] data) {
			// Stored as {start seconds, end seconds, state}, the state being the unsigned byte at
			// offset 10.
			mSleepRecords.add(new long[] { BleCommandFactory.littleEndian(data, 2, 4),
					BleCommandFactory.littleEndian(data, 6, 4), data[10] & 0xFF });
		}
	}

	/**
	 * Sends an image: target, size, 16-byte data frames each answered with its byte sum (a wrong
	 * sum resends the frame once), finish.
	 */
	public class ImageSendStep extends Step {
		private ImageUpdate mImage;
		/**
		 * mPhase only moves forward. request() returns the size frame, then mFrame for each data
		 * frame, then the finish frame.
		 */
		private int mPhase = 0; // 0 size, 1 data, 2 finish
		private byte[] mFrame;
		/**
		 * Allows one resend per data frame; it is cleared after every good sum.
		 */
		private boolean mResent = false;
		private int mTotalFrames;

		public ImageSendStep(File file) {
			mImage = new ImageUpdate(file);
			// Rounded up to whole 16-byte frames: a 1000-byte image gives (1000 + 15) / 16 = 63
			// frames.
			mTotalFrames = (int) ((file.length() + 15) / 16);
		}

		@Override
		public byte[] request() {
			if (mPhase == 0) {
				return mImage.imageSize();
			}
			if (mPhase == 1) {
				return mFrame;
			}
			return mImage.imageSendFinish();
		}

		@Override
		public int onReply(byte[] data) {
			// Only replies of OP_IMAGE with at least 3 bytes are considered; everything else keeps
			// the step waiting.
			if (!BleCommandFactory.isReply(data, BleCommandFactory.OP_IMAGE)
					|| data.length < 3) {
				return STEP_MORE;
			}
			if (mPhase == 0) {
				// A refused size cancels the transfer on the band side and fails with
				// FAIL_REASON_TRANSFER.
				if (!mInfoHandle.handleSetResult(data)) {
					mImage.imageSendcancel();
					setFailReason(FAIL_REASON_TRANSFER);
					return STEP_FAIL;
				}
				mFrame = mImage.nextImageData();
				// An image with no data goes straight from size to finish.
				mPhase = mFrame == null ? 2 : 1;
				return STEP_REPEAT;
			}
			if (mPhase == 1) {
				if (data.length < 5) {
					return STEP_MORE;
				}
				// The band's sum sits in bytes 3 and 4, so data replies shorter than 5 bytes are
				// waited past.
				int sum = (int) BleCommandFactory.littleEndian(data, 3, 2);
				// On a mismatch the previous frame is sent again; a second mismatch in a row
				// cancels the transfer and fails the job.
				if (!mImage.checkSum(sum)) {
					if (mResent) {
						mImage.imageSendcancel();
						setFailReason(FAIL_REASON_TRANSFER);
						return STEP_FAIL;
					}
					mResent = true;
					mFrame = mImage.reSendPreData();
					return STEP_REPEAT;
				}
				mResent = false;
				// Progress is reported every dataIntervel frames and capped at 99, so 100 comes
				// only from stepDone when the image has been sent.
				if (mImage.dataCount % mImage.dataIntervel == 0 && mListener != null
						&& mTotalFrames > 0) {
					mListener.onProgress((int) Math.min(99, mImage.dataCount * 100
							/ mTotalFrames));
				}
				mFrame = mImage.nextImageData();
				if (mFrame == null) {
					mPhase = 2;
				}
				return STEP_REPEAT;
			}
			// The band's answer to the finish frame decides the step; a refusal is
			// FAIL_REASON_TRANSFER.
			if (!mInfoHandle.handleSetResult(data)) {
				setFailReason(FAIL_REASON_TRANSFER);
				return STEP_FAIL;
			}
			return STEP_DONE;
		}
	}

	/**
	 * Reads the battery first; a band below IMAGE_UPDATE_MIN_BATTERY stops the update.
	 */
	public class BatteryCheckStep extends InfoReadStep {
		public BatteryCheckStep() {
			super(BleCommandFactory.OP_READ_DEVICE_INFO);
		}

		@Override
		public int onReply(byte[] data) {
			// The inherited read runs first; while the reply is still awaited, its answer is
			// returned unchanged.
			int answer = super.onReply(data);
			if (answer != STEP_DONE) {
				return answer;
			}
			// The level checked is the one in the stored Device record, read after the reply has
			// been handed to mInfoHandle.
			Device device = new Device(DataHandleService.this);
			device.getDevice();
			int battery = device.mBattery;
			device.close();
			// Example: 29 fails the update with FAIL_REASON_BATTERY_LOW and the status
			// ACTION_UPDATE_FAIL_BATTERY_LOW, while 30 lets it continue.
			if (battery < IMAGE_UPDATE_MIN_BATTERY) {
				setFailReason(FAIL_REASON_BATTERY_LOW);
				notifyStatus(SyncManager.ACTION_UPDATE_FAIL_BATTERY_LOW);
				return STEP_FAIL;
			}
			return STEP_DONE;
		}
	}

	private void buildImageJob(File[] images) {
		// Device commands from 1000 on skip the owner check, as in buildJob.
		if (mCommand < 1000) {
			mSteps.add(new UidStep());
		}
		mSteps.add(imageCheckStep());
		// Each image is preceded by an AckStep selecting its target, so the OS image goes first
		// when both are sent.
		if (images[0] != null) {
			mSteps.add(new AckStep(BleCommandFactory
					.imageTarget(BleCommandFactory.IMAGE_TARGET_OS)));
			mSteps.add(new ImageSendStep(images[0]));
		}
		if (images[1] != null) {
			mSteps.add(new AckStep(BleCommandFactory
					.imageTarget(BleCommandFactory.IMAGE_TARGET_BLE)));
			mSteps.add(new ImageSendStep(images[1]));
		}
	}

	/**
	 * [OS image, BLE image] as the command asks for them; null when a needed one cannot be had.
	 */
	private File[] downloadImages(Bundle extras) {
		File[] images = new File[2];
		// Runs on the download thread. The OS image is needed for 12, 13, 22, 1012 and 1022, the
		// BLE image for 15, 22, 1015 and 1022; a failure of either makes the whole result null.
		int command = extras.getInt("command");
		if (command == 12 || command == 13 || command == 22 || command == 1012
				|| command == 1022) {
			images[0] = download(extras.getString("url"), extras.getString("md5"), "os.img");
			if (images[0] == null) {
				return null;
			}
		}
		if (command == 15 || command == 22 || command == 1015 || command == 1022) {
			String url = extras.getString("bleUrl");
			String md5 = extras.getString("bleMd5");
			if (url == null) {
				// SyncDialog hands the BLE image under "url"/"md5"
				url = extras.getString("url");
				md5 = extras.getString("md5");
			}
			images[1] = download(url, md5, "ble.img");
			if (images[1] == null) {
				return null;
			}
		}
		return images;
	}

	private File download(String url, String md5, String name) {
		// An empty or missing URL counts as a download failure.
		if (TextUtils.isEmpty(url)) {
			setFailReason(FAIL_REASON_DOWNLOAD);
			return null;
		}
		try {
			HttpResult<Asset> result = ProxyFactory.getDefaultProxy().get(url);
			// Anything but status 200 with a value is a download failure.
			if (result.getStatusCode() != 200 || result.getValue() == null) {
				setFailReason(FAIL_REASON_DOWNLOAD);
				return null;
			}
			byte[] data = result.getValue().getData();
			// An empty md5 skips the check; otherwise the digest is compared ignoring case.
			if (!TextUtils.isEmpty(md5) && !md5.equalsIgnoreCase(md5Of(data))) {
				setFailReason(FAIL_REASON_MD5);
				return null;
			}
			// Written under a fixed name in the cache directory, replacing the file of any earlier
			// update.
			File file = new File(getCacheDir(), name);
			FileOutputStream out = new FileOutputStream(file);
			out.write(data);
			out.close();
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			setFailReason(FAIL_REASON_DOWNLOAD);
			return null;
		}
	}

	/**
	 * Returns the digest as lowercase hex, two digits per byte, 32 characters in all.
	 */
	private static String md5Of(byte[] data) throws Exception {
		MessageDigest digest = MessageDigest.getInstance("MD5");
		byte[] hash = digest.digest(data);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < hash.length; i++) {
			sb.append(String.format(Locale.US, "%02x", hash[i] & 0xFF));
		}
		return sb.toString();
	}

	// frames from extras

	/**
	 * From "persionalInfo" (UserInfoItem) or, without it, the stored profile.
	 */
	protected byte[] personalInfoFrame(Bundle extras) {
		// The "persionalInfo" key is read as spelled.
		UserInfoItem item = null;
		Serializable extra = extras.getSerializable("persionalInfo");
		if (extra instanceof UserInfoItem) {
			item = (UserInfoItem) extra;
		}
		UserInformation info = null;
		// Without a UserInfoItem in the extras, the stored profile is opened and its item used.
		if (item == null) {
			info = new UserInformation(this);
			info.getInfo();
			item = info.item;
		}
		byte[] frame = BleCommandFactory.setPersonalInfo(item.mHeight, item.mWeight,
				item.mAge, item.mSex, item.mTimezone);
		// The profile is closed only when this method opened it, after the frame was built from
		// its fields.
		if (info != null) {
			info.close();
		}
		return frame;
	}

	/**
	 * "step_goal" (steps), "sleep_goal" (ms), "weight_goal" (kg), each an int or an Integer;
	 * a missing one comes from the stored profile.
	 */
	private byte[] goalFrame(Bundle extras) {
		// -1 marks a goal not given; any Number in the extras counts, so an int and an Integer are
		// read alike.
		long step = -1;
		long sleep = -1;
		long weight = -1;
		Object value = extras.get("step_goal");
		if (value instanceof Number) {
			step = ((Number) value).longValue();
		}
		value = extras.get("sleep_goal");
		if (value instanceof Number) {
			sleep = ((Number) value).longValue();
		}
		value = extras.get("weight_goal");
		if (value instanceof Number) {
			weight = ((Number) value).longValue();
		}
		// The profile is queried only when a goal is missing, and only missing goals are taken
		// from its first row; a failed query leaves them at -1.
		if (step < 0 || sleep < 0 || weight < 0) {
			Cursor cursor = null;
			try {
				cursor = getContentResolver().query(DataStore.UserInfoTable.CONTENT_URI,
						new String[] { "sport", "sleep", "target_weight" }, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					if (step < 0) {
						step = cursor.getLong(0);
					}
					if (sleep < 0) {
						sleep = cursor.getLong(1);
					}
					if (weight < 0) {
						weight = cursor.getLong(2);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		// A goal still below zero is sent as 0. Example: sleep 28,800,000 ms becomes 480 minutes,
		// and weight 65 kg becomes 650.
		return BleCommandFactory.setGoal(Math.max(0, step), (int) (Math.max(0, sleep) / 60000),
				(int) (Math.max(0, weight) * 10));
	}

	private void addPendingAlarmSteps() {
		DeviceAlarm alarms = new DeviceAlarm(this);
		alarms.getAlarm();
		for (int i = 0; i < alarms.list.size(); i++) {
			AlarmItem item = alarms.list.get(i);
			// Any row whose mSetToDevice is not 1 is written again, including rows added since the
			// last sync.
			if (item.mSetToDevice != 1) {
				mSteps.add(new AlarmWriteStep(item));
			}
		}
		alarms.close();
	}

	private void addIncomingCallSteps(int sleepFlag, String name) {
		byte[] bytes = new byte[0];
		// Charset 0 with the gb2312 encoding when Utils.isChinese() holds, otherwise 1 with big5.
		// An unsupported encoding falls back to the platform default, while the charset number
		// stays as chosen.
		int charset = Utils.isChinese() ? 0 : 1;
		if (name != null) {
			try {
				bytes = name.getBytes(charset == 0 ? "gb2312" : "big5");
			} catch (UnsupportedEncodingException e) {
				bytes = name.getBytes();
			}
		}
		// The header frame carries the byte length of the name; a null name sends a header with
		// length 0 and no name frames.
		mSteps.add(new AckStep(BleCommandFactory.incomingCall(sleepFlag, charset, bytes.length)));
		// The name goes in numbered chunks of at most 16 bytes: 20 bytes give chunk 0 with 16
		// bytes and chunk 1 with 4.
		for (int offset = 0, index = 0; offset < bytes.length; offset += 16, index++) {
			mSteps.add(new AckStep(BleCommandFactory.incomingCallName(index, bytes, offset,
					Math.min(16, bytes.length - offset))));
		}
	}

	protected long currentUid() {
		try {
			// An empty MyApplication.UserId is filled, together with the avatar and the nickname,
			// from the stored user.
			if (TextUtils.isEmpty(MyApplication.UserId)) {
				User user = DatabaseUtils.getUser(this);
				MyApplication.UserId = user.getUid();
				MyApplication.Avatar = user.getAvatar();
				MyApplication.NickName = user.getNickname();
			}
			if (!TextUtils.isEmpty(MyApplication.UserId)) {
				return Long.parseLong(MyApplication.UserId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 0 when no user is stored or the id is not a number; callers treat anything up to 0 as no
		// user.
		return 0;
	}

	// storage of a full sync

	/**
	 * Steps go to "sport" (one row per day, sid yyyyMMdd, date yyyy-MM-dd) and "sportdetail"
	 * (one row per minute, epoch seconds, state = steps); sleep to "sleep" (one row per night,
	 * minutes) and "sleepdetail" (one row per segment). Both also go into a data file
	 * files/&lt;uid&gt;/sport_sleep_data&lt;t&gt; registered in "localsportsleepstate" for the upload:
	 * {"sportData":[SportRecordToJson days], "sleepData":[{startTime, endTime, total, light,
	 * deep, sleepData:[{startTime, endTime, state}]}], "liteSleepData":[], "datafrom":"1",
	 * "timestamp":"…"}.
	 */
	private void storeSyncedData() {
		// A sync that read no records writes no file and no rows.
		if (mSportRecords.isEmpty() && mSleepRecords.isEmpty()) {
			return;
		}
		try {
			ContentResolver resolver = getContentResolver();
			SportRecordToJson toJson = new SportRecordToJson(this, "1");
			storeSport(resolver, toJson);
			// The sport days are collected in toJson while the rows are written; the sleep nights
			// come back as JSON.
			JSONArray sleepArray = storeSleep(resolver);

			long t = System.currentTimeMillis();
			JSONStringer stringer = new JSONStringer();
			stringer.object();
			stringer.key("sportData").value(toJson.getResult());
			stringer.key("sleepData").value(sleepArray);
			stringer.key("liteSleepData").value(new JSONArray());
			stringer.key("datafrom").value("1");
			// The text of the current milliseconds followed by a random 0 to 999, so two files
			// written in the same millisecond are unlikely to share a timestamp.
			stringer.key("timestamp").value(String.valueOf(t) + new Random().nextInt(1000));
			stringer.endObject();
			String content = stringer.toString();

			long uidValue = currentUid();
			// currentUid fills MyApplication.UserId when it can; otherwise that field is used as
			// it is.
			String uid = uidValue > 0 ? String.valueOf(uidValue) : MyApplication.UserId;
			String relative = uid + "/" + "sport_sleep_data" + t;
			// The directory of the user is created on the first file, and t in the name keeps each
			// sync's file apart.
			File file = new File(getFilesDir().getAbsolutePath() + "/" + relative);
			if (file.getParentFile() != null && !file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(content.getBytes());
			fos.flush();
			// The data is forced to storage before its path is registered for upload.
			fos.getFD().sync();
			fos.close();

			// One state row is inserted for every date the JSON covers, each pointing at the same
			// file with upload_state 0.
			List<String> dates = SyncUtils.getTimesFromJsonToServer(content);
			for (int i = 0; i < dates.size(); i++) {
				ContentValues cv = new ContentValues();
				cv.put("user_id", uid);
				cv.put("file_path", relative);
				cv.put("date", dates.get(i));
				cv.put("date_create", String.valueOf(System.currentTimeMillis()));
				cv.put("upload_state", 0);
				cv.put("is_vistior", Utils.isVisitor(this) ? "1" : "0");
				resolver.insert(DataStore.LocalSportSleepStateTable.CONTENT_URI, cv);
			}
			// Both broadcasts go out after the file and its rows exist, so the upload receiver can
			// find them.
			sendBroadcast(new Intent("refresh_ui"));
			sendBroadcast(new Intent(this, UploadSportSleepDataBroadcastReceiver.class).setAction(UploadSportSleepDataBroadcastReceiver.ACTION));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static String dayKey(long millis, String pattern) {
		// Uses the device's current time zone, so the day a record falls on depends on where the
		// phone is when storing.
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		format.setTimeZone(TimeZone.getDefault());
		return format.format(millis);
	}

	private void storeSport(ContentResolver resolver, SportRecordToJson toJson) {
		for (int i = 0; i < mSportRecords.size(); i++) {
			int[] r = mSportRecords.get(i);
			// Records hold seconds; the daily row uses milliseconds while the detail row keeps
			// seconds.
			final long start = r[0] * 1000L;
			final int steps = r[1];
			final double distance = r[2];
			final double calorie = r[3] / 10.0;
			toJson.handleMinute(start, steps, distance, calorie);

			String date = dayKey(start, "yyyy-MM-dd");
			String sid = dayKey(start, "yyyyMMdd");
			ContentValues detail = new ContentValues();
			detail.put("sid", sid);
			detail.put("start", r[0]);
			// Each record covers one minute, so the detail row ends 60 seconds after its start.
			detail.put("end", r[0] + 60);
			detail.put("state", steps);
			detail.put("type", 1);
			resolver.insert(DataStore.SportDetailTable.CONTENT_URI, detail);

			Cursor cursor = resolver.query(DataStore.SportTable.CONTENT_URI, new String[] {
					"steps", "distance", "calories", "length", "start", "end" }, "sid = ?",
					new String[] { sid }, null);
			ContentValues day = new ContentValues();
			if (cursor != null && cursor.moveToFirst()) {
				day.put("steps", cursor.getLong(0) + steps);
				day.put("distance", cursor.getDouble(1) + distance);
				day.put("calories", cursor.getDouble(2) + calorie);
				// length counts the minutes with at least one step: a record with 0 steps adds
				// nothing to it but still widens start and end.
				day.put("length", cursor.getLong(3) + (steps > 0 ? 1 : 0));
				// A stored start or end that does not parse is replaced by this record's start, so
				// the merge still gives a usable range.
				day.put("start", Math.min(parseLong(cursor.getString(4), start), start));
				day.put("end", Math.max(parseLong(cursor.getString(5), start), start + 60000));
				cursor.close();
				resolver.update(DataStore.SportTable.CONTENT_URI, day, "sid = ?",
						new String[] { sid });
			} else {
				if (cursor != null) {
					cursor.close();
				}
				day.put("sid", sid);
				day.put("date", date);
				day.put("steps", steps);
				day.put("distance", distance);
				day.put("calories", calorie);
				day.put("length", steps > 0 ? 1 : 0);
				day.put("start", start);
				day.put("end", start + 60000);
				day.put("state", 0);
				day.put("type", 1);
				resolver.insert(DataStore.SportTable.CONTENT_URI, day);
			}
		}
	}

	/**
	 * Segments closer than an hour form one night; the night belongs to the day it ends on.
	 */
	private JSONArray storeSleep(ContentResolver resolver) throws JSONException {
		JSONArray nights = new JSONArray();
		List<List<long[]>> groups = new ArrayList<List<long[]>>();
		List<long[]> current = null;
		long lastEnd = -1;
		for (int i = 0; i < mSleepRecords.size(); i++) {
			long[] s = mSleepRecords.get(i);
			// Times are in seconds, so a gap of more than 3600 starts a new night: a segment
			// ending at 1000 followed by one starting at 4700 (gap 3700) begins a second group.
			if (current == null || s[0] - lastEnd > 3600) {
				current = new ArrayList<long[]>();
				groups.add(current);
			}
			current.add(s);
			lastEnd = s[1];
		}
		for (int g = 0; g < groups.size(); g++) {
			List<long[]> night = groups.get(g);
			long start = night.get(0)[0] * 1000L;
			long end = night.get(night.size() - 1)[1] * 1000L;
			long light = 0;
			long deep = 0;
			JSONArray segments = new JSONArray();
			// A night spanning midnight is filed under the day of its last segment's end.
			String sid = dayKey(end, "yyyyMMdd");
			for (int i = 0; i < night.size(); i++) {
				long[] s = night.get(i);
				// Whole minutes by integer division; a 90-second segment adds 1.
				long minutes = (s[1] - s[0]) / 60;
				// State 1 adds to light and 2 to deep; any other state is kept in the segments but
				// counted in neither total.
				if (s[2] == 1) {
					light += minutes;
				} else if (s[2] == 2) {
					deep += minutes;
				}
				JSONObject segment = new JSONObject();
				segment.put("startTime", s[0] * 1000L);
				segment.put("endTime", s[1] * 1000L);
				segment.put("state", s[2]);
				segments.put(segment);

				ContentValues detail = new ContentValues();
				detail.put("sid", sid);
				detail.put("start", s[0]);
				detail.put("end", s[1]);
				detail.put("state", s[2]);
				detail.put("type", 1);
				resolver.insert(DataStore.SleepDetailTable.CONTENT_URI, detail);
			}
			long total = light + deep;
			ContentValues row = new ContentValues();
			row.put("sid", sid);
			row.put("date", dayKey(end, "yyyy-MM-dd"));
			row.put("total", total);
			row.put("light", light);
			row.put("deep", deep);
			row.put("start", start);
			row.put("end", end);
			row.put("go", start);
			row.put("state", 0);
			row.put("type", 1);
			Cursor cursor = resolver.query(DataStore.SleepTable.CONTENT_URI, new String[] {
					"total", "light", "deep", "start", "end" }, "sid = ?",
					new String[] { sid }, null);
			// A row already stored for that day is merged: totals are added, and start and go take
			// the earlier start, end the later end.
			if (cursor != null && cursor.moveToFirst()) {
				long mergedStart = Math.min(parseLong(cursor.getString(3), start), start);
				row.put("total", cursor.getLong(0) + total);
				row.put("light", cursor.getLong(1) + light);
				row.put("deep", cursor.getLong(2) + deep);
				row.put("start", mergedStart);
				row.put("end", Math.max(parseLong(cursor.getString(4), end), end));
				row.put("go", mergedStart);
			}
			if (cursor != null) {
				cursor.close();
			}
			// The row is updated first and inserted only when no row of that sid was changed.
			if (resolver.update(DataStore.SleepTable.CONTENT_URI, row, "sid = ?",
					new String[] { sid }) <= 0) {
				resolver.insert(DataStore.SleepTable.CONTENT_URI, row);
			}

			JSONObject object = new JSONObject();
			object.put("startTime", start);
			object.put("endTime", end);
			object.put("total", String.valueOf(total));
			object.put("light", String.valueOf(light));
			object.put("deep", String.valueOf(deep));
			object.put("sleepData", segments);
			nights.put(object);
		}
		return nights;
	}

	/**
	 * Any value that does not parse, null included, gives def.
	 */
	private static long parseLong(String value, long def) {
		try {
			return Long.parseLong(value);
		} catch (Exception e) {
			return def;
		}
	}

	/**
	 * After a version change (DeviceInfoHandle sets MyApplication.NeedRebondToServer) the band is
	 * bound again on the server with its new versions.
	 */
	private void rebondToServer() {
		final Context context = getApplicationContext();
		// Runs on its own thread, as a network call, and reports nothing back to the job, which
		// has already ended.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					com.mobile.chili.http.model.BindDevicePost post = new com.mobile.chili.http.model.BindDevicePost();
					Device device = new Device(context);
					device.getDevice();
					post.setDeviceSerialNumber(device.mDid);
					post.setOsVersion(device.mVersion);
					post.setBleVersion(device.mBleVersion);
					device.close();
					post.setDeviceType("0");
					// The device record is read before the check, but with no user id nothing is
					// sent and the flag stays set for the next job.
					if (TextUtils.isEmpty(MyApplication.UserId)) {
						return;
					}
					post.setUid(MyApplication.UserId);
					com.mobile.chili.http.model.BaseReturn ret = com.mobile.chili.utils.PYHHttpServerUtils
							.getBindDevice(post);
					// Only a status of "true" clears the flag; a failed or refused bind is tried
					// again after the next successful job.
					if (ret != null && "true".equals(ret.getStatus())) {
						MyApplication.NeedRebondToServer = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
