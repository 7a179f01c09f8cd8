/*
 * Owns the counting pipeline for one service lifetime. onCreate resets the static run values,
 * loads step length and weight, registers the StepDetector, starts the one-second run clock and
 * the one-minute save loop, and listens for the step-off broadcast. Steps from onStep pile up in
 * mSteps until saveSportRecordMin writes them to the database and resets the counter, so the
 * values sent to the callback restart from zero every minute. A screen binds through StepBinder
 * and registers a single ICallback. timeChanged comes from the Timer's own thread.
 */
package com.mobile.chili.steps;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import com.mobile.chili.MyApplication;
import com.mobile.chili.database.DataStore;
import com.mobile.chili.more.StepSettingActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The phone's step counter: StepDetector counts steps from the accelerometer while
 * StepDetector.isStart is set, and every minute the service stores the minute (steps, distance in
 * m, calories in kcal) in sportrecordmin (for upload) and sportrecordminfordraw (for the run
 * screen). Callbacks report the values of the minute not stored yet, so a screen adds them to the
 * stored minutes since startTime.
 */
public class StepService extends Service implements StepDetector.StepListener {

	private static final long ONE_MINUTE = 60 * 1000L;
	private static final long ONE_SECOND = 1000L;

	/** Start of the current run (ms). */
	public static long startTime = 0;
	/** Time counted while not paused (ms). */
	public static long stepTime = 0;
	/** Last speed shown, km/h. */
	public static double speed = 0;

	public interface ICallback {
		void stepsChanged(int value);

		void paceChanged(int value);

		void distanceChanged(float value);

		void speedChanged(float value);

		void caloriesChanged(float value);

		void timeChanged(long time);

		/** stored minutes changed */
		void historyChange();
	}

	public class StepBinder extends Binder {
		public StepService getService() {
			return StepService.this;
		}
	}

	/** true while the current minute is being stored */
	public boolean mSaving = false;
	/** true while the run is shorter than a minute (nothing to upload yet) */
	public boolean isMin = true;
	/** counts the run time every second; a pause cancels it */
	public Timer speedTimer;

	private final IBinder mBinder = new StepBinder();
	private ICallback mCallback;
	private SensorManager mSensorManager;
	private StepDetector mStepDetector;
	private Handler mHandler;
	/** elapsedRealtime of the last run-time tick */
	private long mLastTick;

	private int mSteps = 0;
	private long mMinuteStart;
	private float mStepLength = 0.7f;
	private float mWeight = 60f;
	private int mStepsInLastMinute = 0;

