package com.mobile.chili.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One night of sleep for the sleep bar: start and end (ms) and the light, deep and awake
 * periods.
 */
public class DailySleepData {

	private long sleepStartTime;
	private long sleepEndTime;
	private List<SleepPeriod> mListLightSleepTime = new ArrayList<SleepPeriod>();
	private List<SleepPeriod> mListDeepSleepTime = new ArrayList<SleepPeriod>();
	private List<SleepPeriod> mListWakeupSleepTime = new ArrayList<SleepPeriod>();

	public DailySleepData() {
	}

	public long getSleepStartTime() {
		return sleepStartTime;
	}

	public void setSleepStartTime(long sleepStartTime) {
		this.sleepStartTime = sleepStartTime;
	}

	public long getSleepEndTime() {
		return sleepEndTime;
	}

	public void setSleepEndTime(long sleepEndTime) {
		this.sleepEndTime = sleepEndTime;
	}

	public List<SleepPeriod> getmListLightSleepTime() {
		return mListLightSleepTime;
	}

	public void setmListLightSleepTime(List<SleepPeriod> mListLightSleepTime) {
		this.mListLightSleepTime = mListLightSleepTime;
	}

	public List<SleepPeriod> getmListDeepSleepTime() {
		return mListDeepSleepTime;
	}

	public void setmListDeepSleepTime(List<SleepPeriod> mListDeepSleepTime) {
		this.mListDeepSleepTime = mListDeepSleepTime;
	}

	public List<SleepPeriod> getmListWakeupSleepTime() {
		return mListWakeupSleepTime;
	}

	public void setmListWakeupSleepTime(List<SleepPeriod> mListWakeupSleepTime) {
		this.mListWakeupSleepTime = mListWakeupSleepTime;
	}
}
