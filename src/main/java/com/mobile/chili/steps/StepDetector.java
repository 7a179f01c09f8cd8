/*
 * Detects steps as rising crossings of the acceleration magnitude. A sample below STEP_LOW arms
 * the detector, and the next sample above STEP_HIGH fires one step and disarms it. At rest the
 * magnitude is about gravity, 9.8 m/s², which lies between the two thresholds, so standing still
 * neither arms nor fires.
 */
package com.mobile.chili.steps;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * 手机计步：从加速度传感器的数据数步。加速度先低于 STEP_LOW、再升过 STEP_HIGH 算一步；
 * isStart 为 true 时计入步数，为 false 时（暂停）不计。
 */
public class StepDetector implements SensorEventListener {

	/**
	 * Static, so one switch serves every detector. StepService also reads it to decide whether run
	 * time passes.
	 */
	public static boolean isStart = false;

	/** m/s² */
	private static final float STEP_HIGH = 11.5f;
	private static final float STEP_LOW = 9.0f;
	/** steps closer than this (ns of the sensor clock) are one step */
	private static final long MIN_STEP_INTERVAL = 250 * 1000000L;

	public interface StepListener {
		void onStep();
	}

	private StepListener mListener;
	/**
	 * Starts armed, so the first peak can count without a dip first.
	 */
	private boolean mBelow = true;
	private long mLastStepTime = 0;

	public StepDetector(StepListener listener) {
		mListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor == null || event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
			return;
		}
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		float magnitude = (float) Math.sqrt(x * x + y * y + z * z);
		if (magnitude < STEP_LOW) {
			mBelow = true;
			return;
		}
		if (magnitude > STEP_HIGH && mBelow) {
			mBelow = false;
			// The crossing is used up even when it is not counted, so a paused or too-early peak
			// needs a new dip below STEP_LOW. For example, peaks 200 ms apart give one step,
			// because 200 ms is under 250 ms.
			if (!isStart || (mLastStepTime != 0 && event.timestamp - mLastStepTime < MIN_STEP_INTERVAL)) {
				return;
			}
			mLastStepTime = event.timestamp;
			mListener.onStep();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
