/*
 * Five read-only totals held as text. Summing or formatting them needs parsing, and
 * Integer.parseInt or Double.parseDouble would throw on a null or non-numeric value.
 */
package com.mobile.chili.model;

/**
 * The totals of a user: steps, distance (m), time, calories and active days.
 */
public class SportAndSleepPerformance {

	private String totalSteps;
	private String totalDistance;
	private String totalTime;
	private String totalCalorie;
	private String activityDays;

	public SportAndSleepPerformance() {
	}

	public String getTotalSteps() {
		return totalSteps;
	}

	public String getTotalDistance() {
		return totalDistance;
	}

	public String getTotalTime() {
		return totalTime;
	}

	public String getTotalCalorie() {
		return totalCalorie;
	}

	public String getActivityDays() {
		return activityDays;
	}
}
