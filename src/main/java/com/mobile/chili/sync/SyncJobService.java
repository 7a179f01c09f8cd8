/*
 * Runs one device job at a time inside a started service and reports its course on broadcasts.
 * onStartCommand stores the request intent and calls startSync. startSync marks the job running,
 * mirrors its state into MyApplication's static fields, announces ACTION_SYNC_START and lets the
 * subclass open the device. The engine then drives mListener: a connection runs the stored intent
 * as the job, progress is passed on only when it rises, and the job's end disconnects and goes
 * through endSync. endSync acts once per job: it resets the shared flags, broadcasts the result
 * and, through mHandler, clears runningCommand and stops the service.
 */
package com.mobile.chili.sync;

import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.mobile.chili.MyApplication;

/**
 * What the services that run one device job share (ble/SyncBackground and
 * usb/UsbBackgroundSyncService for the band, ble/bs02/SyncBackgroundbs02 for the scale): the
 * job's start (ACTION_SYNC_START) and end (ACTION_SYNC_END with "result", "dev_type" and, when
 * there is one, "fail_reason"), the listener that hands the engine's events on
 * (ACTION_DEVICE_CONNECTED, ACTION_SYNC_PROGRESS with "VALUE", its status actions) and the
 * engine's binding. Every broadcast carries "command". A subclass finds and opens its device in
 * openDevice and sets mListener on its engine.
 */
public abstract class SyncJobService extends Service {
	private static final String TAG = SyncJobService.class.getSimpleName();

	/** "dev_type" of ACTION_SYNC_END */
	private final int mDeviceType;
	/**
	 * True from startSync until endSync; it gates the listener callbacks and makes endSync report
	 * only once per job.
	 */
	protected boolean mRunning = false;
	/** started with the job: the service stops itself once it ended */
	private boolean mStarted = false;
	private boolean mBound = false;
	private ServiceConnection mConnection;
	/**
	 * The intent that started the job; onConnected hands it unchanged to the engine's runJob.
	 */
	private Intent currentIntent;
	/**
	 * The job's "command" extra, stamped on every broadcast; -1 before any job has started.
	 */
	protected int currentCommand = -1;
	/**
	 * Highest percent sent in this job; startSync resets it to 0.
	 */
	private int progress = 0;

