/*
 * Holds one day of steps: its totals and times, plus a list of sport periods. Most fields only
 * have setters, so the class is mainly filled here and read elsewhere.
 */
package com.mobile.chili.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One day of steps for the speed screen, with its sport periods.
 */
public class DailySportData {

	/**
	 * totalSteps is the only value with a getter; the other totals, the times and the comment are
	 * write-only here.
	 */
	private String totalSteps;
	private String totalDistance;
	private String totalCalories;
	private String timeLength;
	/**
	 * startTime and endTime are longs that default to 0 until set.
	 */
	private long startTime;
	private long endTime;
	private String sportId;
	private String longestSportTime;
	private String longestIdleTime;
	private String sportComment;
	/**
	 * Starts as an empty list. setmListSportPeriod replaces the reference, so passing null makes
	 * getmListSportPeriod return null.
	 */
	private List<SportPeriod> mListSportPeriod = new ArrayList<SportPeriod>();

	public DailySportData() {
	}

	public String getTotalSteps() {
		return totalSteps;
	}

	public void setTotalSteps(String totalSteps) {
		this.totalSteps = totalSteps;
	}

	public void setTotalDistance(String totalDistance) {
		this.totalDistance = totalDistance;
	}

	public void setTotalCalories(String totalCalories) {
		this.totalCalories = totalCalories;
	}

	public void setTimeLength(String timeLength) {
		this.timeLength = timeLength;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setSportId(String sportId) {
		this.sportId = sportId;
	}

	public void setLongestSportTime(String longestSportTime) {
		this.longestSportTime = longestSportTime;
	}

	public void setLongestIdleTime(String longestIdleTime) {
		this.longestIdleTime = longestIdleTime;
	}

	public void setSportComment(String sportComment) {
		this.sportComment = sportComment;
	}

	public List<SportPeriod> getmListSportPeriod() {
		return mListSportPeriod;
	}

	public void setmListSportPeriod(List<SportPeriod> mListSportPeriod) {
		this.mListSportPeriod = mListSportPeriod;
	}
}
