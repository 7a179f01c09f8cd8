/*
 * Holds one night of sleep: a start and end time, plus three lists of periods for light, deep and
 * awake sleep.
 */
package com.mobile.chili.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One night of sleep for the sleep bar: start and end (ms) and the light, deep and awake
 * periods.
 */
public class DailySleepData {

	/**
	 * Start and end have no setters, so they stay 0 unless filled by other means.
	 */
	private long sleepStartTime;
	private long sleepEndTime;
	/**
	 * All three lists are created with the object and returned directly. The getters therefore
	 * never return null, and callers fill the lists in place.
	 */
	private List<SleepPeriod> mListLightSleepTime = new ArrayList<SleepPeriod>();
	private List<SleepPeriod> mListDeepSleepTime = new ArrayList<SleepPeriod>();
	private List<SleepPeriod> mListWakeupSleepTime = new ArrayList<SleepPeriod>();

	public DailySleepData() {
	}

	public long getSleepStartTime() {
		return sleepStartTime;
	}

	public long getSleepEndTime() {
		return sleepEndTime;
	}

	public List<SleepPeriod> getmListLightSleepTime() {
		return mListLightSleepTime;
	}

	public List<SleepPeriod> getmListDeepSleepTime() {
		return mListDeepSleepTime;
	}

	public List<SleepPeriod> getmListWakeupSleepTime() {
		return mListWakeupSleepTime;
	}
}