	/**
	 * Built without a Looper argument, so it posts to the thread that created the service;
	 * endSync's posted step runs only after the current callback returns.
	 */
	protected final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			SyncJobService.this.handleMessage(msg);
		}
	};

	protected SyncJobService(int deviceType) {
		mDeviceType = deviceType;
	}

	/** The messages sent to mHandler. */
	protected void handleMessage(Message msg) {
	}

	/** The engine once bound, else null. */
	protected abstract DataHandleService getSyncService();

	/** Finds and opens the device for the job startSync began. */
	protected abstract void openDevice();

	/**
	 * A start with extras runs them as the job.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A start without extras, or one that comes while a job runs, is ignored and leaves
		// mStarted unchanged.
		if (intent != null && intent.getExtras() != null && !mRunning) {
			mStarted = true;
			setCurrentIntent(intent);
			startSync();
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		// Drops messages still queued for handleMessage before the job is torn down.
		mHandler.removeCallbacksAndMessages(null);
		DataHandleService service = getSyncService();
		// A job still running when the service is destroyed is cancelled on the engine and
		// reported as failed, with no fail_reason.
		if (mRunning) {
			if (service != null) {
				service.cancelJob();
			}
			endSync(false, DataHandleService.FAIL_REASON_NONE);
		}
		if (service != null) {
			// The listener is detached before the disconnect, so the engine's later events are no
			// longer handed to this finished job.
			service.setSyncListener(null);
			service.disconnect();
		}
		// Unbinds only a connection that bindSyncService actually made, because unbinding an
		// unbound connection throws.
		if (mBound) {
			unbindService(mConnection);
			mBound = false;
		}
		super.onDestroy();
	}

	public void setCurrentIntent(Intent intent) {
		currentIntent = intent;
		// A missing "command" extra reads as 0. Extras must not be null, and onStartCommand checks
		// that before calling.
		currentCommand = currentIntent.getExtras().getInt("command");
	}

	public void startSync() {
		Log.e(TAG, "startSync command = " + currentCommand);
		// A second start during a job is refused, so openDevice runs only once per job.
		if (mRunning) {
			Log.e(TAG, "a job is running");
			return;
		}
		mRunning = true;
		progress = 0;
		// SyncManager drops new requests while syncing is true.
		MyApplication.syncing = true;
		MyApplication.runningCommand = currentCommand;
		MyApplication.mProgress = 0;
		broadcastUpdate(SyncManager.ACTION_SYNC_START);
		// Only the device is opened here; the job itself runs later, when the engine reports
		// onConnected.
		openDevice();
	}

	/**
	 * Binds the engine's service unless that is done; false when it cannot be bound.
	 */
	protected boolean bindSyncService(Class<? extends DataHandleService> cls,
			ServiceConnection connection) {
		// Binds at most once per service, and later jobs reuse the first connection. The result
		// stays true once a bind has succeeded.
		if (!mBound) {
			mConnection = connection;
			mBound = bindService(new Intent(this, cls), connection, BIND_AUTO_CREATE);
		}
		return mBound;
	}

	protected final DataHandleService.SyncListener mListener = new DataHandleService.SyncListener() {
		@Override
		public void onConnected() {
			// A connection that arrives after the job has ended, for example after a timeout,
			// starts nothing.
			if (!mRunning) {
				return;
			}
			onDeviceConnected();
			MyApplication.connected = true;
			broadcastUpdate(SyncManager.ACTION_DEVICE_CONNECTED);
			getSyncService().runJob(currentIntent);
		}

		@Override
		public void onDisconnected() {
			// Only the shared flag changes; the job is not ended here.
			MyApplication.connected = false;
		}

		@Override
		public void onConnectTimeout() {
			onDeviceConnectTimeout();
		}

		@Override
		public void onProgress(int percent) {
			// the value only grows
			if (percent > progress) {
				progress = percent;
				MyApplication.mProgress = percent;
				broadcastProgress(percent);
			}
		}

		@Override
		public void onStatus(String action) {
			broadcastUpdate(action);
		}

		@Override
		public void onJobEnd(boolean result, int failReason) {
			DataHandleService service = getSyncService();
			if (service != null) {
				service.disconnect();
			}
			// On success the bar is forced to 100 before onJobDone and ACTION_SYNC_END. On failure
			// the progress stays as it was.
			if (result) {
				onProgress(100);
				onJobDone();
			}
			endSync(result, failReason);
		}
	};

	/** The device's link is up; the job runs next. */
	protected void onDeviceConnected() {
	}

	/** The device's link did not come up in time. */
	protected void onDeviceConnectTimeout() {
		// A timeout after the job has already ended broadcasts nothing.
		if (mRunning) {
			broadcastUpdate(SyncManager.ACTION_DEVICE_CONNECT_TIMEOUT);
			endSync(false, DataHandleService.FAIL_REASON_NONE);
		}
	}

	/** The job succeeded; ACTION_SYNC_END follows. */
	protected void onJobDone() {
	}

	/** The job ends: what still waits for the device stops. */
	protected void onSyncEnd() {
	}

	protected void endSync(boolean result, int failReason) {
		// onJobEnd, a timeout and onDestroy can all reach this point for one job; only the first
		// call reports.
		if (!mRunning) {
			return;
		}
		mRunning = false;
		onSyncEnd();
		MyApplication.syncing = false;
		MyApplication.connected = false;
		MyApplication.deviceFound = false;
		MyApplication.mProgress = 0;
		Bundle bundle = new Bundle();
		bundle.putBoolean("result", result);
		bundle.putInt("dev_type", mDeviceType);
		// fail_reason is left out for FAIL_REASON_NONE, so receivers test whether the key is
		// present.
		if (failReason != DataHandleService.FAIL_REASON_NONE) {
			bundle.putInt("fail_reason", failReason);
		}
		broadcastUpdate(SyncManager.ACTION_SYNC_END, bundle);
		Log.e(TAG, "sync end " + currentCommand + " result " + result);
		// Receivers of ACTION_SYNC_END still read the command that ended; it is cleared after
		// them.
		final int endedCommand = currentCommand;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// If another job has started by the time this runs (syncing is true or the command
				// differs), that job's runningCommand is kept.
				if (!MyApplication.syncing && MyApplication.runningCommand == endedCommand) {
					MyApplication.runningCommand = -1;
				}
				// Only a service started for a job stops itself; onDestroy then finds mRunning
				// already false.
				if (mStarted) {
					mStarted = false;
					stopSelf();
				}
			}
		});
		// after the band's full sync the screens show the new data
		if (mDeviceType == 0 && result && currentCommand == 0) {
			sendBroadcast(new Intent("refresh_ui"));
		}
	}

	protected void broadcastUpdate(String action) {
		broadcastUpdate(action, new Bundle());
	}

	protected void broadcastUpdate(String action, Bundle bundle) {
		Intent intent = new Intent(action);
		// Writes "command" into the bundle the caller passed, so that bundle is changed.
		bundle.putInt("command", currentCommand);
		intent.putExtras(bundle);
		sendBroadcast(intent);
	}

	private void broadcastProgress(int percent) {
		Intent intent = new Intent(SyncManager.ACTION_SYNC_PROGRESS);
		Bundle bundle = new Bundle();
		bundle.putInt("command", currentCommand);
		bundle.putInt("VALUE", percent);
		intent.putExtras(bundle);
		sendBroadcast(intent);
	}
}