	/**
	 * The loop reschedules itself after every run, so saves are about a minute apart, measured
	 * from the previous save. It skips a save only while another one is in progress.
	 */
	private final Runnable mSaveMinute = new Runnable() {
		@Override
		public void run() {
			if (!mSaving) {
				saveSportRecordMin();
			}
			mHandler.postDelayed(this, ONE_MINUTE);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		MyApplication.STEP_ISALIVE = true;
		// Static, so screens read the run start without binding. Every creation of the service
		// resets it.
		startTime = System.currentTimeMillis();
		stepTime = 0;
		speed = 0;
		mMinuteStart = startTime;
		reloadSettings();
		mStepDetector = new StepDetector(this);
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		if (mSensorManager != null) {
			Sensor accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			// Without an accelerometer no steps are counted, but the clock and the save loop still
			// run.
			if (accelerometer != null) {
				mSensorManager.registerListener(mStepDetector, accelerometer,
						SensorManager.SENSOR_DELAY_GAME);
			}
		}
		startStepTime();
		// The handler uses the main looper, so every scheduled save runs on the main thread.
		mHandler = new Handler(Looper.getMainLooper());
		mHandler.postDelayed(mSaveMinute, ONE_MINUTE);
		registerReceiver(mStepOffReceiver, new IntentFilter(StepSettingActivity.ACTION_STEP_OFF));
	}

	/** Step counting switched off in the settings: the phone stops counting. */
	private final BroadcastReceiver mStepOffReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			stopSelf();
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after killing it. onCreate then
		// resets startTime, stepTime and speed.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		// After the receiver, the sensor, the timer and the save loop are stopped, the steps of
		// the unfinished minute are saved once more, so they are not lost.
		unregisterReceiver(mStepOffReceiver);
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(mStepDetector);
		}
		if (speedTimer != null) {
			speedTimer.cancel();
		}
		mHandler.removeCallbacks(mSaveMinute);
		if (!mSaving) {
			saveSportRecordMin();
		}
		MyApplication.STEP_ISALIVE = false;
		super.onDestroy();
	}

	public void registerCallback(ICallback callback) {
		mCallback = callback;
	}

	public void unRegisterCallBack() {
		mCallback = null;
	}

	/**
	 * Step length and weight from the stored profile (height cm, weight kg*10).
	 */
	public void reloadSettings() {
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(DataStore.UserInfoTable.CONTENT_URI,
					new String[] { "height", "weight" }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int height = cursor.getInt(0);
				int weight = cursor.getInt(1);
				// For example, 170 cm gives 170 × 0.415 / 100 ≈ 0.71 m per step. A height of 0
				// keeps the 0.7 m default.
				if (height > 0) {
					// a common estimate: step length is 41.5 % of the height
					mStepLength = height * 0.415f / 100f;
				}
				if (weight > 0) {
					// The stored weight is in tenths of a kg: 655 gives 65.5 kg. A weight of 0
					// keeps 60 kg.
					mWeight = weight / 10f;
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

	/**
	 * (Re)starts the run clock; a pause cancels speedTimer. Each tick adds the time passed since
	 * the last one, so the run time follows the clock.
	 */
	public void startStepTime() {
		if (speedTimer != null) {
			speedTimer.cancel();
		}
		// The clock starts from now, so time before this call is not counted.
		mLastTick = SystemClock.elapsedRealtime();
		speedTimer = new Timer();
		speedTimer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				long now = SystemClock.elapsedRealtime();
				long passed = now - mLastTick;
				mLastTick = now;
				// mLastTick moves on even while paused, so a pause adds nothing when counting
				// resumes. For example, ticks arriving 1003 ms apart add 1003 ms, not 1000.
				if (!StepDetector.isStart) {
					return;
				}
				stepTime += passed;
				// isMin turns false once 60 s of unpaused time have passed.
				isMin = stepTime < ONE_MINUTE;
				ICallback callback = mCallback;
				if (callback != null) {
					callback.timeChanged(stepTime);
				}
			}
		}, ONE_SECOND, ONE_SECOND);
	}

	/**
	 * Stores the steps counted since the last save as one minute row (nothing for a minute
	 * without steps) and starts the next minute.
	 */
	public synchronized void saveSportRecordMin() {
		// While this is true, mSaveMinute and onDestroy skip their save.
		mSaving = true;
		try {
			int steps;
			long minuteStart;
			// The counter and the minute start are swapped under the same lock onStep takes, so no
			// step lands between the read and the reset. Any later step belongs to the next
			// minute.
			synchronized (this) {
				steps = mSteps;
				minuteStart = mMinuteStart;
				mSteps = 0;
				// The next minute begins at this save, so a row's TIME_STAMP is when counting for
				// it began. The span is longer than a minute when a save runs late.
				mMinuteStart = System.currentTimeMillis();
			}
			mStepsInLastMinute = steps;
			if (steps > 0) {
				// For example, 100 steps × 0.7 m = 70 m, which at 60 kg gives 60 × 0.07 × 1.036 ≈
				// 4.35 kcal.
				double distance = steps * mStepLength;
				double calorie = calories(distance);
				ContentValues values = new ContentValues();
				values.put(DataStore.SportRecordMinTable.TIME_STAMP, minuteStart);
				values.put(DataStore.SportRecordMinTable.STEP, steps);
				values.put(DataStore.SportRecordMinTable.DISTANCE, distance);
				values.put(DataStore.SportRecordMinTable.CALORIE, calorie);
				values.put(DataStore.SportRecordMinTable.STATE, 0);
				// The same values go into both tables, so the upload table and the drawing table
				// hold identical rows.
				getContentResolver().insert(DataStore.SportRecordMinTable.CONTENT_URI, values);
				getContentResolver().insert(DataStore.SportRecordMinForDrawTable.CONTENT_URI,
						values);
			}
			// The live values go back to zero because the minute just stored is now part of the
			// history. paceChanged receives the step count of that stored minute.
			ICallback callback = mCallback;
			if (callback != null) {
				callback.stepsChanged(0);
				callback.distanceChanged(0);
				callback.caloriesChanged(0);
				callback.paceChanged(mStepsInLastMinute);
				callback.historyChange();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mSaving = false;
		}
	}

	/**
	 * kcal for a distance in metres: about 1.036 kcal per kg and km.
	 */
	private double calories(double distance) {
		return mWeight * (distance / 1000.0) * 1.036;
	}

	@Override
	public void onStep() {
		int steps;
		synchronized (this) {
			// onStep and the save both change mSteps, so the increment and the read happen under
			// one lock.
			mSteps++;
			steps = mSteps;
		}
		// Distance and calories cover only the current, unsaved minute. For example, 20 steps at
		// 0.7 m give 14 m.
		float distance = steps * mStepLength;
		ICallback callback = mCallback;
		if (callback != null) {
			callback.stepsChanged(steps);
			callback.distanceChanged(distance);
			callback.caloriesChanged((float) calories(distance));
		}
	}
}
