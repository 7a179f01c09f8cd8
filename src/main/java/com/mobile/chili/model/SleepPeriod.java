/*
 * Holds two long times with getters only; both read 0 on a fresh instance, and nothing here checks
 * that endTime is not before startTime.
 */
package com.mobile.chili.model;

import java.io.Serializable;

/**
 * A sleep period, start and end in epoch milliseconds. Serializable so that a list of periods can
 * be written into a Parcel (DailyManualSleepData).
 */
public class SleepPeriod implements Serializable {

	private static final long serialVersionUID = 1L;

	private long startTime;
	private long endTime;

	public SleepPeriod() {
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}
}
